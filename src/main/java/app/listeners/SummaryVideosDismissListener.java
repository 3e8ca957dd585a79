/*
 * Dismiss callback that, on every dismissal of the dialog it is attached to, runs a new
 * VideoCountTask for the stored activity so the video figures are recomputed.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dismiss listener for the summary dialog, bound to the SummaryActivity passed in.
 * Reruns the video count once the dialog is dismissed.
 */
public class SummaryVideosDismissListener  implements DialogInterface.OnDismissListener{
    public final SummaryActivity activity;
    public SummaryVideosDismissListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Built anew each time because an AsyncTask object may be executed only once.
        new VideoCountTask(activity).execute();
    }
}
