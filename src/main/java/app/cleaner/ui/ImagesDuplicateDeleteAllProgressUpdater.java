/*
 * Posted to the UI thread by ImagesDuplicateDeleteAllListener.DeleteTask after each group; each
 * run raises the task's shared count by one and updates the fragment's progress dialog text and
 * bar.
 */
package app.cleaner.ui;

public class ImagesDuplicateDeleteAllProgressUpdater implements Runnable {
	public final ImagesDuplicateDeleteAllListener.DeleteTask task;
	/**
	 * Group count captured by the task, held as a float so the division keeps its fraction.
	 */
	public final float total;
	
	public ImagesDuplicateDeleteAllProgressUpdater(ImagesDuplicateDeleteAllListener.DeleteTask task, float total){
		this.task = task;
		this.total = total;
	}
	
	@Override
	public void run() {
		// count is divided as a float by the group total. For example, 2 of 8 groups gives
		// progress 25.
		task.fragment.progressDialog.setMessage("Deleting... " + ++task.count + "/" + task.fragment.files.size());
		task.fragment.progressDialog.setProgress((int) (task.count / total * 100));

	}
}
