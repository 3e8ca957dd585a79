package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Keeps the SummaryActivity it was given; a click changes nothing.
 */
public class SummaryFirstClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryFirstClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
