/*
 * Shows one step of a selected-items delete on the sent audio page. Each run advances the task's
 * progress and writes the count and the percentage into the fragment's progress dialog.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

/**
 * Posted to the UI thread once per removed item. It increments the task's shared counter, so
 * updates run one at a time on that thread.
 */
public class AudiosSentDeleteSelectedProgressUpdater implements Runnable  {

    public final AudiosSentMultiChoiceListener.DeleteTask task;
    /**
     * The selection array itself. Its size at run time is the message's denominator.
     */
    public final SparseBooleanArray checkedItems;
    /**
     * The entry count fixed when the task built this updater. It is the divisor for the bar.
     */
    public final float selectionSize;
    public AudiosSentDeleteSelectedProgressUpdater(AudiosSentMultiChoiceListener.DeleteTask selectionDeleteTask, SparseBooleanArray selectedPositions, float selectionSize) {
        this.task = selectionDeleteTask;
        checkedItems = selectedPositions;
        this.selectionSize = selectionSize;
    }

    public void run() {
        task.getFragment().progressDialog.setMessage("Deleting... " + (++task.progress) + "/" + checkedItems.size());
        // Percent is progress over total times 100. For example, 3 of 4 gives 75.
        task.getFragment().progressDialog.setProgress((int) ((task.progress / selectionSize) * 100.0f));
    }
}
