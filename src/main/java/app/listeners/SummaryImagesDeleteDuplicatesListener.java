/*
 * View click handler that builds an ImagesDuplicateLoader bound to the activity and passes it to
 * SummaryActivity.deleteDuplicates, which decides how the loader runs and what is removed.
 */
package app.listeners;

import android.view.View;

import app.loaders.ImagesDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the image duplicates, keeping the last path of each group.
 */
public class SummaryImagesDeleteDuplicatesListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryImagesDeleteDuplicatesListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new loader per click, so no groups from an earlier scan are carried over.
        activity.deleteDuplicates(new ImagesDuplicateLoader(activity));
    }
}
