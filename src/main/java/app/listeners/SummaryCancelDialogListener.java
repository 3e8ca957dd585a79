package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dialog click listener for the summary cancel dialog, holding the SummaryActivity passed in.
 */
public class SummaryCancelDialogListener  implements DialogInterface.OnClickListener{
    public final SummaryActivity activity;

    public SummaryCancelDialogListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }
    public void onClick(final DialogInterface cancelDialog, int button) {

    }
}
