/*
 * Posted to the UI thread by the multi-select DeleteTask once per removed item. Each run raises
 * the task's progress counter and writes the count and percentage to the fragment's progress
 * dialog.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class ImagesDuplicateDeleteSelectedProgressUpdater implements Runnable {
    public final ImagesDuplicateMultiChoiceListener.DeleteClickListener.DeleteTask task;
    /**
     * The adapter's selection array. Its size is read at run time for the displayed denominator.
     */
    public final SparseBooleanArray selected;
    /**
     * Entry count of the selection when the task began, held as a float so the division keeps its
     * fraction.
     */
    public final float total;

    public ImagesDuplicateDeleteSelectedProgressUpdater(ImagesDuplicateMultiChoiceListener.DeleteClickListener.DeleteTask task, SparseBooleanArray selected, float total) {
        this.task = task;
        this.selected = selected;
        this.total = total;
    }

    @Override
    public void run() {
        // Runs on the UI thread; the pre-increment counts one removed item per run, out of the
        // selection's current size.
        task.clickListener.listener.fragment.progressDialog.setMessage("Deleting... " + (++task.progress) + "/" + selected.size());
        // For example, progress 3 with total 4 gives (int)(0.75 * 100) = 75.
        task.clickListener.listener.fragment.progressDialog.setProgress((int) (task.progress / total * 100.0F));
    }
}
