/*
 * Handles the delete-all button of the received-videos page. A confirm dialog starts DeleteTask,
 * which deletes each path in the fragment's items through FileDeleter on a background thread. For
 * each file it posts a VideosReceivedDeleteAllProgressUpdater, which reads count and the fragment
 * back through the task to advance the shared progress dialog. On completion the fragment reloads,
 * the adapter is rebound, the dialog is dismissed and the empty view is rechecked.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.files.model.MediaFile;

/**
 * Button handler for VideosReceivedFragment. After confirmation it deletes every entry in the fragment's
 * items.
 */
public class VideosReceivedDeleteAllListener implements View.OnClickListener {

    public final VideosReceivedFragment fragment;

    public VideosReceivedDeleteAllListener(VideosReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        // The builder uses the fragment context that onCreateView sets, so a view must have been
        // created first.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle("Confirm")
                .setMessage("Do you want to delete all received video files?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteTask().execute();
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and changes nothing else.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        // Runs as soon as the dialog is shown, before the user picks a button.
        fragment.reload();
    }

    // Deletes every listed file in the background and reports progress in the dialog
    class DeleteTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Number of files processed so far; only the progress runnable increments it, on the UI
         * thread.
         */
        int count = 0;

        /**
         * Gives the progress runnable, a separate class, a way to reach the enclosing fragment.
         */
        VideosReceivedFragment getFragment() {
            return fragment;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // total is taken once before the loop and is the denominator for the percent.
            float total = fragment.items.size();
            // Iterates the fragment's live list, which still holds every entry until the reload in
            // onPostExecute refills it.
            for (MediaFile item : fragment.items) {
                fragment.fileScanner.delete(item.path, fragment.context);
                // Each progress update is posted to the UI thread, because the dialog must not be
                // touched from this background thread.
                fragment.getActivity().runOnUiThread(new VideosReceivedDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // reload forces the loader to rescan, and onLoadFinished then refills items from the
            // new result.
            VideosReceivedFragment.reloadOf(fragment);
            fragment.adapter.notifyDataSetChanged();
            // Sets the adapter again after notifying, so the grid rebinds from the start.
            fragment.grid.setAdapter(fragment.adapter);
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            fragment.updateEmptyState();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Reuses the dialog created in onCreateView, so the fragment's view must exist before
            // the task starts.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // While deleting, the dialog cannot be closed with back or by tapping outside.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

    }
}
