package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileUtils;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for summary cards, bound to the SummaryActivity passed in.
 * Deletes every file of the videos folder tree (received and Sent), keeping the folders.
 */
public class SummaryCardClickListener implements View.OnClickListener {
    public final SummaryActivity activity;
    public SummaryCardClickListener(SummaryActivity mainActivity){
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                FileUtils.deleteFilesIn(WhatsAppFolders.video.exists() ? WhatsAppFolders.video : AltWhatsAppFolders.video, activity);
                return null;
            }
        }.execute();
    }

}
