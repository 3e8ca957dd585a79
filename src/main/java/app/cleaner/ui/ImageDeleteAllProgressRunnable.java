package app.cleaner.ui;

/**
 * Posted on the UI thread once per deleted file. It increments the task's counter, which is safe
 * here because it runs on one thread.
 */
public class ImageDeleteAllProgressRunnable implements Runnable {
    public final ImageDeleteAllClickListener$b$a progressTask;
    public final float total;

    public ImageDeleteAllProgressRunnable(final ImageDeleteAllClickListener$b$a task, float total) {
        progressTask = task;
        this.total = total;
    }

    @Override
    public void run() {
        // The shown denominator is the list size at this moment, while the percentage uses the
        // total fixed at the start.
        progressTask.inner.outer.fragment.progressDialog.setMessage("Deleting... " + (++progressTask.count) + "/" + progressTask.inner.outer.fragment.files.size());
        progressTask.inner.outer.fragment.progressDialog.setProgress((int) (((float) progressTask.count / total) * 100));
    }
}
