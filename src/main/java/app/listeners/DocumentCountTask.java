/*
 * Counts the files in WhatsAppFolders.documents and finds duplicate document groups in the
 * background, then fills the two document labels on the summary screen. The progress bar is shown
 * before the work starts and hidden once the labels are set. docTotalCount and duplicates carry
 * results from the worker thread to onPostExecute, so they are valid only after doInBackground
 * returns.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.files.model.FileUtils;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.DocumentsDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

import com.zenrolio.whatscleaner.R;

import java.util.List;

public class DocumentCountTask extends AsyncTask<Void, Void, Void> {

    public final SummaryActivity activity;
    public int docTotalCount;
    /**
     * List from DocumentsDuplicateLoader; the label shows its size, meaning the number of groups
     * and not the number of files.
     */
    public List<PathGroup> duplicates;

    public DocumentCountTask(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.DocProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... voids) {
        docTotalCount = new FileUtils().countFiles(WhatsAppFolders.documents);
        // loadInBackground is called directly on this worker thread rather than through a loader
        // manager.
        duplicates = new DocumentsDuplicateLoader(activity).loadInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        TextView txtDocCount = activity.findViewById(R.id.txtDocCount);
        txtDocCount.setText("Total Documents: " + docTotalCount);
        TextView txtDocDCount = activity.findViewById(R.id.txtDocDCount);
        txtDocDCount.setText("Duplicate Documents: " + duplicates.size());
        activity.findViewById(R.id.DocProgressBar).setVisibility(View.GONE);
    }
}
