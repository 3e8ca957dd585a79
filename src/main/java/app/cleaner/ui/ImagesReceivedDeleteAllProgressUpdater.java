/*
 * Runs on the UI thread once per file that ImagesReceivedDeleteAllListener.DeleteTask deletes. It
 * raises the task's count and shows it against the fragment's current list size, and as a
 * percentage of the fixed total.
 */
package app.cleaner.ui;

public class ImagesReceivedDeleteAllProgressUpdater implements Runnable {
    public final ImagesReceivedDeleteAllListener.DeleteTask task;
    public final float total;

    public ImagesReceivedDeleteAllProgressUpdater(ImagesReceivedDeleteAllListener.DeleteTask task, float total) {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run() {
        // The pre-increment makes the first update read 1/n. With 4 items the bar steps through
        // 25, 50, 75 and 100.
        task.fragment.progressDialog.setMessage("Deleting... " + ++task.count + "/" + task.fragment.files.size());
        task.fragment.progressDialog.setProgress((int) (task.count / total * 100));
    }
}
