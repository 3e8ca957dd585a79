package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Keeps the SummaryActivity it was given; onClick has no effect.
 */
public class SummaryEighthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryEighthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
