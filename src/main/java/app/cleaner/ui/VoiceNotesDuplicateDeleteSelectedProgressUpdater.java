/*
 * Advances the shared progress dialog one step per deleted duplicate; the count lives on the task,
 * so every posted instance continues one tally.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

/**
 * Posted to the UI thread once per deleted file. Shows count/n and a percent, e.g. 3 of total 8
 * gives 37.
 */
public class VoiceNotesDuplicateDeleteSelectedProgressUpdater implements Runnable {

    public final VoiceNotesDuplicateMultiChoiceListener.DeleteTask parentTask;
    public final SparseBooleanArray selected;
    public final float total;

    public VoiceNotesDuplicateDeleteSelectedProgressUpdater(VoiceNotesDuplicateMultiChoiceListener.DeleteTask parentTask, SparseBooleanArray selected, float total) {
        this.parentTask = parentTask;
        this.selected = selected;
        this.total = total;
    }

    @Override
    public void run() {

        // Pre-increment, so the first update reads 1/n, not 0/n.
        String message = "Deleting... " + ++parentTask.count + "/" + selected.size();
        parentTask.getFragment().progressDialog.setMessage(message);
        // count is an int but total is a float, so the division is done in floating point and the
        // cast truncates, e.g. 1 of 3 gives 33.
        parentTask.getFragment().progressDialog.setProgress((int) (parentTask.count / total * 100));

    }
}
