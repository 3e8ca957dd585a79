package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.FileDeleter;
import app.files.model.PathGroup;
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
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                for (PathGroup group : new DuplicateVideoLoader(activity).loadInBackground()) {
                    // Stopping at size() - 1 keeps the last path of each group, as the tabs'
                    // clear-duplicates does.
                    for (int i = 0; i < group.paths.size() - 1; i++) {
                        new FileDeleter().delete(group.paths.get(i), activity);
                    }
                }
                return null;
            }
        }.execute();
    }
}
