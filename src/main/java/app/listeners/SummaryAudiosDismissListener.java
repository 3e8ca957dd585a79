/*
 * When the dialog it is attached to is dismissed, starts a new AudioCountTask for the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dismiss listener for the summary delete dialog, holding the SummaryActivity passed in.
 * Reruns the audio count once the dialog is dismissed.
 */
public class SummaryAudiosDismissListener  implements DialogInterface.OnDismissListener{
    public final SummaryActivity activity;

    public SummaryAudiosDismissListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // A new task object is needed each time because an AsyncTask can be executed only once.
        new AudioCountTask(activity).execute();
    }
}
