/*
 * Dialog button listener whose onClick does nothing, so pressing its button has only whatever
 * effect the dialog itself gives it.
 */
package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dialog click listener for the summary cancel dialog, holding the SummaryActivity passed in.
 */
public class SummaryAudiosCloseListener  implements DialogInterface.OnClickListener{
    public final SummaryActivity activity;

    public SummaryAudiosCloseListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }
    /**
     * Both the dialog and the button index are ignored.
     */
    public void onClick(final DialogInterface cancelDialog, int button) {

    }
}
