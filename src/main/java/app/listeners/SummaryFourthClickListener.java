package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Holds its SummaryActivity; a click has no effect on the view or activity.
 */
public class SummaryFourthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryFourthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
