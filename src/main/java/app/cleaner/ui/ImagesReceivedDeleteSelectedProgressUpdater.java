/*
 * Posted by ImagesReceivedMultiChoiceListener.ImageDeleteTaskFromActionMode once for each item it
 * removes, so the fragment's progress dialog is updated on the UI thread.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

/**
 * UI-thread progress step for the action-mode delete task; it increments the task's counter before
 * showing it.
 */
public class ImagesReceivedDeleteSelectedProgressUpdater implements Runnable
{
    /**
     * Divisor for the percentage, passed in by the task as the selection size before its loop.
     */
    public final float total;
    public final ImagesReceivedMultiChoiceListener.ImageDeleteTaskFromActionMode task;
    /**
     * The task's selection array; only its size is read, so false entries also count in the
     * message's denominator.
     */
    public final SparseBooleanArray sizes;
    public ImagesReceivedDeleteSelectedProgressUpdater(ImagesReceivedMultiChoiceListener.ImageDeleteTaskFromActionMode task, SparseBooleanArray sizes, float total)
    {
        this.task = task;
        this.sizes = sizes;
        this.total = total;
    }

    @Override
    public void run()
    {
        task.fragment.progressDialog.setMessage("Deleting... "+ (++task.deleted) +"/"+ sizes.size());
        // For example, 2 deleted of a total of 8 sets progress to 25.
        task.fragment.progressDialog.setProgress((int)((task.deleted/total)*100.0f));
    }
}
