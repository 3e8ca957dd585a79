package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

import java.io.File;

/**
 * Click listener for the summary cancel action, bound to the SummaryActivity passed in.
 * Deletes the sent and/or received audios, as the dialog's two checkboxes say.
 */
public class SummaryCancelClickListener  implements View.OnClickListener{
    public final SummaryActivity activity;
    public SummaryCancelClickListener(SummaryActivity mainActivity){
        this.activity=mainActivity;
    }

    @Override
    public void onClick(View view) {
        final boolean sent = activity.sentCheckBox.isChecked();
        final boolean received = activity.receivedCheckBox.isChecked();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                FileDeleter deleter = new FileDeleter();
                if (sent) {
                    for (File file : deleter.scan(WhatsAppFolders.sentAudio.exists() ? WhatsAppFolders.sentAudio : AltWhatsAppFolders.sentAudio)) {
                        deleter.delete(file.getAbsolutePath(), activity);
                    }
                }
                if (received) {
                    // The folder's own files, as the Received tab lists them (not Sent/).
                    for (File file : deleter.scan(WhatsAppFolders.audio.exists() ? WhatsAppFolders.audio : AltWhatsAppFolders.audio)) {
                        deleter.delete(file.getAbsolutePath(), activity);
                    }
                }
                return null;
            }
        }.execute();
    }
}
