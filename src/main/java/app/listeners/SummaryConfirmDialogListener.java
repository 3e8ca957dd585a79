package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dialog click listener for the summary confirm dialog; keeps the SummaryActivity given at
 * construction.
 */
public class SummaryConfirmDialogListener implements DialogInterface.OnClickListener {

    public final SummaryActivity activity;
    public SummaryConfirmDialogListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }
    @Override
    public void onClick(final DialogInterface confirmDialog, int button) {

    }
}
