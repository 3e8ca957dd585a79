/*
 * Advances the selected-delete progress dialog by one removed item, reaching the fragment through
 * the task's owner listener. It carries the selection array and the fixed total taken before the
 * delete loop.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class VideosReceivedDeleteSelectedProgressUpdater implements Runnable {
    /**
     * Every posted updater shares this task's count, so each run advances the same counter by one.
     */
    public final VideosReceivedMultiChoiceListener.SelectedDeleteTask task;
    public final SparseBooleanArray selected;
    public final float total;

    public VideosReceivedDeleteSelectedProgressUpdater(VideosReceivedMultiChoiceListener.SelectedDeleteTask task, SparseBooleanArray selected, float total) {
        this.task = task;
        this.selected = selected;
        this.total = total;
    }

    @Override
    public void run() {
        // Runs once per removed item, after the count is bumped. The denominator is the full
        // selection array size.
        this.task.owner.fragment.progressDialog.setMessage("Deleting... " + (++this.task.count) + "/" + selected.size());
        // Float division: 3 of 4 gives 75.
        this.task.owner.fragment.progressDialog.setProgress((int) ((this.task.count / total) * 100));
    }
}
