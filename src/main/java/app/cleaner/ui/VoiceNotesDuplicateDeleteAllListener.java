/*
 * Handles the clear-duplicates button for voice notes. A click shows a confirmation dialog, and
 * Delete starts a task that works on a copy of the owner's PathGroup items. On a worker thread the
 * task deletes all but one path per group through the owner's fileHelper and posts one progress
 * update per group. It then reloads the owner, rebinds its adapter and dismisses the progress
 * dialog. Progress lives in the task's progress field and the owner's shared progressDialog.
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
 * Confirms, then for each PathGroup in the owner's items deletes every path except the last, on a
 * background thread.
 */
public class VoiceNotesDuplicateDeleteAllListener implements View.OnClickListener {
    /**
     * Owning fragment; its context, items, fileHelper, progressDialog, adapter and gridView are
     * all used here.
     */
    public final VoiceNotesDuplicateFragment owner;

    public VoiceNotesDuplicateDeleteAllListener(VoiceNotesDuplicateFragment owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(final View view) {
        final AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(owner.context);
        // title and message of the dialog
        alertDialog.setTitle("Clear Duplicates");
        alertDialog.setMessage("Do you want to delete all duplicate voice files?");


        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            public void onClick(DialogInterface dialog, int which) {

                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    // Completed-group counter, incremented only inside runnables that run on the
                    // UI thread.
                    int progress = 0;
                    // Set in onPreExecute, which always runs before doInBackground, so it is never
                    // null in the loop.
                    List<PathGroup> listed;

                    protected Void doInBackground(Void... params) {
                        // Float to avoid integer division. With 8 groups, the second update shows
                        // 25.
                        final float total = listed.size();

                        // Iterates the copy, so changes to owner.items during the task do not
                        // change which groups are processed.
                        for (PathGroup group : listed) {
                            List<String> paths = group.paths;

                            // keeps the last copy of each group
                            for (int i = 0; i < paths.size() - 1; i++) {
                                // For paths [a, b, c] this deletes a and b. A group of one or zero
                                // paths deletes nothing, since the bound is 0 or -1.
                                owner.fileHelper.delete(paths.get(i), owner.context);
                                 }

                            // Progress advances once per group, not per file, so N in "k/N" counts
                            // groups.
                            owner.getActivity().runOnUiThread(new Runnable() {

                                public void run() {
                                    // The shown total is owner.items.size() read at this moment,
                                    // while the percentage divides by the copy's size.
                                    owner.progressDialog.setMessage("Deleting... "
                                            + (++progress) + "/" + (owner.items.size()));
                                    owner.progressDialog.setProgress((int) ((progress / total) * 100));
                                }
                            });
                        }

                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);

                        // Reload first, then notify and reattach the adapter to show the result.
                        VoiceNotesDuplicateFragment.refresh(owner);
                        owner.adapter.notifyDataSetChanged();
                        // Setting the adapter again redraws the grid and returns it to the top.
                        owner.gridView.setAdapter(owner.adapter);

                        // The null check covers only the field; the dialog was shown in
                        // onPreExecute.
                        if (owner.progressDialog != null && owner.progressDialog.isShowing())
                            owner.progressDialog.dismiss();
                        owner.updateEmptyView();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The rows as listed now, on the UI thread: a reload that lands while the files are
                        // deleted refills the list, not this copy.
                        listed = new ArrayList<>(owner.items);

                        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // Unlike the sent-video delete, this dialog also gets a title.
                        owner.progressDialog.setTitle("Please Wait...");
                        owner.progressDialog.setMessage("Deleting...");
                        owner.progressDialog.show();
                        owner.progressDialog.setCancelable(false);
                        // The user cannot dismiss the dialog. Only onPostExecute closes it.
                        owner.progressDialog.setCanceledOnTouchOutside(false);
                    }
                };


                // A new task is created per confirmation, since an AsyncTask instance can execute
                // only once.
                task.execute();

            }
        };
        // positive button
        alertDialog.setPositiveButton("Delete", dialogClick);

        DialogInterface.OnClickListener dialogCancel = new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond the dialog closing itself.
            public void onClick(DialogInterface dialog, int id) {

            }
        };
        // negative button
        alertDialog.setNegativeButton("Cancel", dialogCancel);
        // show returns at once; deletion starts only when Delete is pressed.
        alertDialog.show();
        // Runs right after show(), before any deletion. The task reloads again when done.
        owner.reloadData();
    }
}
