package app.listeners;

import android.view.View;

import app.loaders.DuplicateVideoLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the image duplicates, keeping the last path of each group.
 */
public class SummaryEighthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryEighthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDuplicates(new DuplicateVideoLoader(activity));
    }
}
