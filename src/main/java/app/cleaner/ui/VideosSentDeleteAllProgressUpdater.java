/*
 * Posted from DeleteTask's worker loop, this advances the shared progress dialog by one file each
 * time it runs on the UI thread.
 */
package app.cleaner.ui;

/**
 * Posted on the UI thread once per deleted file. It increments the task's counter, which is safe
 * here because it runs on one thread.
 */
public class VideosSentDeleteAllProgressUpdater implements Runnable {
    public final VideosSentDeleteAllListener.DeleteTask progressTask;
    /**
     * Listed file count fixed before deletion. As a float, count / total is float division: 3 / 4f
     * gives 0.75, so progress is 75.
     */
    public final float total;

    public VideosSentDeleteAllProgressUpdater(final VideosSentDeleteAllListener.DeleteTask task, float total) {
        progressTask = task;
        this.total = total;
    }

    @Override
    public void run() {
        // The shown denominator is the list size at this moment, while the percentage uses the
        // total fixed at the start.
        progressTask.outer.fragment.progressDialog.setMessage("Deleting... " + (++progressTask.count) + "/" + progressTask.outer.fragment.files.size());
        progressTask.outer.fragment.progressDialog.setProgress((int) ((progressTask.count / total) * 100));
    }
}
