/*
 * Runnable posted on the UI thread once per processed group by the video delete-all task. It
 * raises the task's counter and writes it into the shared progress dialog.
 */
package app.cleaner.ui;

/**
 * UI-thread progress step for the video delete task. The counter is incremented before it is
 * shown, so the first call shows 1.
 */
public class VideosDuplicateDeleteAllProgressUpdater implements Runnable
{
    public final float total;
    public final VideosDuplicateDeleteAllListener.DeleteTask task;
    public VideosDuplicateDeleteAllProgressUpdater(VideosDuplicateDeleteAllListener.DeleteTask task, float total)
    {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run()
    {
        // The message divides by the fragment's current item count, while the bar below uses
        // total, the group count fixed when the task began.
        task.fragment.progressDialog.setMessage("Deleting... "+
                (++task.count) +"/"+ task.fragment.items.size());
        // For example, 4 deleted of a total of 16 sets progress to 25.
        task.fragment.progressDialog.setProgress((int)((task.count/total)*100.0f));
    }
}
