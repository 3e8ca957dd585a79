/*
 * Reports each deletion made by ImagesSentMultiChoiceListener.DeleteTask in the fragment's
 * progress dialog, on the UI thread.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

/**
 * Runs on the UI thread once for each deleted image. It increments the task's shared counter
 * before showing it and the percentage.
 */
public class ImagesSentDeleteSelectedProgressUpdater implements Runnable
{
    /**
     * Divisor for the percentage, as supplied by the task.
     */
    public final float total;
    public final ImagesSentMultiChoiceListener.DeleteTask task;
    /**
     * Only its size is read, as the denominator shown in the message.
     */
    public final SparseBooleanArray sizes;
    public ImagesSentDeleteSelectedProgressUpdater(ImagesSentMultiChoiceListener.DeleteTask task, SparseBooleanArray sizes, float total)
    {
        this.task = task;
        this.sizes = sizes;
        this.total = total;
    }

    @Override
    public void run()
    {
        task.fragment.progressDialog.setMessage("Deleting... "+ (++task.count) +"/"+ sizes.size());
        // The int counter divided by the float total keeps the fraction, so 3 of 12 gives progress
        // 25.
        task.fragment.progressDialog.setProgress((int)((task.count/total)*100.0f));
    }
}
