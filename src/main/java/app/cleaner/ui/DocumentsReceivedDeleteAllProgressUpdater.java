/*
 * Advances the delete-all progress dialog by one deleted file. ReceivedDeleteTask posts one
 * instance per file to the UI thread, and each run raises the task's shared count.
 */
package app.cleaner.ui;

public class DocumentsReceivedDeleteAllProgressUpdater implements Runnable {

    /**
     * The fragment's dialog and file list are reached through task.owner.fragment.
     */
    public final DocumentsReceivedDeleteAllListener.ReceivedDeleteTask task;
    /**
     * Size of the task's copied list, fixed for the whole run.
     */
    public final float total;

    public DocumentsReceivedDeleteAllProgressUpdater(DocumentsReceivedDeleteAllListener.ReceivedDeleteTask task, float total) {
        this.task = task;
        this.total=total;
    }

    @Override
    public void run() {
        // The shared count counter is incremented here, so each run counts exactly one more
        // deleted item.
        this.task.owner.fragment.progressDialog.setMessage("Deleting... " + ++this.task.count + "/"
                + this.task.owner.fragment.files.size());
        // total is a float, so the division is not integer division. For example, 3 of 4 gives
        // (int)(0.75 * 100) = 75.
        this.task.owner.fragment.progressDialog.setProgress((int) (this.task.count / this.total * 100));
    }
}
