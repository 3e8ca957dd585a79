package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

import java.io.File;

/**
 * Deletes the sent and/or received images, as the dialog's two checkboxes say.
 */
public class SummaryNinthClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryNinthClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final boolean sent = activity.sentCheckBox.isChecked();
        final boolean received = activity.receivedCheckBox.isChecked();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                FileDeleter deleter = new FileDeleter();
                if (sent) {
                    for (File file : deleter.scan(WhatsAppFolders.sentImages.exists() ? WhatsAppFolders.sentImages : AltWhatsAppFolders.sentImages)) {
                        deleter.delete(file.getAbsolutePath(), activity);
                    }
                }
                if (received) {
                    // The folder's own files, as the Received tab lists them (not Sent/).
                    for (File file : deleter.scan(WhatsAppFolders.images.exists() ? WhatsAppFolders.images : AltWhatsAppFolders.images)) {
                        deleter.delete(file.getAbsolutePath(), activity);
                    }
                }
                return null;
            }
        }.execute();
    }
}
