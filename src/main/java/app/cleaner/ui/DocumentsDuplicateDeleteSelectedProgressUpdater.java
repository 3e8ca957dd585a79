/*
 * Carries one deletion's progress from the duplicates delete-selected task into the fragment's
 * dialog. Every runnable the task posts shares the task's count field, so the message and bar
 * advance step by step.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class DocumentsDuplicateDeleteSelectedProgressUpdater implements Runnable {
    /**
     * Task whose count field holds the running total and whose getFragment gives access to the
     * dialog.
     */
    public final DocumentsDuplicateMultiChoiceListener.DeleteTask task;
    /**
     * Its size() is the denominator shown in the message text.
     */
    public final SparseBooleanArray selected;
    /**
     * Denominator for the percentage bar. With a total of 4, each step adds 25.
     */
    public final float total;

    public DocumentsDuplicateDeleteSelectedProgressUpdater(DocumentsDuplicateMultiChoiceListener.DeleteTask task, SparseBooleanArray selected, float total) {
        this.task = task;
        this.selected = selected;
        this.total = total;
    }

    @Override
    public void run() {
        // Runs on the UI thread once per deleted file. The count is bumped first, so the first
        // message reads 1/n rather than 0/n.
        this.task.getFragment().progressDialog.setMessage("Deleting... " + (++this.task.count) + "/" + selected.size());
        // Float division keeps the fraction: 1 of 3 gives 33 after the int cast truncates.
        this.task.getFragment().progressDialog.setProgress((int)((this.task.count / total) * 100));
    }
}
