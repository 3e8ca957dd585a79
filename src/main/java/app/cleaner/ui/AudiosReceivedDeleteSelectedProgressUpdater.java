/*
 * Shows one step of a selected-items delete on the received audio page. Each run advances the
 * task's count, writes a "Deleting... n/m" message and sets the bar to the percentage of a total
 * fixed earlier.
 */
package app.cleaner.ui;

import android.app.ProgressDialog;
import android.util.SparseBooleanArray;

/**
 * Runs on the UI thread once per removed item. The count is incremented here, so only that thread
 * changes it.
 */
public class AudiosReceivedDeleteSelectedProgressUpdater implements Runnable {
    public final AudiosReceivedMultiChoiceListener.DeleteTask task;
    /**
     * The adapter's selection array itself, not a copy. Its size is read again on each run for the
     * message's denominator.
     */
    public final SparseBooleanArray selected;
    /**
     * The entry count of the selection, captured by the task before its loop. Because it is a
     * float, count / total keeps its fraction.
     */
    public final float total;

    @Override
    public void run() {
        ProgressDialog progressDialog = task.listener.fragment.progressDialog;
        StringBuilder s = new StringBuilder();
        s.append("Deleting... ");
        ++task.count;
        // The shown denominator is the selection's size at run time, while the bar uses the total
        // fixed before the loop: a count of 2 against a total of 4 gives 50.
        s.append(task.count).append("/").append(selected.size());
        progressDialog.setMessage(s.toString());
        task.listener.fragment.progressDialog.setProgress((int)(task.count / this.total * 100.0f));
    }

    public AudiosReceivedDeleteSelectedProgressUpdater(AudiosReceivedMultiChoiceListener.DeleteTask task, SparseBooleanArray selected, float total) {
        this.task = task;
        this.selected = selected;
        this.total = total;
    }
}
