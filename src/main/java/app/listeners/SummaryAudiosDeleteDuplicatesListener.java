/*
 * Passes a fresh AudiosDuplicateLoader, built on the activity, to SummaryActivity.deleteDuplicates
 * when clicked.
 */
package app.listeners;

import android.view.View;

import app.loaders.AudiosDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary delete action, bound to the SummaryActivity passed in.
 * Deletes the audio duplicates, keeping the last path of each group.
 */
public class SummaryAudiosDeleteDuplicatesListener implements View.OnClickListener {
    public final SummaryActivity activity;
    public SummaryAudiosDeleteDuplicatesListener(SummaryActivity summaryActivity) {
        this.activity = summaryActivity;

    }

    @Override
    public void onClick(View view) {
        // A new loader is built on each click, so no result is carried over from an earlier click.
        activity.deleteDuplicates(new AudiosDuplicateLoader(activity));
    }
}
