/*
 * View click handler that creates a VideosDuplicateLoader for the activity and gives it to
 * SummaryActivity.deleteDuplicates; that loader groups video paths that DuplicateFinder places
 * under one key.
 */
package app.listeners;

import android.view.View;

import app.loaders.VideosDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary header, bound to the SummaryActivity passed in.
 * Deletes the video duplicates, keeping the last path of each group.
 */
public class SummaryVideosDeleteDuplicatesListener implements View.OnClickListener{
    public final SummaryActivity activity;
    public SummaryVideosDeleteDuplicatesListener(SummaryActivity summaryActivity){
        this.activity=summaryActivity;
    }

    @Override
    public void onClick(View view) {
        // A fresh loader each click, so no groups from a previous scan are reused.
        activity.deleteDuplicates(new VideosDuplicateLoader(activity));
    }
}
