package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Reruns the voice note count once the dialog is dismissed.
 */
public class SummaryFirstDismissListener implements DialogInterface.OnDismissListener {

    public final SummaryActivity activity;

    public SummaryFirstDismissListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        new VoiceCountTask(activity).execute();
    }
}
