package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.FileDeleter;
import app.files.model.PathGroup;
import app.loaders.DuplicateDocumentLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary header, bound to the SummaryActivity passed in.
 * Deletes the video duplicates, keeping the last path of each group.
 */
public class SummaryHeaderClickListener implements View.OnClickListener{
    public final SummaryActivity activity;
    public SummaryHeaderClickListener(SummaryActivity mainActivity){
        this.activity=mainActivity;
    }

    @Override
    public void onClick(View view) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                for (PathGroup group : new DuplicateDocumentLoader(activity).loadInBackground()) {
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
