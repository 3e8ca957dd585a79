/*
 * Runs on the UI thread for each group the delete-all task handles. It pre-increments the task's
 * counter, so the first message reads 1, and then updates the dialog's message and its bar.
 */
package app.cleaner.ui;

/**
 * One step per duplicate group. The task's counter is incremented here and shown against the
 * fragment's current group count.
 */
public class AudiosDuplicateDeleteAllProgressUpdater implements Runnable
{
    public final float total;
    public final AudiosDuplicateDeleteAllListener.AudioDeleteTask task;
    public AudiosDuplicateDeleteAllProgressUpdater(AudiosDuplicateDeleteAllListener.AudioDeleteTask task, float total)
    {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run()
    {
        task.fragment.progressDialog.setMessage("(Al) Deleting... "+
                (++task.deleted) +"/"+ task.fragment.audioFiles.size());
        // total is a float, so this is not integer division. With 3 groups the runs set 33, 66 and
        // then 100.
        task.fragment.progressDialog.setProgress((int)((task.deleted/total)*100.0f));
    }
}
