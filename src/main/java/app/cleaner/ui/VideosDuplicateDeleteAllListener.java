/*
 * Handles the clear-duplicates button on the video duplicates page. A tap shows a confirmation
 * dialog, and its Delete button starts a DeleteTask. The task snapshots the fragment's groups,
 * deletes every path but the last of each group on a background thread, and posts a progress step
 * after each group. When it finishes, it reloads the page, resets the grid adapter and dismisses
 * the progress dialog. The fragment supplies the deleter, context, list and progress dialog that
 * the task uses.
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
 * Asks for confirmation, then deletes every path except the last one in each duplicate group.
 */
public class VideosDuplicateDeleteAllListener implements View.OnClickListener {
    /**
     * Shared with the nested task, which reaches all of its state through this reference.
     */
    public final VideosDuplicateFragment fragment;

    public VideosDuplicateDeleteAllListener(VideosDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        // A new builder is made on each tap, on the fragment's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle("Clear Duplicates");
        builder.setMessage("Do you want to delete all duplicate Video files?");
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task is built for each confirmation because an AsyncTask instance runs
                // only once.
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
        // show() does not block, so this reload runs as soon as the dialog appears, before any
        // choice. The task reloads again through reloadFrom when it ends.
        fragment.restartLoader();
    }

    // Deletes all but the last path of each duplicate group in the background.
    static class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in onPreExecute and afterwards only read by the background loop.
         */
        List<PathGroup> listed;
        final VideosDuplicateFragment fragment;
        /**
         * Counts groups processed so far. It is raised through VideosDuplicateDeleteAllProgressUpdater on the
         * UI thread.
         */
        public int count = 0;

        DeleteTask(VideosDuplicateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.items);
            // The style is set before show() so that the horizontal bar is used.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setTitle("Please Wait...");
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            fragment.progressDialog.setCancelable(false);
            // Cancellation is switched off, so the dialog stays up until onPostExecute dismisses
            // it.
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // total counts groups, not files. With 4 groups the progress advances by 25 per group,
            // however many paths each group holds.
            final float total = listed.size();
            for (PathGroup pathGroup : listed) {
                List<String> pathNames = pathGroup.paths;
                // Stopping at size() - 1 keeps the last path of each group. A group with one path
                // or none deletes nothing.
                for (int i = 0; i < pathNames.size() - 1; i++) {
                    final String filePath = pathNames.get(i);
                    // Each path goes through the fragment's FileDeleter with the fragment context.
                    // With paths a, b and c, only a and b are passed here.
                    fragment.fileDeleter.delete(filePath, fragment.context);
                }
                // Progress is posted once per group, on the UI thread, after that group's
                // deletions.
                fragment.getActivity().runOnUiThread(new VideosDuplicateDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload is started first; its data arrives later through the fragment's loader
            // callbacks.
            VideosDuplicateFragment.reloadFrom(fragment);
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again redraws the grid from the start with the current items.
            fragment.gridView.setAdapter(fragment.adapter);
            // Checked first so that a dialog which is already gone is not dismissed again.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // The empty-view check is delayed, so it sees the adapter after the reattach above.
            fragment.updateEmptyView();
        }
    }
}
