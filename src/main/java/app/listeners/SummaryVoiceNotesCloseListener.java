/*
 * Dialog button callback that keeps a SummaryActivity reference; its onClick body is empty, so the
 * press has no effect of its own.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Holds the SummaryActivity; the callback ignores the dialog and the button index.
 */
public class SummaryVoiceNotesCloseListener implements DialogInterface.OnClickListener {

    public final SummaryActivity activity;

    public SummaryVoiceNotesCloseListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
