package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Holds its SummaryActivity; onClick leaves both view and activity untouched.
 */
public class SummarySecondClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummarySecondClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
