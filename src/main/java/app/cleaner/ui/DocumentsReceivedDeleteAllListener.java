/*
 * Handles the delete-all button on the received documents screen. A click shows a confirmation
 * dialog and at once asks the fragment to reload. Choosing Delete runs ReceivedDeleteTask, which
 * copies the fragment's file list on the UI thread, deletes each path through the fragment's
 * FileDeleter in the background, and posts a DocumentsReceivedDeleteAllProgressUpdater per file.
 * When all deletes finish, the fragment reloads, the grid is rebound, the progress dialog closes
 * and the empty view is checked again. The task and its updater share the task's count field.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.files.model.MediaFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for confirmation, then deletes every received file in the fragment's list behind a progress
 * dialog.
 */
public class DocumentsReceivedDeleteAllListener implements View.OnClickListener {
    /**
     * Supplies the context, fileScanner, files, adapter, grid and progressDialog to both the click
     * handler and the task.
     */
    public final DocumentsReceivedFragment fragment;

    public DocumentsReceivedDeleteAllListener(DocumentsReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(fragment.context);
        adb.setTitle("Confirm");
        adb.setMessage("Do you want to delete all received document files?");
        adb.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @SuppressLint("StaticFieldLeak")
            public void onClick(DialogInterface dialog, int which) {
                // The task starts only from the Delete button. Cancel just closes the dialog.
                new ReceivedDeleteTask().execute();
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty
            }
        });
        adb.show();

        // This runs right after show(), before the user chooses, because the dialog does not
        // block.
        fragment.reloadFiles();

    }

    /** Deletes every received document in the background, updating the progress dialog per file. */
    @SuppressLint("StaticFieldLeak")
    public class ReceivedDeleteTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Filled in onPreExecute, so it is set before doInBackground reads it.
         */
        List<MediaFile> listed;
        /**
         * Lets the progress updater reach the fragment through the task.
         */
        public final DocumentsReceivedDeleteAllListener owner = DocumentsReceivedDeleteAllListener.this;
        /**
         * Changed only by the progress runnable on the UI thread.
         */
        public int count = 0;

        @Override
        protected Void doInBackground(Void... arg0) {
            // Total is a float so per-file progress does not truncate to 0.
            final float total = listed.size();
            for (final MediaFile mediaFile : listed) {
                // Runs on the worker thread, one file at a time, in the order of the copied list.
                fragment.fileScanner.delete(mediaFile.path, fragment.context);
                // Updates are posted to the UI thread in order, one per file.
                fragment.getActivity().runOnUiThread(new DocumentsReceivedDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Reloads only after all deletes have run. Reattaching the adapter redraws the grid.
            DocumentsReceivedFragment.reloadFragment(fragment);
            fragment.adapter.notifyDataSetChanged();
            fragment.fileGrid.setAdapter(fragment.adapter);
            // The dialog may be null or already dismissed.
            if (fragment.progressDialog != null &&
                    fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // Queues the delayed empty-view check after the list has been reloaded and rebound.
            fragment.updateEmptyView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.files);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            // Shown before the first progress Runnable can run, because doInBackground starts only
            // after onPreExecute returns.
            fragment.progressDialog.show();
            // Not cancelable, so progress cannot be dismissed while deletes are still running.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
