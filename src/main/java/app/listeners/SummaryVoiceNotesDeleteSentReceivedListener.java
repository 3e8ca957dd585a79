/*
 * Click handler that reads only the received checkbox and, when it is ticked, deletes on a
 * background AsyncTask every file FileDeleter.listFiles returns for the voice notes folder. That
 * folder is WhatsAppFolders.voiceNotes when it exists, else AltWhatsAppFolders.voiceNotes. No step
 * runs after the deletions, so nothing here refreshes a count or view.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

import java.io.File;

/**
 * Deletes the voice notes when the (hidden) received checkbox is ticked; there is no sent folder.
 */
public class SummaryVoiceNotesDeleteSentReceivedListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryVoiceNotesDeleteSentReceivedListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checkbox is read on the UI thread at click time and captured as a final local, so
        // doInBackground never touches the view and unticking afterwards does not stop a queued
        // deletion.
        final boolean received = activity.receivedCheckBox.isChecked();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (received) {
                    // Voice notes have no Sent folder: received are all the File tab lists.
                    for (File file : FileDeleter.listFiles(WhatsAppFolders.voiceNotes.exists() ? WhatsAppFolders.voiceNotes : AltWhatsAppFolders.voiceNotes)) {
                        // Each file gets its own new FileDeleter and is removed by absolute path,
                        // with the activity passed along to delete.
                        new FileDeleter().delete(file.getAbsolutePath(), activity);
                    }
                }
                return null;
            }
        }.execute();
    }
}
