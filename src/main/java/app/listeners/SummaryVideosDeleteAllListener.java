/*
 * View click handler that passes the videos folder to SummaryActivity.deleteAllIn, using
 * WhatsAppFolders.video when it exists and AltWhatsAppFolders.video when it does not.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for summary cards, bound to the SummaryActivity passed in.
 * Deletes every file of the videos folder tree (received and Sent), keeping the folders.
 */
public class SummaryVideosDeleteAllListener implements View.OnClickListener {
    public final SummaryActivity activity;
    public SummaryVideosDeleteAllListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }

    @Override
    public void onClick(View view) {
        // The existence test runs on each click, so a primary folder created or removed after the
        // listener was built is still picked up.
        activity.deleteAllIn(WhatsAppFolders.video.exists() ? WhatsAppFolders.video : AltWhatsAppFolders.video);
    }

}
