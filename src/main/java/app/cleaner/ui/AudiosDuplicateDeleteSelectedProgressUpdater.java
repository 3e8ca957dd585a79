/*
 * Updates the fragment's shared progress dialog for the multi-choice DeleteTask, reaching the
 * fragment through the task's outer field. The counter lives on the task, so every posted runnable
 * advances the same count.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

/**
 * Posted on the UI thread once per deleted item. It increments the task's counter and shows it
 * against the selection size.
 */
public class AudiosDuplicateDeleteSelectedProgressUpdater implements Runnable {
    public final AudiosDuplicateMultiChoiceListener.DeleteTask progressTask;
    public final SparseBooleanArray selection;
    public final float total;

    public AudiosDuplicateDeleteSelectedProgressUpdater(AudiosDuplicateMultiChoiceListener.DeleteTask progressTask, SparseBooleanArray selection, float total) {
        this.progressTask = progressTask;
        this.selection = selection;
        this.total = total;
    }

    @Override
    public void run() {
        // The message denominator is selection.size() read at run time, while the bar below uses
        // total, which is fixed before deletion began.
        progressTask.outer.fragment.progressDialog.setMessage("Deleting... " + (++progressTask.count) + "/" + selection.size());
        // Percentage of total with the fraction cut off. For example, 2 of 3 gives 66.
        progressTask.outer.fragment.progressDialog.setProgress((int) ((progressTask.count / total) * 100));
    }
}
