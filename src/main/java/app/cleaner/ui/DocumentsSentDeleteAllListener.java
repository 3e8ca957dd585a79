/*
 * Deletes every sent document after a confirmation dialog. The click shows the dialog, and its
 * Delete button starts SentDeleteTask. The task copies the fragment's file list on the UI thread
 * and deletes each file through the fragment's FileDeleter off the main thread. For each file it
 * posts a DocumentsSentDeleteAllProgressUpdater that advances the shared progress dialog. When the
 * loop ends, it reloads the list, rebinds the adapter, dismisses the dialog and refreshes the
 * empty-state view. The progress count lives in the task and is changed only by those updaters.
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
 * Asks for confirmation, then deletes every file in the fragment's list behind a progress dialog.
 */
public class DocumentsSentDeleteAllListener implements View.OnClickListener {
    /**
     * Supplies the context, file list, deleter, progress dialog and grid that both the click
     * handler and the task use.
     */
    public final DocumentsSentFragment fragment;

    public DocumentsSentDeleteAllListener(DocumentsSentFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(fragment.context);
        adb.setTitle("Confirm");
        adb.setMessage("Do you want to delete all sent document files?");
        adb.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @SuppressLint("StaticFieldLeak")
            public void onClick(DialogInterface dialog, int which) {
                // The task starts only from the Delete button. Cancel just closes the dialog.
                new SentDeleteTask().execute();
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty
            }
        });
        adb.show();

        // This runs right after show(), before the user answers, because the dialog does not
        // block.
        fragment.reloadFiles();
    }

    /** Deletes every sent document in the background, updating the progress dialog per file. */
    @SuppressLint("StaticFieldLeak")
    public class SentDeleteTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Filled in onPreExecute, which runs before doInBackground reads it, so the loop never
         * sees it unset.
         */
        List<MediaFile> listed;
        /**
         * Lets the progress updater reach the fragment through the task.
         */
        public final DocumentsSentDeleteAllListener owner = DocumentsSentDeleteAllListener.this;
        /**
         * Changed only by DocumentsSentDeleteAllProgressUpdater on the UI thread.
         */
        public int count = 0;

        @Override
        protected Void doInBackground(Void... arg0) {

            // Total is a float so the progress division never truncates to 0.
            final float total = listed.size();
            for (final MediaFile mediaFile : listed) {
                // Deletes run one after another on the task's worker thread. Progress advances
                // after every delete call, whatever that call did.
                fragment.fileHelper.delete(mediaFile.path, fragment.context);
                // Each update is posted to the UI thread. Posts run in order, so the shown count
                // rises by one per file.
                fragment.getActivity().runOnUiThread(new DocumentsSentDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The list is reloaded only after every delete has run. The adapter is then reattached
            // to redraw the grid.
            DocumentsSentFragment.refresh(fragment);
            fragment.adapter.notifyDataSetChanged();
            fragment.gridView.setAdapter(fragment.adapter);
            // The dialog may be null or already closed.
            if (fragment.progressDialog != null &&
                    fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // The empty-state check is delayed inside updateEmptyView, so it reads the adapter
            // count 500 ms from now.
            fragment.updateEmptyView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.files);
            // The dialog is set up before show so it opens as a horizontal bar with the starting
            // message.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // Not cancelable, so the dialog cannot be closed while deletes are still running.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
