/*
 * Carries one delete-all progress step to the fragment's dialog. The counter lives on the task, so
 * successive runnables continue the same count rather than each starting from zero.
 */
package app.cleaner.ui;

/**
 * Runs on the UI thread once per duplicate group. The message shows groups done out of
 * host.documents.size(), and the bar shows the same ratio against total as a percentage.
 */
public class DocumentsDuplicateDeleteAllProgressUpdater implements Runnable {

    public final DocumentsDuplicateDeleteAllListener.DuplicateDeleteTask task;
    public final float total;

    public DocumentsDuplicateDeleteAllProgressUpdater(DocumentsDuplicateDeleteAllListener.DuplicateDeleteTask duplicateDeleteTask, float total) {
        this.task = duplicateDeleteTask;
        this.total = total;
    }

    public void run() {
        // The pre-increment makes the first message read 1 rather than 0.
        this.task.getHost().progressDialog.setMessage("Deleting... " + (++this.task.progress) + "/" + this.task.getHost().documents.size());
        // Float division keeps the fraction. For example, 2 of 3 groups gives 0.667 * 100 = 66.7,
        // which the int cast truncates to 66.
        this.task.getHost().progressDialog.setProgress((int) ((this.task.progress / this.total) * 100.0f));
    }
}
