package app.listeners;

import android.content.DialogInterface;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Dismiss listener for the summary cancel dialog, holding the SummaryActivity passed in.
 */
public class SummaryCancelDismissListener  implements DialogInterface.OnDismissListener{
    public final SummaryActivity activity;

    public SummaryCancelDismissListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
