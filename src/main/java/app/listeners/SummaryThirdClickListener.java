package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the sent and/or received documents, as the dialog's two checkboxes say.
 */
public class SummaryThirdClickListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryThirdClickListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteSentReceived(WhatsAppFolders.sentDocuments.exists() ? WhatsAppFolders.sentDocuments : AltWhatsAppFolders.sentDocuments,
                WhatsAppFolders.documents.exists() ? WhatsAppFolders.documents : AltWhatsAppFolders.documents);
    }
}
