/*
 * View click handler that calls SummaryActivity.deleteSentReceived with the sent videos folder and
 * the received videos folder, each chosen on its own between the WhatsAppFolders path and the
 * AltWhatsAppFolders path.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary footer, bound to the SummaryActivity passed in.
 * Deletes the sent and/or received videos, as the dialog's two checkboxes say.
 */
public class SummaryVideosDeleteSentReceivedListener implements View.OnClickListener{
    public final SummaryActivity activity;

    public SummaryVideosDeleteSentReceivedListener(SummaryActivity summaryActivity){
        this.activity =summaryActivity;
    }

    @Override
    public void onClick(View view) {
        // Each argument falls back separately, so the two can come from different roots: if
        // WhatsAppFolders.sentVideo is missing but WhatsAppFolders.video exists, sent is the Alt
        // path and received the primary one.
        activity.deleteSentReceived(WhatsAppFolders.sentVideo.exists() ? WhatsAppFolders.sentVideo : AltWhatsAppFolders.sentVideo,
                WhatsAppFolders.video.exists() ? WhatsAppFolders.video : AltWhatsAppFolders.video);
    }
}
