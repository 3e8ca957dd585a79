package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Keeps its SummaryActivity; the click handler leaves everything unchanged.
 */
public class SummarySixthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummarySixthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
