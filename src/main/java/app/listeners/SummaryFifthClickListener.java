package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.FileDeleter;
import app.files.model.PathGroup;
import app.loaders.DuplicateOtherLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

import java.util.List;

/**
 * Deletes the voice note duplicates, keeping the last path of each group.
 */
public class SummaryFifthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryFifthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                for (PathGroup group : (List<PathGroup>) new DuplicateOtherLoader(activity).loadInBackground()) {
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
