package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary footer, bound to the SummaryActivity passed in.
 */
public class SummaryFooterClickListener implements View.OnClickListener{
    public final SummaryActivity activity;

    public SummaryFooterClickListener(SummaryActivity mainActivity){
        this.activity =mainActivity;
    }

    @Override
    public void onClick(View view) {

    }
}
