/*
 * Dialog button listener that keeps a SummaryActivity reference but does nothing of its own when
 * clicked.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Holds the SummaryActivity; the callback ignores both the dialog and which button was pressed.
 */
public class SummaryDocumentsCloseListener implements DialogInterface.OnClickListener {

    /**
     * Stored but never read within this class.
     */
    public final SummaryActivity activity;

    public SummaryDocumentsCloseListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
