/*
 * Clears duplicate documents for DocumentsDuplicateFragment. A confirmation dialog leads to
 * DuplicateDeleteTask. The task snapshots the fragment's groups on the UI thread, deletes every
 * path but the last in each group on a background thread, and posts one progress runnable per
 * group. When it finishes, it restarts the loader, re-attaches the adapter, dismisses the dialog
 * and rechecks the empty view. Cancel only closes the dialog.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.files.model.PathGroup;
import java.util.ArrayList;

/**
 * Click handler for DocumentsDuplicateFragment's clear-duplicates button. It asks for confirmation, then
 * deletes all but one path in each group in the background.
 */
public class DocumentsDuplicateDeleteAllListener implements View.OnClickListener {
    /**
     * Owning fragment. It supplies the context, the FileDeleter, the documents list, the progress
     * dialog and the grid.
     */
    public final DocumentsDuplicateFragment host;

    public DocumentsDuplicateDeleteAllListener(DocumentsDuplicateFragment documentDuplicateFragment) {
        this.host = documentDuplicateFragment;
    }

    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.host.context);
        builder.setTitle("Clear Duplicates");
        builder.setMessage("Do you want to delete all duplicate document files?");

        // Delete starts a new task each time it is pressed. An AsyncTask instance can be executed
        // only once.
        DeleteDialogListener deleteDialogListener = new DeleteDialogListener();

        builder.setPositiveButton("Delete", deleteDialogListener);
        CancelDialogListener cancelDialogListener = new CancelDialogListener();
        builder.setNegativeButton("Cancel", cancelDialogListener);
        builder.show();
        // builder.show() does not block, so the loader restarts right away, before the user
        // answers the dialog.
        this.host.restartLoader();
    }

    private class DeleteDialogListener implements DialogInterface.OnClickListener {
        DeleteDialogListener() {
        }

        @SuppressLint("StaticFieldLeak")
        public void onClick(DialogInterface dialogInterface, int pressedButton) {
            // The task object is created on the UI thread, so onPreExecute also runs there before
            // the background work.
            new DuplicateDeleteTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class DuplicateDeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Copy of host.documents taken in onPreExecute. doInBackground walks only this list.
         */
        List<PathGroup> listed;
        /**
         * Number of groups reported so far. Each posted progress runnable advances it on the UI
         * thread.
         */
        public int progress = 0;

        // Lets the progress runnable reach the hosting fragment.
        DocumentsDuplicateFragment getHost() {
            return host;
        }

        public Void doInBackground(Void... voids) {
            // The total is the number of groups, not files. For example, 4 groups give 25, 50, 75,
            // 100.
            float size = listed.size();
            // A group with zero or one path deletes nothing but still advances the progress by one
            // step.
            for (PathGroup next : listed) {
                // Paths of one duplicate group. With three paths, indexes 0 and 1 are deleted and
                // index 2 remains.
                List<String> list = next.paths;
                // the last path of each group is kept
                for (int i = 0; i < list.size() - 1; i++) {
                    // Deletion is delegated to the fragment's FileDeleter, with the fragment's
                    // context, once for each path.
                    DocumentsDuplicateDeleteAllListener.this.host.fileManager.delete(list.get(i), DocumentsDuplicateDeleteAllListener.this.host.context);
                }
                // One runnable is posted per group after its deletions, so the bar moves in
                // group-sized steps.
                DocumentsDuplicateDeleteAllListener.this.host.getActivity().runOnUiThread(new DocumentsDuplicateDeleteAllProgressUpdater(this, size));
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Restarts the loader so the groups are rebuilt from the files that remain.
            DocumentsDuplicateFragment.refreshList(DocumentsDuplicateDeleteAllListener.this.host);
            DocumentsDuplicateDeleteAllListener.this.host.adapter.notifyDataSetChanged();
            // Re-setting the adapter makes the grid rebuild its rows from the adapter.
            DocumentsDuplicateDeleteAllListener.this.host.gridView.setAdapter(DocumentsDuplicateDeleteAllListener.this.host.adapter);
            // Dismisses the dialog only when it exists and is still showing.
            if (!(DocumentsDuplicateDeleteAllListener.this.host.progressDialog == null || !DocumentsDuplicateDeleteAllListener.this.host.progressDialog.isShowing() || DocumentsDuplicateDeleteAllListener.this.host.progressDialog == null)) {
                DocumentsDuplicateDeleteAllListener.this.host.progressDialog.dismiss();
            }
            // updateEmptyView checks the adapter count 500 ms later, after the reload has had a
            // chance to land.
            DocumentsDuplicateDeleteAllListener.this.host.updateEmptyView();
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(DocumentsDuplicateDeleteAllListener.this.host.documents);
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, needed for setProgress percentages.
            DocumentsDuplicateDeleteAllListener.this.host.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            DocumentsDuplicateDeleteAllListener.this.host.progressDialog.setTitle("Please Wait...");
            DocumentsDuplicateDeleteAllListener.this.host.progressDialog.setMessage("Deleting...");
            DocumentsDuplicateDeleteAllListener.this.host.progressDialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            DocumentsDuplicateDeleteAllListener.this.host.progressDialog.setCancelable(false);
            DocumentsDuplicateDeleteAllListener.this.host.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Empty handler for the negative button. The dialog closes on its own when the button is
     * pressed.
     */
    private class CancelDialogListener implements DialogInterface.OnClickListener {
        CancelDialogListener() {
        }

        /**
         * Cancel does nothing beyond the dialog closing.
         */
        public void onClick(DialogInterface dialogInterface, int pressedButton) {
        }
    }
}
