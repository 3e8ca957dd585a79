/*
 * Drives the duplicate grid's modal selection. Checking a cell toggles its position in the
 * adapter's selectedItems, which then holds only selected positions; the action menu offers
 * delete, share and select all. Delete asks for confirmation, then a DeleteTask removes the
 * selected groups off the UI thread, posting one progress update per group; when done it
 * re-attaches the adapter, restores scroll and finishes the mode. Ending the mode, however it
 * happens, resets the selection, shows the fab again and asks the loader to reload.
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

import app.ui.adapter.VoiceNotesDuplicateAdapter;
import app.files.model.PathGroup;

/**
 * Multi-choice listener for the voice grid. Unlike the audio callback, it deletes the files from
 * storage through the adapter's fileDeleter and manages the selection array itself.
 */
public class VoiceNotesDuplicateMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Fragment root, kept to find the fab that is hidden while the mode is open.
     */
    public final View view;
    public final VoiceNotesDuplicateFragment host;

    public VoiceNotesDuplicateMultiChoiceListener(VoiceNotesDuplicateFragment voiceDuplicateFragment, View rootView) {
        this.host = voiceDuplicateFragment;
        this.view = rootView;
    }

    /**
     * Returning true lets the mode start.
     */
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Static so sibling fragments can finish this mode and so the delete task can close it
        // when done.
        VoiceNotesDuplicateFragment.actionMode = mode;
        // The fab starts delete-all, so it is hidden while a selection is active.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    /**
     * false tells the framework the menu was not changed.
     */
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

                    /**
                     * Inner, not static, so it reaches host through the listener; the progress
                     * updater reads count and getFragment from it.
                     */
                    @SuppressLint("StaticFieldLeak")
                    public class DeleteTask extends AsyncTask<Void, Void, Void> {
                        /**
                         * Incremented only by the posted progress updaters, on the UI thread.
                         */
                        public int count = 0;

                        public VoiceNotesDuplicateFragment getFragment() {
                            return host;
                        }

                        /**
                         * Runs on a background thread; removal goes through the adapter, while all
                         * dialog work is posted to the UI thread.
                         */
                        public Void doInBackground(Void... voids) {
                            // Read once, so the loop keeps this array even after
                            // onDestroyActionMode swaps in a new one.
                            SparseBooleanArray selectedPositions = VoiceNotesDuplicateMultiChoiceListener.this.host.adapter.selectedItems;
                            // Every entry in the array counts toward the total used for the
                            // percentage.
                            float selectionSize = selectedPositions.size();
                            int i = selectedPositions.size();
                            // Walks keys from highest to lowest so removing a later position first
                            // leaves lower keys pointing at the same items.
                            while (true) {
                                // Decrement before the test: the first pass uses size - 1 and the
                                // loop returns after index 0, e.g. size 3 visits 2, 1, 0.
                                i--;
                                if (i >= 0) {
                                    if (selectedPositions.valueAt(i)) {
                                        // The key is the grid position, which getGroup resolves
                                        // against the adapter's current list.
                                        PathGroup deleteAudioFile = VoiceNotesDuplicateMultiChoiceListener.this.host.adapter.getGroup(selectedPositions.keyAt(i));
                                        VoiceNotesDuplicateAdapter adapter = VoiceNotesDuplicateMultiChoiceListener.this.host.adapter;
                                        // The file is deleted from storage here; the adapter
                                        // drops it from the list on the UI thread.
                                        adapter.remove(deleteAudioFile);
                                        // One progress update is posted per deleted item.
                                        VoiceNotesDuplicateMultiChoiceListener.this.host.getActivity().runOnUiThread(new VoiceNotesDuplicateDeleteSelectedProgressUpdater(this, selectedPositions, selectionSize));
                                    }
                                } else {
                                    return null;
                                }
                            }
                        }

                        /**
                         * Runs on the UI thread once every selected group has been handled.
                         */
                        public void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // Redraws the grid now that the removed groups are gone from the
                            // adapter.
                            VoiceNotesDuplicateMultiChoiceListener.this.host.adapter.notifyDataSetChanged();
                            // Re-setting the adapter resets scrolling, which is why the saved
                            // state is restored below.
                            VoiceNotesDuplicateMultiChoiceListener.this.host.gridView.setAdapter(VoiceNotesDuplicateMultiChoiceListener.this.host.adapter);
                            // Reduces to: the dialog exists and is showing.
                            if (!(VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog == null || !VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.isShowing() || VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog == null)) {
                                VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.dismiss();
                            }
                            if (VoiceNotesDuplicateMultiChoiceListener.this.host.listState != null) {
                                VoiceNotesDuplicateMultiChoiceListener.this.host.gridView.onRestoreInstanceState(VoiceNotesDuplicateMultiChoiceListener.this.host.listState);
                            }
                            // Finishing the mode triggers onDestroyActionMode, which drops the
                            // selection and shows the fab.
                            if (host.actionMode != null) {
                                host.actionMode.finish();
                            }
                            // Delayed check, so the no-file view appears if the delete emptied the
                            // grid.
                            VoiceNotesDuplicateMultiChoiceListener.this.host.updateEmptyView();
                        }

                        /**
                         * Runs on the UI thread before doInBackground, so the dialog is up before
                         * the first update.
                         */
                        public void onPreExecute() {
                            super.onPreExecute();
                            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, needed for the
                            // percentage updates.
                            VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            // Initial text, replaced by the first progress update.
                            VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.setMessage("Deleting...");
                            VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.show();
                            VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.setCancelable(false);
                            // Not cancelable, so the dialog stays until onPostExecute dismisses
                            // it.
                            VoiceNotesDuplicateMultiChoiceListener.this.host.progressDialog.setCanceledOnTouchOutside(false);
                        }
                    }

    /**
     * Three items are handled: delete, share and select all; any other returns false.
     */
    public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
            builder.setTitle("Confirm");
            builder.setMessage("Do you want to delete selected Voice files");
            // A local class, so the positive button's action can start a DeleteTask, which needs
            // this listener as its outer instance.
            class DeleteConfirmListener implements DialogInterface.OnClickListener {
                DeleteConfirmListener(){

                }

                @SuppressLint("StaticFieldLeak")
                public void onClick(DialogInterface dialogInterface, int pressedButton) {
                    // Scroll state is saved before the task, because re-attaching the adapter
                    // afterwards resets it.
                    host.listState = host.gridView.onSaveInstanceState();

                    // Each confirm runs a new task, because an AsyncTask instance can execute only
                    // once.
                    AsyncTask<Void, Void, Void> deleteTask = new DeleteTask();
                    deleteTask.execute();
                }
            }

            DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener();

            builder.setPositiveButton("Delete", deleteConfirmListener);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int pressedButton) {
                    // Cancel ends the whole action mode, so the selection is dropped as well.
                    mode.finish();
                }
            });
            // show returns at once, so the line after runs before the user chooses.
            builder.show();
            this.host.reloadData();
            return true;
        } else if (itemId != R.id.select_all) {
            if (itemId != R.id.share) {
                return false;
            }
            // Paths are collected in descending position order, as the loop runs.
            ArrayList<String> stringList = new ArrayList<>();
            SparseBooleanArray selectedPositions = this.host.adapter.selectedItems;
            // Only entries whose value is true are shared.
            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                // Keys stored as false are skipped, though onItemCheckedStateChanged never stores
                // false.
                if (selectedPositions.valueAt(i)) {
                    PathGroup sharePath = this.host.adapter.getGroup(selectedPositions.keyAt(i));
                    stringList.add(sharePath.name);
                }
            }
            // The grid and selection are left as they are after sharing; the mode stays open.
            this.host.fileHelper.shareFiles(stringList, this.host.context);
            return true;
        } else {
            // In modal choice mode, each setItemChecked call also reaches
            // onItemCheckedStateChanged.
            for (int i = 0; i < this.host.items.size(); i++) {
                // Checks every position, so the grid's checked count and the title follow.
                this.host.gridView.setItemChecked(i, true);
            }
            VoiceNotesDuplicateAdapter adapter = this.host.adapter;
            // Puts true for every position directly, so the array ends with all positions
            // selected, whatever the toggling from setItemChecked left in it.
            for (int i2 = 0; i2 < adapter.items.size(); i2++) {
                adapter.selectedItems.put(i2, true);
            }
            adapter.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * However the mode ends, the selection is replaced with an empty one and the fab comes back.
     */
    public void onDestroyActionMode(ActionMode mode) {
        // Loader.onContentChanged forces a load when the loader is started; otherwise it marks the
        // loader for reload.
        VoiceNotesDuplicateFragment.loader.onContentChanged();
        this.view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        VoiceNotesDuplicateAdapter adapter = this.host.adapter;
        // A fresh array is swapped in; anything still holding the old array keeps its contents.
        adapter.selectedItems = new SparseBooleanArray();
        adapter.notifyDataSetChanged();
    }

    public void onItemCheckedStateChanged(ActionMode mode, int toggledPosition, long id, boolean selected) {
        // The title comes from the grid's checked count, while the adapter's array is toggled
        // separately below.
        mode.setTitle(this.host.gridView.getCheckedItemCount() + "");
        VoiceNotesDuplicateAdapter adapter = this.host.adapter;
        // get returns false for an absent key. A deselected position is removed from the array
        // rather than stored as false, so it holds only selected positions.
        boolean checked = !adapter.selectedItems.get(toggledPosition);
        if (checked) {
            adapter.selectedItems.put(toggledPosition, checked);
        } else {
            adapter.selectedItems.delete(toggledPosition);
        }
        // Redraws so each cell's selected look follows the array.
        adapter.notifyDataSetChanged();
    }
}
