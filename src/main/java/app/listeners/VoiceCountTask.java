/*
 * Fills the voice-note figures of a SummaryActivity in three stages: onPreExecute shows a progress
 * bar, doInBackground counts the voice-note folder's files and loads its duplicate groups off the
 * UI thread, and onPostExecute writes both totals into text views and hides the bar. The public
 * fields carry results between the background and UI stages.
 */
package app.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.files.model.FileUtils;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.VoiceNotesDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

import com.zenrolio.whatscleaner.R;

import java.util.List;

public class VoiceCountTask extends AsyncTask<Void, Void, Void> {
    public final SummaryActivity activity;
    public int voiceCount;
    public List<PathGroup> voices;

    public VoiceCountTask(SummaryActivity activity){
        this.activity=activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.VoiceProgressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... params) {
        voiceCount = new FileUtils().countFiles(WhatsAppFolders.voiceNotes);
        // Calls loadInBackground directly, so the duplicate scan runs synchronously on this worker
        // thread.
        voices = (List<PathGroup>) new VoiceNotesDuplicateLoader(activity).loadInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Void VoidArg) {
        super.onPostExecute(VoidArg);
        TextView txtVoiceCount = activity.findViewById(R.id.txtVoiceCount);
        txtVoiceCount.setText("Total Voices: " + voiceCount);
        TextView txtVoiceDCount = activity.findViewById(R.id.txtVoiceDCount);
        // Shows the number of PathGroup entries, not of individual files.
        txtVoiceDCount.setText("Duplicate Voices: "+voices.size());
        activity.findViewById(R.id.VoiceProgressBar).setVisibility(View.GONE);

    }
}
