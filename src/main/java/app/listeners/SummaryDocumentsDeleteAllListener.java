/*
 * Hands SummaryActivity.deleteAllIn the documents folder: WhatsAppFolders.documents when it
 * exists, otherwise AltWhatsAppFolders.documents.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes every file of the documents folder tree (received and Sent), keeping the folders.
 */
public class SummaryDocumentsDeleteAllListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryDocumentsDeleteAllListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The folder is chosen anew on each click; if neither exists, the alternate one is passed.
        activity.deleteAllIn(WhatsAppFolders.documents.exists() ? WhatsAppFolders.documents : AltWhatsAppFolders.documents);
    }
}
