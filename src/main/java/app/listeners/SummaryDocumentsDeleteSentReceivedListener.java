/*
 * Passes SummaryActivity.deleteSentReceived two folders, sent documents first and received
 * documents second, each chosen between WhatsAppFolders and AltWhatsAppFolders by whether it
 * exists.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the sent and/or received documents, as the dialog's two checkboxes say.
 */
public class SummaryDocumentsDeleteSentReceivedListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryDocumentsDeleteSentReceivedListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each folder is checked separately, so the sent and received folders may come from
        // different folder sets.
        activity.deleteSentReceived(WhatsAppFolders.sentDocuments.exists() ? WhatsAppFolders.sentDocuments : AltWhatsAppFolders.sentDocuments,
                WhatsAppFolders.documents.exists() ? WhatsAppFolders.documents : AltWhatsAppFolders.documents);
    }
}
