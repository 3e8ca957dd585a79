package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Keeps its SummaryActivity; dismissing the dialog triggers no action in this listener.
 */
public class SummaryDismissListener implements DialogInterface.OnDismissListener {

    public final SummaryActivity activity;

    public SummaryDismissListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
