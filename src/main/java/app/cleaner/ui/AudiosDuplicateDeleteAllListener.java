/*
 * Wires the duplicate-audio delete-all button. A click shows a confirmation dialog, and Delete
 * starts an AudioDeleteTask. The task copies the fragment's groups on the UI thread and deletes
 * all but the last path of each group in the background. It posts one
 * AudiosDuplicateDeleteAllProgressUpdater per group, then reloads and rebinds the grid and
 * dismisses the progress dialog. The task, the updater and the fragment share the fragment's
 * progressDialog and the task's deleted counter.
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
 * Asks for confirmation, then deletes duplicate audio files, keeping one path per group.
 */
public class AudiosDuplicateDeleteAllListener implements View.OnClickListener
{
    /**
     * Source of everything the task uses: context, mediaHelper, audioFiles, adapter, gridView and
     * progressDialog.
     */
    public final AudiosDuplicateFragment fragment;
    public AudiosDuplicateDeleteAllListener(AudiosDuplicateFragment clickListener)
    {
        fragment = clickListener;
    }

    @SuppressLint("StaticFieldLeak") @Override
    public void onClick(View v)
    {
        // create new alertDialog builder
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.context);
        // Explain the action to the user
        dialog.setTitle("Clear Duplicates");
        dialog.setMessage("Do you want to delete all duplicate Audio files?");
        // Delete duplicates
        dialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @SuppressLint("StaticFieldLeak") @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Deletion runs off the UI thread; progress comes back through
                    // AudiosDuplicateDeleteAllProgressUpdater.
                    new AudioDeleteTask(fragment).execute();

                }
            });
        // Cancel only closes the dialog; no task is created.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){}
            });
        dialog.show();
        // This runs right after the dialog appears, without waiting for either button, and it only
        // forces a load if the static loader has been set.
        fragment.reloadFiles();
    }

    // Deletes every duplicate except the last one of each group
    static class AudioDeleteTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Filled in onPreExecute, which execute() runs before doInBackground, so doInBackground
         * never sees it null.
         */
        List<PathGroup> listed;
        final AudiosDuplicateFragment fragment;
        /**
         * Starts at 0 for each task. Only the progress updater changes it, on the UI thread, so
         * the background loop never touches it.
         */
        public int deleted = 0;

        AudioDeleteTask(AudiosDuplicateFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // Progress counts groups, not files: there is one update per group however many paths
            // it holds.
            float total = listed.size();
            // An empty list posts no update; onPostExecute then just reloads and closes the
            // dialog.
            for (PathGroup group : listed) {
                List<String> paths = group.paths;
                // Stopping at size minus one keeps the last path of each group; a group with one
                // path or none deletes nothing.
                for (int j = 0; j < paths.size() - 1; j++) {
                    // For a group of three paths this runs for j = 0 and 1, deleting those two and
                    // keeping the third.
                    fragment.mediaHelper.delete(paths.get(j), fragment.context);
                }
                // Posted to the UI thread because the dialog belongs to it.
                fragment.getActivity().runOnUiThread(new AudiosDuplicateDeleteAllProgressUpdater(this, total));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Call reload files
            AudiosDuplicateFragment.refreshData(fragment);
            // Notify first, then set the same adapter again, which makes the grid rebuild its rows
            // from scratch.
            fragment.adapter.notifyDataSetChanged();
            fragment.gridView.setAdapter(fragment.adapter);
            // The guard means a dialog that is already gone is not dismissed twice.
            if(fragment.progressDialog != null && fragment.progressDialog.isShowing()){
                fragment.progressDialog.dismiss();
            }
            // Safe to call here because onPostExecute runs on the main thread, which
            // updateEmptyView's Handler needs.
            fragment.updateEmptyView();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(fragment.audioFiles);
            // Configured before show() so the horizontal bar is in place before the first progress
            // update arrives.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setTitle("Please Wait...");
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            fragment.progressDialog.setCancelable(false);
            // Not cancellable, so the dialog stays until onPostExecute dismisses it.
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
