/*
 * Counts the files in WhatsAppFolders.images and gathers duplicate image groups on a worker
 * thread, then writes both totals to the summary screen. onPreExecute and onPostExecute run on the
 * UI thread and show and hide the image progress bar around the work. The two public fields pass
 * the results between threads and are set only by doInBackground.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.files.model.FileUtils;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.ImagesDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

import com.zenrolio.whatscleaner.R;

import java.util.List;

public class ImageCountTask extends AsyncTask<Void, Void, Void> {

    public final SummaryActivity activity;
    public int imageTotalCount;
    /**
     * Groups from ImagesDuplicateLoader; the duplicate label shows how many groups there are.
     */
    public List<PathGroup> duplicates;

    public ImageCountTask(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.ImageProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... voids) {
        // A fresh FileUtils instance is used for counting, while deletion elsewhere uses its
        // static method.
        imageTotalCount = new FileUtils().countFiles(WhatsAppFolders.images);
        duplicates = new ImagesDuplicateLoader(activity).loadInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        TextView textView = activity.findViewById(R.id.txtImageCount);
        textView.setText("Total Images: " + imageTotalCount);
        TextView txtImageDCount = activity.findViewById(R.id.txtImageDCount);
        txtImageDCount.setText("Duplicate Images: " + duplicates.size());
        activity.findViewById(R.id.ImageProgressBar).setVisibility(View.GONE);
    }
}
