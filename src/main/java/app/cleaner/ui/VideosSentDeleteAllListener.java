/*
 * Wires the sent-videos delete-all button: a click builds a confirmation dialog whose Delete
 * button starts DeleteTask. The task works on a copy of the fragment's list, deletes each file
 * through the fragment's FileDeleter on a worker thread, and posts a
 * VideosSentDeleteAllProgressUpdater per file. When it finishes, it reloads the list, rebinds the
 * adapter and dismisses the shared progress dialog. Every UI object comes from the fragment, so
 * the fragment's onCreateView must have run before a click.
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
 * Asks for confirmation, then deletes every file in the fragment's list on a background task
 * behind a progress dialog.
 */
public class VideosSentDeleteAllListener implements View.OnClickListener {
    /**
     * Owning fragment; its context, files, progressDialog, fileScanner, adapter and gridView
     * fields are all read here.
     */
    public final VideosSentFragment fragment;

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {

        // fragment.context is assigned in onCreateView, so the button only works once the view has
        // been created.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to delete all sent video files?");

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A new task is built on every confirmation, since an AsyncTask instance can
                // execute only once.
                new DeleteTask().execute();
            }
        };

        builder.setPositiveButton("Delete", onClickListener);
        // The Cancel listener does nothing.
        DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.setNegativeButton("Cancel", onClickListener1);

        builder.show();
        // Runs without waiting for either dialog button.
        fragment.reloadFiles();
    }

    public VideosSentDeleteAllListener(VideosSentFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        List<MediaFile> listed;
        /**
         * Exposed so VideosSentDeleteAllProgressUpdater can reach the fragment through the task it
         * is given.
         */
        public final VideosSentDeleteAllListener outer = VideosSentDeleteAllListener.this;
        /**
         * Number of progress updates run so far; only VideosSentDeleteAllProgressUpdater writes
         * it, on the UI thread.
         */
        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.files);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // The dialog cannot be dismissed by back or by an outside touch while the
            // task runs.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The total is fixed before the loop, so progress is measured against the
            // starting count.
            float total = listed.size();
            for (final MediaFile file : listed) {
                // With 4 listed files, the four posted updates set the progress bar to 25, 50, 75
                // and 100.
                fragment.fileScanner.delete(file.path, fragment.context);
                // Posts one progress update per deletion. The counter is incremented
                // on the UI thread, not here.
                fragment.getActivity().runOnUiThread(new VideosSentDeleteAllProgressUpdater(this, total));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On the UI thread, reloads the list, rebinds the adapter, closes the
            // dialog and checks the empty state again.
            VideosSentFragment.refresh(fragment);
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again redraws the grid from scratch, which also returns it to
            // the top.
            fragment.gridView.setAdapter(fragment.adapter);

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            fragment.updateEmptyView();
        }
    }
}
