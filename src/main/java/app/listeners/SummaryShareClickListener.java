package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary share action, bound to the SummaryActivity passed in.
 */
public class SummaryShareClickListener implements View.OnClickListener {
    public final SummaryActivity activity;

    public SummaryShareClickListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {

    }
}
