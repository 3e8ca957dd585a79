/*
 * Handles the delete-all button of ImagesDuplicateFragment: onClick shows a confirmation dialog,
 * and its Delete button starts a DeleteTask. The task copies the fragment's duplicate groups on
 * the UI thread. On a background thread it deletes all but the last path of each group through the
 * fragment's FileDeleter, posting an ImagesDuplicateDeleteAllProgressUpdater after each group.
 * onPostExecute then reloads, rebinds the adapter, dismisses the progress dialog and re-checks the
 * empty view. The progress dialog is the fragment's single shared instance, created in
 * onCreateView, so the task must not start before the fragment's view exists.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.files.model.PathGroup;

import java.util.List;
import java.util.ArrayList;

/**
 * Asks for confirmation, then deletes duplicate images in a background task with a progress
 * dialog.
 */
public class ImagesDuplicateDeleteAllListener implements View.OnClickListener {
	/**
	 * Supplies the context, file list, FileDeleter, progress dialog, adapter and grid used by the
	 * dialog and the task.
	 */
	public final ImagesDuplicateFragment fragment;

	public ImagesDuplicateDeleteAllListener(ImagesDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(final View v) {
        AlertDialog.Builder clearDuplicatesDialog = new AlertDialog.Builder(fragment.context);
        clearDuplicatesDialog.setTitle("Clear Duplicates");
        clearDuplicatesDialog.setMessage("Do you want to delete all duplicate image files?");
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Each confirmation builds its own task, since an AsyncTask instance can be
                // executed only once.
                new DeleteTask(fragment).execute();
            }
        };
        clearDuplicatesDialog.setPositiveButton("Delete", deleteListener);
        // Cancel only closes the dialog; nothing is deleted.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {

            }
        };
        clearDuplicatesDialog.setNegativeButton("Cancel", cancelListener);
        clearDuplicatesDialog.show();

        // This reload runs as soon as the dialog is shown, before the user answers. The
        // post-delete refresh happens in DeleteTask.onPostExecute.
        fragment.forceReload();
    }

    // Deletes every path of each group except the last one.
    public static class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in onPreExecute and read only by doInBackground, which therefore never touches
         * fragment.files while it works.
         */
        List<PathGroup> listed;
        public final ImagesDuplicateFragment fragment;
        /**
         * Incremented only on the UI thread, by ImagesDuplicateDeleteAllProgressUpdater.
         */
        public int count = 0;

        public DeleteTask(ImagesDuplicateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.files);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setTitle("Please Wait...");
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Progress is counted per group: total is the number of groups, and one tick is posted
            // after each group.
            final float total = listed.size();
            for (PathGroup grp : listed) {
                List<String> paths = grp.paths;
                // size() - 1 keeps each group's last path. A single-path group deletes nothing; an
                // empty group gives -1 and skips the loop.
                for (int i = 0; i < paths.size() - 1; i++) {
                    // For example, a group with paths [a, b, c] deletes a and b and keeps c.
                    fragment.shareHelper.delete(paths.get(i), fragment.context);
                }
                // Example: 4 groups of 3 paths delete 8 files and post 4 updates; the last brings
                // count to 4, and 4 / 4 * 100 gives progress 100.
                fragment.getActivity().runOnUiThread(new ImagesDuplicateDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Forces the shared loader to load again; its result replaces fragment.files in
            // onLoadFinished.
            ImagesDuplicateFragment.forceReloadOf(fragment);
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again makes the grid rebuild its item views from the current
            // list.
            fragment.gridView.setAdapter(fragment.adapter);
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            // Runs after the reload has been requested; updateEmptyView itself waits 500 ms before
            // checking the adapter.
            fragment.updateEmptyView();
        }
    }

}
