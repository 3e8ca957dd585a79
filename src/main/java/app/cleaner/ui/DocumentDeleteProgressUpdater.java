package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class DocumentDeleteProgressUpdater implements Runnable {
    public final MultiChoiceListener.DeleteClickListener.DeleteTask task;
    public final SparseBooleanArray selected;
    public final float total;

    public DocumentDeleteProgressUpdater(MultiChoiceListener.DeleteClickListener.DeleteTask task, SparseBooleanArray selected, float total) {
        this.task = task;
        this.selected = selected;
        this.total = total;
    }

    @Override
    public void run() {
        // Pre-increments the task's shared counter, so each run counts one item; it touches the
        // dialog, so it must run on the UI thread.
        task.clickListener.listener.fragment.progressDialog.setMessage("Deleting... " + ++task.progress + "/" + selected.size());
        // For example, progress 3 with total 4 gives (int)(0.75 * 100) = 75.
        task.clickListener.listener.fragment.progressDialog.setProgress((int) (task.progress / total * 100.0F));
    }
}
