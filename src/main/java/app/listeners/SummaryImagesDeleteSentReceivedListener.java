/*
 * View click handler that passes two images folders to SummaryActivity.deleteSentReceived, the
 * sent folder first and the received folder second, each resolved to its WhatsAppFolders path when
 * it exists and to the AltWhatsAppFolders path otherwise.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the sent and/or received images, as the dialog's two checkboxes say.
 */
public class SummaryImagesDeleteSentReceivedListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryImagesDeleteSentReceivedListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Argument order matters: swapping the two would have deleteSentReceived treat received
        // images as sent and sent images as received.
        activity.deleteSentReceived(WhatsAppFolders.sentImages.exists() ? WhatsAppFolders.sentImages : AltWhatsAppFolders.sentImages,
                WhatsAppFolders.images.exists() ? WhatsAppFolders.images : AltWhatsAppFolders.images);
    }
}
