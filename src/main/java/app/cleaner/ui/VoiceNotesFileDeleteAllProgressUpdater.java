/*
 * Posted once per deleted file by the delete-all task to advance its progress dialog; the running
 * count is kept on the task, so successive instances continue one tally.
 */
package app.cleaner.ui;

public class VoiceNotesFileDeleteAllProgressUpdater  implements Runnable {
    public final VoiceNotesFileDeleteAllListener.DeleteClickListener.DeleteTask task;
    /**
     * A float, so progress / total divides in floating point instead of truncating to 0.
     */
    public final float total;

    public VoiceNotesFileDeleteAllProgressUpdater(VoiceNotesFileDeleteAllListener.DeleteClickListener.DeleteTask task, float total) {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run() {
        // Runs on the UI thread, and each run counts one deleted file; the shown total is the list
        // size at the moment of the update.
        task.clickListener.listener.fragment.progressDialog.setMessage("Deleting... " + (++task.progress) + "/" + task.clickListener.listener.fragment.items.size());
        // For example, 2 done with total 8 gives (int)(0.25 * 100) = 25.
        task.clickListener.listener.fragment.progressDialog.setProgress((int) (task.progress / total * 100.0F));
    }
}
