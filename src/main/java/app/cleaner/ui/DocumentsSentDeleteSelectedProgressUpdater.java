/*
 * Performs one UI-thread step of the delete-selected progress dialog. Each run increments the
 * DeleteTask's count, shows it over the selection array's size, and sets the bar to count divided
 * by the float total, times 100.
 */
package app.cleaner.ui;

import android.util.SparseBooleanArray;

public class DocumentsSentDeleteSelectedProgressUpdater implements Runnable {
	public final DocumentsSentMultiChoiceListener.DeleteTask task;
	public final SparseBooleanArray checked;
	public final float total;
	
	public DocumentsSentDeleteSelectedProgressUpdater(DocumentsSentMultiChoiceListener.DeleteTask task, SparseBooleanArray checked, float total){
		this.task = task;
		this.checked = checked;
		this.total = total;
	}

	@Override
	public void run()
	{
		// ++task.count runs on the UI thread once per posted runnable. For example, count 3 of
		// total 12 sets progress 25.
		task.getFragment().progressDialog.setMessage("Deleting... " + ++task.count + "/" + checked.size());
		task.getFragment().progressDialog.setProgress((int) (task.count / total * 100));
	}
}
