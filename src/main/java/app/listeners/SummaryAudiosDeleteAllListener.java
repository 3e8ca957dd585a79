/*
 * Hands SummaryActivity.deleteAllIn the audio folder: WhatsAppFolders.audio when it exists,
 * otherwise AltWhatsAppFolders.audio.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary share action, bound to the SummaryActivity passed in.
 * Deletes every file of the audios folder tree (received and Sent), keeping the folders.
 */
public class SummaryAudiosDeleteAllListener implements View.OnClickListener {
    public final SummaryActivity activity;

    public SummaryAudiosDeleteAllListener(SummaryActivity summaryActivity){
        this.activity = summaryActivity;
    }

    @Override
    public void onClick(View view) {
        // The exists check runs on every click, so the choice follows storage as it is at that
        // moment. If neither folder exists, the alternate one is passed anyway.
        activity.deleteAllIn(WhatsAppFolders.audio.exists() ? WhatsAppFolders.audio : AltWhatsAppFolders.audio);
    }
}
