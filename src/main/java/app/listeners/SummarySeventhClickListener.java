package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Stores the SummaryActivity passed in; a click on the view does nothing.
 */
public class SummarySeventhClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummarySeventhClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
