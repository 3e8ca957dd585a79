/*
 * Counts the files in WhatsAppFolders.video and collects duplicate video groups in the background,
 * then shows both totals on the summary screen. The video progress bar is visible from
 * onPreExecute until onPostExecute has filled the labels. videoTotalCount and duplicates are
 * written on the worker thread and read only on the UI thread after the work ends.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.files.model.FileUtils;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.VideosDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

import com.zenrolio.whatscleaner.R;

import java.util.List;

public class VideoCountTask extends AsyncTask<Void, Void, Void> {

    public final SummaryActivity activity;
    public int videoTotalCount;
    /**
     * Groups from VideosDuplicateLoader; the duplicate label counts groups, not individual files.
     */
    public List<PathGroup> duplicates;

    public VideoCountTask(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.VideoProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... voids) {
        videoTotalCount = new FileUtils().countFiles(WhatsAppFolders.video);
        // The loader runs synchronously here, so this task finishes only after both the count and
        // the duplicate search are done.
        duplicates = new VideosDuplicateLoader(activity).loadInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        TextView txtVideoCount = activity.findViewById(R.id.txtVideoCount);
        txtVideoCount.setText("Total Video: " + videoTotalCount);
        TextView txtVideoDCount = activity.findViewById(R.id.txtVideoDCount);
        txtVideoDCount.setText("Duplicate Videos: " + duplicates.size());
        activity.findViewById(R.id.VideoProgressBar).setVisibility(View.GONE);
    }
}
