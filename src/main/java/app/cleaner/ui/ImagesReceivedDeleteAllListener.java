/*
 * Drives delete-all for ImagesReceivedFragment: onClick shows a confirmation dialog, and its
 * Delete button runs a DeleteTask. On the UI thread the task copies the fragment's MediaFile list
 * and shows the shared progress dialog. In the background it deletes each file's path through the
 * fragment's fileDeleter, posting an ImagesReceivedDeleteAllProgressUpdater after every file. It
 * then reloads, rebinds the adapter, dismisses the dialog and re-checks the empty view.
 * onPreExecute uses the dialog without a null check, so the dialog must exist before a task
 * starts.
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
 * Asks for confirmation before removing every file in the fragment's list. Files are deleted only
 * from the Delete button's listener.
 */
public class ImagesReceivedDeleteAllListener implements View.OnClickListener {
    /**
     * Supplies the context, file list, fileDeleter, progress dialog, adapter and grid used by the
     * dialog and the task.
     */
    public final ImagesReceivedFragment fragment;

    public ImagesReceivedDeleteAllListener(ImagesReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to delete all received image files?");
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task is built for each confirmation because an AsyncTask instance can be
                // executed only once.
                new DeleteTask(fragment).execute();
            }
        };
        builder.setPositiveButton("Delete", deleteListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            // The Cancel listener does nothing of its own.
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        builder.show();
        // Runs right after show() returns, while the dialog is still open and before any choice is
        // made.
        fragment.restartLoader();
    }

    // Deletes every listed file in the background while the progress dialog counts up.
    static class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in onPreExecute and read only by doInBackground.
         */
        List<MediaFile> listed;
        final ImagesReceivedFragment fragment;
        /**
         * Counts files processed so far. It is raised by ImagesReceivedDeleteAllProgressUpdater on the UI thread.
         */
        public int count = 0;

        DeleteTask(ImagesReceivedFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.files);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // Cancellation is switched off, so the dialog stays up until onPostExecute dismisses
            // it.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A float, so count / total divides without truncating. With an empty list the loop
            // never runs, so no progress update divides by zero.
            final float total = listed.size();
            for (final MediaFile file : listed) {
                // Files are removed one at a time in list order. For example, 5 files give 5
                // deletes and 5 progress posts, the last at count 5 of total 5.
                fragment.fileDeleter.delete(file.path, fragment.context);
                // The dialog is updated through runOnUiThread because this method runs on a
                // background thread.
                fragment.getActivity().runOnUiThread(new ImagesReceivedDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload is started before the adapter is rebound below.
            ImagesReceivedFragment.reloadFrom(fragment);
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again makes the grid rebuild its item views.
            fragment.gridView.setAdapter(fragment.adapter);
            // Checked first so that a dialog which is already gone is not dismissed again.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // Shows or hides the empty placeholder for the list as it now stands.
            fragment.updateEmptyView();
        }
    }
}
