package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary delete action, bound to the SummaryActivity passed in.
 */
public class SummaryDeleteClickListener implements View.OnClickListener {
    public final SummaryActivity activity;
    public SummaryDeleteClickListener(SummaryActivity mainActivity) {
        this.activity = mainActivity;

    }

    @Override
    public void onClick(View view) {

    }
}
