package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Stores the SummaryActivity it was built with; a click does nothing.
 */
public class SummaryFifthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryFifthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
