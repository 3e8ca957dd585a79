/*
 * Dialog button callback holding a SummaryActivity; onClick has no body, so pressing the button
 * does nothing beyond what the dialog does on its own.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dialog click listener for the summary delete dialog, holding the SummaryActivity passed in.
 */
public class SummaryVideosCloseListener implements DialogInterface.OnClickListener {

    public final SummaryActivity activity;
    public SummaryVideosCloseListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }

    public void onClick(final DialogInterface cancelDialog, int button) {

    }
}
