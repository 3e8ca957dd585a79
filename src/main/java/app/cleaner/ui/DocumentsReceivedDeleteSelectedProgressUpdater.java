/*
 * Advances the progress dialog of DocumentsReceivedMultiChoiceListener.DeleteTask by one removed
 * row. The task creates one instance per removed row and posts it to the UI thread.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class DocumentsReceivedDeleteSelectedProgressUpdater implements Runnable {
    public final DocumentsReceivedMultiChoiceListener.DeleteTask task;
    /**
     * The task's selection array. Its size, which counts false entries too, is the denominator
     * shown in the message.
     */
    public final SparseBooleanArray selected;
    /**
     * The same array size as a float, fixed when the task began.
     */
    public final float total;

    public DocumentsReceivedDeleteSelectedProgressUpdater(DocumentsReceivedMultiChoiceListener.DeleteTask task, SparseBooleanArray selected, float total) {
        this.task = task;
        this.selected = selected;
        this.total = total;
    }

    @Override
    public void run() {
        // Pre-increments the task's shared counter, so each run counts one item; it touches the
        // dialog, so it must run on the UI thread.
        task.fragment.progressDialog.setMessage("Deleting... " + ++task.count + "/" + selected.size());
        // For example, count 3 with total 4 gives (int)(0.75 * 100) = 75.
        task.fragment.progressDialog.setProgress((int) (task.count / total * 100.0F));
    }
}
