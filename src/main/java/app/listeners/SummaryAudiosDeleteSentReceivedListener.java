/*
 * Passes SummaryActivity.deleteSentReceived two folders, sent audio first and received audio
 * second. Each comes from WhatsAppFolders when that folder exists and from AltWhatsAppFolders
 * otherwise.
 */
package app.listeners;

import android.view.View;

import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Click listener for the summary cancel action, bound to the SummaryActivity passed in.
 * Deletes the sent and/or received audios, as the dialog's two checkboxes say.
 */
public class SummaryAudiosDeleteSentReceivedListener  implements View.OnClickListener{
    public final SummaryActivity activity;
    public SummaryAudiosDeleteSentReceivedListener(SummaryActivity summaryActivity){
        this.activity=summaryActivity;
    }

    @Override
    public void onClick(View view) {
        // The two exists checks are independent, so the sent folder and the received folder may
        // come from different folder sets.
        activity.deleteSentReceived(WhatsAppFolders.sentAudio.exists() ? WhatsAppFolders.sentAudio : AltWhatsAppFolders.sentAudio,
                WhatsAppFolders.audio.exists() ? WhatsAppFolders.audio : AltWhatsAppFolders.audio);
    }
}
