/*
 * Drives the contextual action bar that the grid's modal multi-choice mode opens.
 * onCreateActionMode inflates the menu, stores the mode on the fragment and hides the floating
 * button. onDestroyActionMode shows the button again, marks the loader's content as changed and
 * drops the adapter's selection. Each check change toggles a position in adapter.selectedItems,
 * which share, select all and delete then read. Delete asks for confirmation and runs DeleteTask,
 * which removes the selected entries off the main thread, then re-binds the adapter, restores the
 * scroll position and ends the action mode.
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
import app.ui.adapter.VoiceNotesFileAdapter;

/**
 * Contextual action bar for the voice grid. Share, select all and delete all act on
 * adapter.selectedItems, not on the grid's checked state.
 */
public class VoiceNotesFileMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    /**
     * The fragment's root view, used to find the floating button and hide or show it.
     */
    public final View view;
    public final VoiceNotesFileFragment fragment;

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Unknown menu ids return false so the framework can handle them; every handled branch
        // returns true.
        int itemId = menuItem.getItemId();
        if (itemId != R.id.delete) {
            if (itemId != R.id.select_all) {
                if (itemId != R.id.share) {
                    return false;
                }
                // Positions are walked from the highest selected one down, so the paths come out
                // in descending order. For example, selections 1 and 4 give the path for 4 first,
                // then 1.
                ArrayList<String> arrayList = new ArrayList<>();
                SparseBooleanArray selectedItems = fragment.adapter.selectedItems;
                // Only entries whose value is true are shared, because a SparseBooleanArray can
                // also hold false entries.
                for (int size = selectedItems.size() - 1; size >= 0; size--) {
                    if (selectedItems.valueAt(size)) {
                        arrayList.add(fragment.adapter.getFile(selectedItems.keyAt(size)).path);
                    }
                }
                fragment.fileStore.shareFiles(arrayList, fragment.context);
                return true;
            }
            // Checking rows in modal mode fires onItemCheckedStateChanged for each row whose state
            // changes.
            for (int i = 0; i < fragment.items.size(); i++) {
                fragment.gridView.setItemChecked(i, true);
            }
            // Each setItemChecked above also toggles selectedItems through
            // onItemCheckedStateChanged, so the loop below forces every position to true
            // afterwards, whatever the toggles left.
            VoiceNotesFileAdapter fileInfoAdapter = fragment.adapter;
            // The bound is size(), so with 5 items indices 0 to 4 are set here.
            for (int i2 = 0; i2 < fileInfoAdapter.items.size(); i2++) {
                fileInfoAdapter.selectedItems.put(i2, true);
            }
            fileInfoAdapter.notifyDataSetChanged();
        } else {
            // Deleting needs confirmation. The scroll state is saved before the task starts and
            // restored after it ends.
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(fragment.context);
            confirmDialog.setTitle("Confirm");
            confirmDialog.setMessage("Do you want to delete selected Voice files");
            DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // setAdapter in onPostExecute resets the grid, so the state is saved here and
                    // restored afterwards.
                    fragment.listState = fragment.gridView.onSaveInstanceState();
                    // With execute, onPreExecute and onPostExecute run on the UI thread and
                    // doInBackground runs on a worker thread.
                    new DeleteTask().execute();
                }
            };
            confirmDialog.setPositiveButton("Delete", deleteListener);
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Ending the action mode also clears the adapter selection through
                    // onDestroyActionMode.
                    actionMode.finish();
                }
            };
            confirmDialog.setNegativeButton("Cancel", cancelListener);
            confirmDialog.show();
            // This runs as soon as the dialog is requested, before the user has answered.
            fragment.forceReload();
        }
        return true;
    }

                    /**
                     * Removes every selected entry from the adapter on a worker thread while the
                     * fragment's shared progress dialog is shown, then rebuilds the grid on the UI
                     * thread and ends the action mode.
                     */
                    @SuppressLint("StaticFieldLeak")
                    public class DeleteTask extends AsyncTask<Void, Void, Void> {
                        /**
                         * Starts at 0 and is never changed inside this class. The task passes
                         * itself to each progress updater.
                         */
                        public int count = 0;
                        /**
                         * Copies the enclosing listener's fragment so the task's methods can name
                         * it directly.
                         */
                        public final VoiceNotesFileFragment fragment = VoiceNotesFileMultiChoiceListener.this.fragment;

                        @Override
                        public Void doInBackground(Void... voidArray) {
                            SparseBooleanArray selectedPositions = fragment.adapter.selectedItems;
                            // The total counts every entry in the array, whether true or false.
                            float size = selectedPositions.size();
                            // Keys are sorted ascending and walked from the highest down, so each
                            // removal from items only shifts positions that have already been
                            // handled.
                            for (int selectionIndex = selectedPositions.size(); --selectionIndex >= 0; ) {
                                if (selectedPositions.valueAt(selectionIndex)) {
                                        // getFile turns the selected position into its MediaFile,
                                        // and that object is then removed from the adapter.
                                        MediaFile item = fragment.adapter.getFile(selectedPositions.keyAt(selectionIndex));
                                        VoiceNotesFileAdapter fileInfoAdapter = fragment.adapter;
                                        fileInfoAdapter.remove(item);
                                        // Posts one progress update to the UI thread for each
                                        // deleted file.
                                        fragment.getActivity().runOnUiThread(new VoiceNotesFileDeleteSelectedProgressUpdater(this, selectedPositions, size));
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            fragment.adapter.notifyDataSetChanged();
                            fragment.gridView.setAdapter(fragment.adapter);
                            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                                fragment.progressDialog.dismiss();
                            }
                            if (fragment.listState != null) {
                                fragment.gridView.onRestoreInstanceState(fragment.listState);
                            }
                            // Finishing the action mode runs onDestroyActionMode, which clears the
                            // selection.
                            if (fragment.actionMode != null) {
                                fragment.actionMode.finish();
                            }
                            fragment.updateEmptyView();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            // Style 1 is STYLE_HORIZONTAL, which is needed for percentage progress
                            // to be shown.
                            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            fragment.progressDialog.setMessage("Deleting...");
                            fragment.progressDialog.show();
                            fragment.progressDialog.setCancelable(false);
                            fragment.progressDialog.setCanceledOnTouchOutside(false);
                        }
                    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // onContentChanged makes a started loader load again, and a stopped loader marks its
        // content as changed.
        fragment.loader.onContentChanged();
        // Restores the button that onCreateActionMode hid.
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        VoiceNotesFileAdapter fileInfoAdapter = fragment.adapter;
        // Replacing the array discards every selection at once.
        fileInfoAdapter.selectedItems = new SparseBooleanArray();
        fileInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long j, boolean z) {
        // The title shows the grid's checked count, while the adapter's selection is toggled
        // separately, regardless of z.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // getCheckedItemCount counts the grid's own checked cells; for example, 3 checked cells
        // give the title "3".
        sb.append(fragment.gridView.getCheckedItemCount());
        actionMode.setTitle(sb.toString());
        VoiceNotesFileAdapter fileInfoAdapter = fragment.adapter;
        // toggles the adapter's own selection state for this position
        boolean selected = !fileInfoAdapter.selectedItems.get(i);
        if (selected) {
            fileInfoAdapter.selectedItems.put(i, selected);
        } else {
            fileInfoAdapter.selectedItems.delete(i);
        }
        fileInfoAdapter.notifyDataSetChanged();
    }

    public VoiceNotesFileMultiChoiceListener(VoiceNotesFileFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // The delete, select_all and share ids handled in onActionItemClicked are expected to come
        // from this menu.
        actionMode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Stored on the fragment so the delete task can finish it later.
        fragment.actionMode = actionMode;
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
