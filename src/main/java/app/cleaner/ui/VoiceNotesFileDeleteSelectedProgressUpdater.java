/*
 * Advances the dialog one step for a delete of selected voice files; the count is kept on the
 * task, so each posted instance continues the same tally.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class VoiceNotesFileDeleteSelectedProgressUpdater implements Runnable {
    public final VoiceNotesFileMultiChoiceListener.DeleteTask task;
    /**
     * Only its size is read, as the n in the message.
     */
    public final SparseBooleanArray checkedItems;
    public final float total;

    public VoiceNotesFileDeleteSelectedProgressUpdater(VoiceNotesFileMultiChoiceListener.DeleteTask task, SparseBooleanArray checkedItems, float total) {
        this.task = task;
        this.checkedItems = checkedItems;
        this.total = total;
    }

    @Override
    public void run() {
        // The pre-increment makes the first update read 1/n.
        task.fragment.progressDialog.setMessage("Deleting... " + ++task.count + "/" + checkedItems.size());
        // With count 3 and total 4.0, the progress is (int)(0.75 * 100) = 75.
        task.fragment.progressDialog.setProgress((int) (task.count / total * 100));
    }
}
