package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Stores the SummaryActivity reference; clicking the view triggers no action.
 */
public class SummaryThirdClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryThirdClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
