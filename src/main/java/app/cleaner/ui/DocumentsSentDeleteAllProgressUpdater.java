/*
 * Performs one UI-thread step of the delete-all progress dialog. Each run increments the owning
 * task's count and shows it against the fragment's current list size. It sets the bar to that
 * count as a percentage of the total captured when the task started.
 */
package app.cleaner.ui;

public class DocumentsSentDeleteAllProgressUpdater implements Runnable {
    public final DocumentsSentDeleteAllListener.SentDeleteTask task;
    public final float total;

    public DocumentsSentDeleteAllProgressUpdater(DocumentsSentDeleteAllListener.SentDeleteTask task, float total) {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run() {
        // Runs once per deleted file. The pre-increment makes the first message read 1/n.
        this.task.owner.fragment.progressDialog.setMessage("Deleting... " + (++this.task.count) + "/" + this.task.owner.fragment.files.size());
        // Float division: 2 of 5 gives 40.
        this.task.owner.fragment.progressDialog.setProgress((int) ((this.task.count / total) * 100));
    }
}
