/*
 * Updates the sent-images progress dialog for ImagesSentDeleteAllListener.DeleteTask. The message
 * shows the count against the fragment's live list size, while the bar divides by the fixed total.
 */
package app.cleaner.ui;

import android.app.ProgressDialog;

/**
 * Runs on the UI thread once per deleted file. The count is incremented here rather than in the
 * worker, so only that thread changes it.
 */
public class ImagesSentDeleteAllProgressUpdater implements Runnable {
    public final ImagesSentDeleteAllListener.DeleteTask task;
    /**
     * Size of the task's snapshot, taken before deletion starts, so the bar ends at 100 after the
     * last file.
     */
    public final float total;

    @Override
    public void run() {
        ProgressDialog progressDialog = task.listener.owner.progressDialog;
        StringBuilder s = new StringBuilder();
        s.append("Deleting... ");
        ++task.count;
        // The denominator is the fragment's current list size, which can differ from the snapshot
        // if a reload lands meanwhile.
        s.append(task.count).append("/").append(task.listener.owner.files.size());
        progressDialog.setMessage(s.toString());
        // The percentage is truncated: 3 files of 8 gives 37.
        task.listener.owner.progressDialog.setProgress((int)(task.count / this.total * 100.0f));
    }

    public ImagesSentDeleteAllProgressUpdater(ImagesSentDeleteAllListener.DeleteTask task, float total) {
        this.task = task;
        this.total = total;
    }
}
