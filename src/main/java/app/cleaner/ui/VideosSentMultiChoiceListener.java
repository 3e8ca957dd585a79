/*
 * Drives the grid's contextual action mode for sent videos. Each check change sets the title from
 * the grid's checked count and toggles the same position in the adapter's selection. Menu actions
 * then read that adapter selection to share the chosen paths, check every row, or remove the
 * chosen items from the adapter behind the fragment's progress dialog. Creating the mode publishes
 * it in VideosSentFragment.actionMode and hides the fab. Destroying it restores the fab, clears
 * the adapter selection and notifies the shared loader.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import com.zenrolio.whatscleaner.R;

import java.util.ArrayList;

import app.files.model.MediaFile;

/**
 * Multi-select action mode for VideosSentFragment's grid: share, select all and delete. The fab is
 * hidden while the mode is active.
 */
public class VideosSentMultiChoiceListener implements AbsListView.MultiChoiceModeListener {


    public final VideosSentFragment fragment;
    /**
     * Fragment root view, used to find the fab when the mode starts and ends.
     */
    public final View rootView;

    public VideosSentMultiChoiceListener(VideosSentFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // The menu resource supplies the share, select_all and delete items handled below.
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept in a static field so the delete task and other tabs can finish this mode.
        VideosSentFragment.actionMode = mode;

        rootView.findViewById(R.id.fab).setVisibility(View.GONE);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // Returns false because the menu never changes after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each case returns true to mark the click consumed; the mode stays open unless finish is
        // called.
        switch (item.getItemId()) {
            case R.id.share:
                ArrayList<String> paths = new ArrayList<String>();

                // selectedItems maps grid positions to checked flags and is kept up to date by
                // toggleSelection below.
                SparseBooleanArray checked = fragment.adapter.selectedItems;

                // Only true values count, since a SparseBooleanArray can also hold unchecked keys.
                // For keys 2, 5, 7 the paths come out as 7, 5, 2.
                for (int i = (checked.size() - 1); i >= 0; i--) {
                    if (checked.valueAt(i)) {
                        paths.add(fragment.adapter.getFile(checked.keyAt(i)).path);
                    }
                }
                // If no value is true, an empty paths list is still passed on.
                fragment.fileScanner.shareFiles(paths, fragment.context);
                return true;
            case R.id.select_all:

                // Checks every grid row, then marks the adapter's own selection to match.
                for (int i = 0; i < fragment.files.size(); i++) {
                    // Rows already checked stay unchanged; each newly checked row also fires
                    // onItemCheckedStateChanged, which toggles that row in the adapter.
                    fragment.gridView.setItemChecked(i, true);
                }
                fragment.adapter.selectAll();
                return true;
            case R.id.delete:

                final AlertDialog.Builder alertDialog;
                alertDialog = new AlertDialog.Builder(fragment.context);
                // title and message of the dialog
                alertDialog.setTitle("Confirm");
                alertDialog.setMessage("Do you want to delete selected video files");

                // Runs on the UI thread when Delete is pressed, before the task starts.
                DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int which) {
                        // The scroll position is saved here and restored after setAdapter in
                        // onPostExecute, which would otherwise jump to the top.
                        fragment.listState = fragment.gridView.onSaveInstanceState();
                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            // Count of progress runnables already run; it is touched only on the
                            // UI thread.
                            int progress = 0;

                            protected Void doInBackground(Void... params) {
                                SparseBooleanArray checked = fragment.adapter.selectedItems;
                                // The total is the map size, which includes unchecked keys, so a
                                // map of 4 keys with 3 true ends at 75.
                                final float total = checked.size();
                                // Goes from the highest key down, so removing an item never shifts
                                // the positions of keys not yet visited.
                                for (int i = (checked.size() - 1); i >= 0; i--) {

                                    if (checked.valueAt(i)) {
                                        // getFile resolves the position against the adapter's
                                        // contents at this moment.
                                        final MediaFile item = fragment.adapter.getFile(checked.keyAt(i));
                                        fragment.adapter.remove(item);
                                        fragment.getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                fragment.progressDialog.setMessage("Deleting... "
                                                        + (++progress) + "/" + (checked.size()));
                                                // With total 4, the second update shows "2/4" and
                                                // 50.
                                                fragment.progressDialog.setProgress((int) ((progress / total) * 100));

                                            }
                                        });
                                    }
                                }

                                return null;
                            }

                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                fragment.adapter.notifyDataSetChanged();
                                fragment.gridView.setAdapter(fragment.adapter);

                                // The dialog is dismissed before the mode is finished, so it
                                // closes first.
                                if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                                    fragment.progressDialog.dismiss();
                                if (fragment.listState != null) {
                                    fragment.gridView.onRestoreInstanceState(fragment.listState);
                                }
                                // Ends selection mode after the task. onDestroyActionMode then
                                // restores the fab and clears the adapter selection.
                                if (VideosSentFragment.actionMode != null)
                                    VideosSentFragment.actionMode.finish();
                                // Queues the empty-state check, which reads the adapter count 500
                                // ms later.
                                fragment.updateEmptyView();
                            }


                            // Runs on the UI thread before doInBackground, so the dialog is
                            // showing before any removal.
                            protected void onPreExecute() {
                                super.onPreExecute();

                                fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                fragment.progressDialog.setMessage("Deleting...");
                                fragment.progressDialog.show();
                                fragment.progressDialog.setCancelable(false);
                                fragment.progressDialog.setCanceledOnTouchOutside(false);

                            }
                        };
                        // A new task is built for every confirmation, as an AsyncTask instance
                        // runs only once.
                        task.execute();

                    }
                };
                // positive button
                alertDialog.setPositiveButton("Delete", confirmDeleteListener);

                DialogInterface.OnClickListener dialogCancel = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel also leaves selection mode.
                        mode.finish();

                    }
                };
                // negative button
                alertDialog.setNegativeButton("Cancel", dialogCancel);
                // show returns at once; the buttons run their listeners later on the UI thread.
                alertDialog.show();
                // Runs right after show(), before any item is removed.
                fragment.reloadFiles();

                return true;
        }
        // Unhandled menu items return false, so the mode does not consume them.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // VideosSentFragment.loader must be assigned before selection mode ends.
        VideosSentFragment.loader.onContentChanged();
        rootView.findViewById(R.id.fab).setVisibility(View.VISIBLE);

        // Clearing the adapter selection keeps the next action mode from starting with old
        // positions.
        fragment.adapter.removeSelection();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                          boolean checked) {
        // The title is the number of checked rows, for example "3".
        mode.setTitle("" + fragment.gridView.getCheckedItemCount());
        // The adapter toggles per callback, so it stays in step with the grid only if every check
        // change passes through here.
        fragment.adapter.toggleSelection(position);
    }
}
