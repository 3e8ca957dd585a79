/*
 * Dialog dismiss callback that, however the dialog closes, starts a fresh DocumentCountTask on the
 * stored SummaryActivity so the document count is computed again.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dismiss listener for the summary cancel dialog, holding the SummaryActivity passed in.
 * Reruns the document count once the dialog is dismissed.
 */
public class SummaryDocumentsDismissListener  implements DialogInterface.OnDismissListener{
    public final SummaryActivity activity;

    public SummaryDocumentsDismissListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // A new task object is built on every dismissal because an AsyncTask instance can be
        // executed only once.
        new DocumentCountTask(activity).execute();
    }
}
