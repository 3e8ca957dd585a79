package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary cancel action, bound to the SummaryActivity passed in.
 */
public class SummaryCancelClickListener  implements View.OnClickListener{
    public final SummaryActivity activity;
    public SummaryCancelClickListener(SummaryActivity mainActivity){
        this.activity=mainActivity;
    }

    @Override
    public void onClick(View view) {
    }
}
