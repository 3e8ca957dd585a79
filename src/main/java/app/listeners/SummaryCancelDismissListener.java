package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dismiss listener for the summary cancel dialog, holding the SummaryActivity passed in.
 * Reruns the document count once the dialog is dismissed.
 */
public class SummaryCancelDismissListener  implements DialogInterface.OnDismissListener{
    public final SummaryActivity activity;

    public SummaryCancelDismissListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        new DocumentCountTask(activity).execute();
    }
}
