package app.cleaner.ui;

/**
 * UI-thread progress step for the video delete task. The counter is incremented before it is
 * shown, so the first call shows 1.
 */
public class VideoDeleteProgressUpdater implements Runnable
{
    public final float total;
    public final VideoDeleteTask task;
    public VideoDeleteProgressUpdater(VideoDeleteTask task, float total)
    {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run()
    {
        task.outer.owner.fragment.progressDialog.setMessage("Deleting... "+
                (++task.deleted) +"/"+ task.outer.owner.fragment.files.size());
        // For example, 4 deleted of a total of 16 sets progress to 25.
        task.outer.owner.fragment.progressDialog.setProgress((int)((task.deleted/total)*100.0f));
    }
}
