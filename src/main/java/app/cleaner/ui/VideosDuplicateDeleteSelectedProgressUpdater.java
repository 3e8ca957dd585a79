/*
 * Progress step for the selected-videos delete task. It reaches the fragment's progress dialog
 * through the task's outer listener, raises the task's shared count, and updates both the message
 * and the bar.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

/**
 * Posted on the UI thread once for each deleted file. It increments the task's counter and shows
 * it against the selection size.
 */
public class VideosDuplicateDeleteSelectedProgressUpdater implements Runnable {
    public final VideosDuplicateMultiChoiceListener.DeleteTask progressTask;
    public final SparseBooleanArray selection;
    /**
     * A float so that count / total divides without truncating. Its value is set by the caller.
     */
    public final float total;

    public VideosDuplicateDeleteSelectedProgressUpdater(VideosDuplicateMultiChoiceListener.DeleteTask progressTask, SparseBooleanArray selection, float total) {
        this.progressTask = progressTask;
        this.selection = selection;
        this.total = total;
    }

    @Override
    public void run() {
        // The message denominator is the selection's entry count at the time this step runs.
        progressTask.outer.fragment.progressDialog.setMessage("Deleting... " + (++progressTask.count) + "/" + selection.size());
        // Percentage of total with the fraction cut off. For example, 3 of 8 gives 37.
        progressTask.outer.fragment.progressDialog.setProgress((int) ((progressTask.count / total) * 100));
    }
}
