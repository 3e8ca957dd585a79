/*
 * Dialog button callback that keeps the SummaryActivity given to it; onClick has an empty body and
 * reads neither the dialog nor the button index, so any effect of pressing comes from the dialog
 * itself.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dialog click listener for the summary confirm dialog; keeps the SummaryActivity given at
 * construction.
 */
public class SummaryImagesCloseListener implements DialogInterface.OnClickListener {

    public final SummaryActivity activity;
    public SummaryImagesCloseListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }
    @Override
    public void onClick(final DialogInterface confirmDialog, int button) {

    }
}
