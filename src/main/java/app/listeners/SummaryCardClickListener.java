package app.listeners;

import android.view.View;

import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for summary cards, bound to the SummaryActivity passed in.
 */
public class SummaryCardClickListener implements View.OnClickListener {
    public final SummaryActivity activity;
    public SummaryCardClickListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {


    }

}
