package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Holds its SummaryActivity; a click leaves the view and activity unchanged.
 */
public class SummaryNinthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryNinthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
