/*
 * View click handler that creates a VoiceNotesDuplicateLoader for the activity and hands it to
 * SummaryActivity.deleteDuplicates, which runs it and acts on the groups.
 */
package app.listeners;

import android.view.View;

import app.loaders.VoiceNotesDuplicateLoader;
import app.zenrolio.whatscleaner.SummaryActivity;

/**
 * Deletes the voice note duplicates, keeping the last path of each group.
 */
public class SummaryVoiceNotesDeleteDuplicatesListener implements View.OnClickListener {

    public final SummaryActivity activity;

    public SummaryVoiceNotesDeleteDuplicatesListener(SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // New loader per click, so no earlier results are shared between clicks.
        activity.deleteDuplicates(new VoiceNotesDuplicateLoader(activity));
    }
}
