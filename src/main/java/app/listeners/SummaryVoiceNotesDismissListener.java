/*
 * A new VoiceCountTask is built on every dismissal, however the dialog was closed, and started
 * with execute() using the stored summary activity.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Reruns the voice note count once the dialog is dismissed.
 */
public class SummaryVoiceNotesDismissListener implements DialogInterface.OnDismissListener {

    public final SummaryActivity activity;

    public SummaryVoiceNotesDismissListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        new VoiceCountTask(activity).execute();
    }
}
