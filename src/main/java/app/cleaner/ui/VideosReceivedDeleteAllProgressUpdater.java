/*
 * Advances the delete-all progress dialog by one file. It pre-increments the task's count, shows
 * that count against the current list size, and sets the percent from the fixed total, so count 5
 * of total 20 gives 25.
 */
package app.cleaner.ui;

/**
 * Progress update for a delete task, posted per file. n is the live list size, and the percent
 * uses total, e.g. 3 of 10 gives 30.
 */
public class VideosReceivedDeleteAllProgressUpdater implements Runnable {

    public final VideosReceivedDeleteAllListener.DeleteTask parentTask;
    public final float total;

    public VideosReceivedDeleteAllProgressUpdater(VideosReceivedDeleteAllListener.DeleteTask parentTask, float total) {
        this.parentTask = parentTask;
        this.total = total;

    }

    @Override
    public void run() {
        String message = "Deleting... " + ++parentTask.count + "/" +
                parentTask.getFragment().items.size();
        parentTask.getFragment().progressDialog.setMessage(message);
        // Dividing as floats before the int cast keeps the fraction until it is scaled; 1 of 3
        // gives 33.
        parentTask.getFragment().progressDialog.setProgress((int) (parentTask.count / total * 100));

    }
}
