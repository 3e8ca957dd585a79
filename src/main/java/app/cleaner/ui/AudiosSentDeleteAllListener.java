/*
 * Handles the sent audio page's delete-all button. Each click shows a confirm dialog. Choosing
 * Delete builds a fresh AsyncTask that copies items on the UI thread, calls FileDeleter.delete for
 * each path on a worker thread and posts progress runnables back. When it finishes, it reloads the
 * page, rebinds the adapter, closes the dialog and schedules the empty-view check.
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
 * Asks for confirmation, then deletes every entry of the owner's items list on a background thread
 * and reports progress per file in the owner's progress dialog.
 */
public class AudiosSentDeleteAllListener implements View.OnClickListener {

    /**
     * The page whose file helper, items, dialog, grid and adapter the task works on.
     */
    public final AudiosSentFragment owner;

    public AudiosSentDeleteAllListener(AudiosSentFragment owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(final View view) {
        final AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(owner.context);
        // title and message of the dialog
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage("Do you want to delete all sent audio files?");

        // A new task object is built for each confirmation, since an AsyncTask can be executed
        // only once.
        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            public void onClick(DialogInterface dialog, int which) {

                // progress is changed only inside runnables posted to the UI thread, one increment
                // per file. With 4 items the third update shows "Deleting... 3/4" and 75.
                AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void, Void, Void>() {
                    // Read and written only by the posted runnables, which all run in order on the
                    // UI thread.
                    int progress = 0;
                    // Set in onPreExecute, which finishes before doInBackground reads it.
                    List<MediaFile> listed;

                    protected Void doInBackground(Void... params) {
                        // Float so progress / total is not integer division. On an empty list the
                        // loop never runs and nothing is divided.
                        float total = listed.size();

                        for (MediaFile item : listed) {
                            // Deletes the file on disk by path. owner.items is not changed here;
                            // the list is only reloaded at the end.
                            owner.fileHelper.delete(item.path, owner.context);

                            // Each runnable is queued after its file's delete returns. The dialog
                            // can lag behind the worker but never counts ahead of it.
                            owner.getActivity().runOnUiThread(new Runnable() {

                                public void run() {
                                    owner.progressDialog.setMessage("Deleting... " + (++progress) + "/" + (owner.items.size()));
                                    owner.progressDialog.setProgress((int) ((progress / total) * 100));
                                }
                            });
                        }

                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);

                        // Reload first, then notify and reattach the adapter so the grid shows the
                        // reloaded contents.
                        AudiosSentFragment.refresh(owner);
                        owner.adapter.notifyDataSetChanged();
                        owner.gridView.setAdapter(owner.adapter);

                        // Dismissed only when the dialog is still showing.
                        if (owner.progressDialog != null && owner.progressDialog.isShowing())
                            owner.progressDialog.dismiss();
                        // Schedules the delayed empty-view check after the reload has been
                        // started.
                        owner.updateEmptyView();
                    }

                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The rows as listed now, on the UI thread: a reload that lands while the files are
                        // deleted refills the list, not this copy.
                        listed = new ArrayList<>(owner.items);

                        // The horizontal style gives the bar that setProgress fills from 0 to 100.
                        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        owner.progressDialog.setMessage("Deleting...");
                        owner.progressDialog.show();
                        // The user cannot dismiss the dialog. Only onPostExecute closes it.
                        owner.progressDialog.setCancelable(false);
                        owner.progressDialog.setCanceledOnTouchOutside(false);

                    }
                };


                // onPreExecute runs first, synchronously on this UI thread, and then
                // doInBackground runs on AsyncTask's default executor.
                deleteTask.execute();

            }
        };
        // positive button
        alertDialog.setPositiveButton("Delete", dialogClick);

        DialogInterface.OnClickListener dialogCancel = new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog; nothing is deleted.
            public void onClick(DialogInterface dialog, int id) {

            }
        };
        // negative button
        alertDialog.setNegativeButton("Cancel", dialogCancel);
        alertDialog.show();
        // Runs right after show(), whatever the user chooses. The delete task reloads again when it
        // finishes.
        owner.reloadData();
    }
}
