/*
 * Passes a fresh DocumentsDuplicateLoader, built on the activity, to
 * SummaryActivity.deleteDuplicates when clicked.
 */
package app.listeners;

import android.view.View;

import app.loaders.DocumentsDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the document duplicates, keeping the last path of each group.
 */
public class SummaryDocumentsDeleteDuplicatesListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryDocumentsDeleteDuplicatesListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click builds its own loader, so no earlier result is reused.
        activity.deleteDuplicates(new DocumentsDuplicateLoader(activity));
    }
}
