package app.cleaner.ui;

public class DeleteProgressUpdater2 implements Runnable {

    public final DeleteProgressTask task;
    public final float total;

    public DeleteProgressUpdater2(DeleteProgressTask task, float total) {
        this.task = task;
        this.total=total;
    }

    @Override
    public void run() {
        // The shared progress counter is incremented here, so each run counts exactly one more
        // deleted item.
        this.task.owner.outer.fragment.progressDialog.setMessage("Deleting... " + ++this.task.progress + "/"
                + this.task.owner.outer.fragment.files.size());
        // total is a float, so the division is not integer division. For example, 3 of 4 gives
        // (int)(0.75 * 100) = 75.
        this.task.owner.outer.fragment.progressDialog.setProgress((int) (this.task.progress / this.total * 100));
    }
}
