package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileUtils;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes every file of the images folder tree (received and Sent), keeping the folders.
 */
public class SummarySeventhClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummarySeventhClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                FileUtils.deleteFilesIn(WhatsAppFolders.images.exists() ? WhatsAppFolders.images : AltWhatsAppFolders.images, activity);
                return null;
            }
        }.execute();
    }
}
