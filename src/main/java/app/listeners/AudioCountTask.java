/*
 * Counts the files in WhatsAppFolders.audio and collects duplicate groups off the main thread,
 * then shows both numbers on the summary screen. onPreExecute shows the audio progress bar.
 * doInBackground fills audioTotalCount and duplicates. onPostExecute reads those fields on the UI
 * thread, so they hold results only after the background step has returned.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.files.model.FileUtils;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.AudiosDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

import com.zenrolio.whatscleaner.R;

import java.util.List;

public class AudioCountTask extends AsyncTask<Void, Void, Void> {

    public final SummaryActivity activity;
    public int audioTotalCount;
    /**
     * Groups produced by AudiosDuplicateLoader; only their count is displayed, one per group
     * rather than one per file.
     */
    public List<PathGroup> duplicates;

    public AudioCountTask(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.AudioProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Runs on a worker thread, so results are only stored in fields here and views are touched
        // later in onPostExecute.
        audioTotalCount = new FileUtils().countFiles(WhatsAppFolders.audio);
        duplicates = new AudiosDuplicateLoader(activity).loadInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        TextView textView = activity.findViewById(R.id.txtAudioCount);
        textView.setText("Total Audios: " + audioTotalCount);
        TextView txtAudioDCount = activity.findViewById(R.id.txtAudioDCount);
        txtAudioDCount.setText("Duplicate Audios: " + duplicates.size());
        activity.findViewById(R.id.AudioProgressBar).setVisibility(View.GONE);
    }
}
