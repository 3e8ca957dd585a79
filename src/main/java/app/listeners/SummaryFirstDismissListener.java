package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Keeps a SummaryActivity reference; dismissing the dialog runs nothing here.
 */
public class SummaryFirstDismissListener implements DialogInterface.OnDismissListener {

    public final SummaryActivity activity;

    public SummaryFirstDismissListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
