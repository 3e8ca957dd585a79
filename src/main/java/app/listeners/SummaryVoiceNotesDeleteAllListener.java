/*
 * View click handler that passes the voice notes folder to SummaryActivity.deleteAllIn,
 * WhatsAppFolders.voiceNotes when it exists, otherwise AltWhatsAppFolders.voiceNotes.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes every voice note, keeping the folders.
 */
public class SummaryVoiceNotesDeleteAllListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryVoiceNotesDeleteAllListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Which folder is used is decided per click, from the disk state at that moment.
        activity.deleteAllIn(WhatsAppFolders.voiceNotes.exists() ? WhatsAppFolders.voiceNotes : AltWhatsAppFolders.voiceNotes);
    }
}
