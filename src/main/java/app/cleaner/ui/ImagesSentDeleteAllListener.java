/*
 * Handles the delete-all button of ImagesSentFragment. A click shows a confirmation dialog, and
 * Delete starts DeleteTask. DeleteTask snapshots the fragment's file list and shows a horizontal
 * progress dialog. On a worker thread it deletes each file through the fragment's FileDeleter and
 * posts one ImagesSentDeleteAllProgressUpdater per file. When it ends it reloads the list,
 * reattaches the adapter, dismisses the dialog and rechecks the empty view.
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
 * Asks for confirmation before deleting every file in the owner's list; nothing is deleted unless
 * the "Delete" button is pressed.
 */
public class ImagesSentDeleteAllListener implements View.OnClickListener {
    /**
     * The fragment whose context, list, FileDeleter, adapter and progress dialog the task uses.
     */
    public final ImagesSentFragment owner;

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        // The builder uses the fragment's stored context, which is only set once the fragment's
        // view has been created.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(owner.context);
        confirmDialog.setTitle("Confirm");
        confirmDialog.setMessage("Do you want to delete all sent image files?");
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion runs off the UI thread, and each press of "Delete" starts a new task.
                new DeleteTask().execute();
            }
        };
        confirmDialog.setPositiveButton("Delete", deleteListener);
        // The cancel handler is empty, so choosing Cancel starts no work here.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        };
        confirmDialog.setNegativeButton("Cancel", cancelListener);
        confirmDialog.show();
        // This runs as soon as the dialog is requested, before the user has answered.
        owner.restartLoader();
    }

    public ImagesSentDeleteAllListener(ImagesSentFragment owner) {
        this.owner = owner;
    }

    /**
     * Shows a progress dialog, deletes each file on a worker thread, then reloads the grid on the
     * UI thread.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Null until onPreExecute fills it.
         */
        List<MediaFile> listed;
        /**
         * Raised by each progress runnable on the UI thread, never by the worker.
         */
        public int count = 0;
        // lets the progress runnable reach the owning fragment
        final ImagesSentDeleteAllListener listener = ImagesSentDeleteAllListener.this;

        @Override
        public Void doInBackground(Void... voidArray) {
            // The total is fixed before the loop. With an empty list the loop never runs, so no
            // progress update is posted and nothing is divided by zero.
            float size = listed.size();
            for (MediaFile file: listed) {
                // No result is read from delete, so every listed file posts one update whether or
                // not it was removed.
                owner.fileManager.delete(file.path, owner.context);
                // Progress views may only be touched on the main thread, so one runnable is posted
                // per deleted file.
                owner.getActivity().runOnUiThread(new ImagesSentDeleteAllProgressUpdater(this, size));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Starts a reload from disk, so deleted files drop out of the grid once that load
            // finishes.
            ImagesSentFragment.reloadFiles(owner);
            owner.adapter.notifyDataSetChanged();
            // Reattaching the adapter makes the grid rebuild its rows from the adapter.
            owner.grid.setAdapter(owner.adapter);
            if (owner.progressDialog != null && owner.progressDialog.isShowing())
                owner.progressDialog.dismiss();
            // Queued after the reload starts; its check runs half a second later.
            owner.updateEmptyView();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(owner.files);
            // The horizontal style is needed for the setProgress percentages to be shown.
            owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            owner.progressDialog.setMessage("Deleting...");
            owner.progressDialog.show();
            // Back and outside touches cannot close the dialog; only onPostExecute dismisses it.
            owner.progressDialog.setCancelable(false);
            owner.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
