/*
 * Dismiss callback that starts a new ImageCountTask on the stored activity each time the dialog
 * goes away, however it was closed.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Reruns the image count once the dialog is dismissed.
 */
public class SummaryImagesDismissListener implements DialogInterface.OnDismissListener {

    public final SummaryActivity activity;

    public SummaryImagesDismissListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A fresh task per dismissal, since one AsyncTask instance cannot be executed twice.
        new ImageCountTask(activity).execute();
    }
}
