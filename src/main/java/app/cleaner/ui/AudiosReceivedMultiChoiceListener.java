/*
 * Runs the contextual action bar that the grid's modal multi-choice mode shows on the received
 * audio page. onCreateActionMode inflates the delete menu, records the mode and hides the
 * delete-all button. onItemCheckedStateChanged mirrors each check into the adapter's selection
 * array. onActionItemClicked shares, selects every row, or confirms and runs DeleteTask.
 * onDestroyActionMode brings the button back and replaces the selection with an empty one.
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
import app.ui.adapter.AudiosFileAdapter;

/**
 * Contextual action bar for the audio grid. Share, select all and delete act through AudiosFileAdapter's
 * selection array.
 */
public class AudiosReceivedMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    /**
     * The page whose grid, adapter, dialog, file helper and loader this listener uses.
     */
    public final AudiosReceivedFragment fragment;
    /**
     * The page's root view, used only to find the delete-all button.
     */
    public final View view;

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Ids other than delete, select_all and share return false, so the click is reported as
        // not handled.
        int itemId = menuItem.getItemId();
        if (itemId != R.id.delete) {
            if (itemId != R.id.select_all) {
                if (itemId != R.id.share) {
                    return false;
                }
                // Collects the paths of the selected rows, from the highest selected key down.
                ArrayList<String> arrayList = new ArrayList<>();
                SparseBooleanArray selection = fragment.adapter.selection;
                // Only entries whose value is true are shared, because a SparseBooleanArray can
                // also hold false entries.
                for (int size = selection.size() - 1; size >= 0; size--) {
                    if (selection.valueAt(size)) {
                        // keyAt gives the grid position, which getMediaFile maps to that row's
                        // file.
                        arrayList.add(fragment.adapter.getMediaFile(selection.keyAt(size)).path);
                    }
                }
                // Sharing leaves the action mode open with the selection intact.
                fragment.fileStore.shareFiles(arrayList, fragment.context);
                return true;
            }
            // Checking rows in modal mode fires onItemCheckedStateChanged for each row whose state
            // changes.
            for (int i = 0; i < fragment.items.size(); i++) {
                fragment.gridView.setItemChecked(i, true);
            }
            // Called after the loop, whose check changes have each already passed through
            // toggleSelection.
            fragment.adapter.selectAll();
        } else {
            // Deleting needs confirmation. The scroll state is saved before the task starts and
            // restored after it ends.
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(fragment.context);
            confirmDialog.setTitle("Confirm");
            confirmDialog.setMessage("Do you want to delete selected Audio files");
            DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // setAdapter in onPostExecute resets the grid, so the state is saved here and
                    // restored afterwards.
                    fragment.listState = fragment.gridView.onSaveInstanceState();
                    new DeleteTask().execute();
                }
            };
            confirmDialog.setPositiveButton("Delete", deleteListener);
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel ends the mode, so onDestroyActionMode clears the selection and shows
                    // the button again.
                    actionMode.finish();
                }
            };
            confirmDialog.setNegativeButton("Cancel", cancelListener);
            confirmDialog.show();
            // This runs as soon as the dialog is requested, before the user has answered.
            fragment.forceReload();
        }
        // Select all and delete both report the click as handled and keep the mode open. After
        // delete, the mode is ended later by the dialog or the task.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // onContentChanged tells the loader its data has changed; a started loader then loads
        // again.
        fragment.loader.onContentChanged();
        // Restores the button that onCreateActionMode hid.
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        AudiosFileAdapter fileAdapter = fragment.adapter;
        // Swapping in a fresh array drops every selected entry, and notifyDataSetChanged redraws
        // the rows from the empty selection.
        fileAdapter.selection = new SparseBooleanArray();
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long j, boolean z) {
        // The title shows the grid's checked count, and the adapter toggles its own selection for
        // this position.
        actionMode.setTitle(fragment.gridView.getCheckedItemCount() + "");
        // The adapter's entry is flipped rather than set to z. The adapter therefore stays in step
        // with the grid only while every check change passes through here.
        fragment.adapter.toggleSelection(i);
    }

    public AudiosReceivedMultiChoiceListener(AudiosReceivedFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Written through the instance to the static field, so setUserVisibleHint on any audio
        // page can finish this mode.
        fragment.actionMode = actionMode;
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    /**
     * Removes each selected item from the adapter on a worker thread, posts progress for each one,
     * then refreshes the grid and ends the action mode.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * The number of rows reported so far. Only the progress updaters, running on the UI
         * thread, increase it.
         */
        public int count = 0;
        // lets the progress runnable reach the owning fragment
        final AudiosReceivedMultiChoiceListener listener = AudiosReceivedMultiChoiceListener.this;

        @Override
        public Void doInBackground(Void... voidArray) {
            // The adapter's live array, not a copy. onDestroyActionMode later replaces the
            // adapter's array rather than clearing it, so this reference keeps its entries.
            SparseBooleanArray selectedPositions = fragment.adapter.selection;
            // The total counts every entry in the array, whether true or false.
            float size = selectedPositions.size();
            // Keys are sorted ascending and walked from the highest down, so each removal only
            // shifts positions that have already been handled.
            for (int selectionIndex = selectedPositions.size(); --selectionIndex >= 0; ) {
                if (selectedPositions.valueAt(selectionIndex)) {
                    MediaFile item = fragment.adapter.getMediaFile(selectedPositions.keyAt(selectionIndex));
                    fragment.adapter.remove(item);
                    // Posts one updater per removed row. With three entries, all true, the dialog
                    // steps through 1/3, 2/3 and 3/3 with bars of 33, 66 and 100.
                    fragment.getActivity().runOnUiThread(new AudiosReceivedDeleteSelectedProgressUpdater(this, selectedPositions, size));
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after every selected row has been removed.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again resets the grid, which is why listState is restored just
            // after.
            fragment.gridView.setAdapter(fragment.adapter);
            // The dialog is dismissed only if it is still showing.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            if (fragment.listState != null) {
                fragment.gridView.onRestoreInstanceState(fragment.listState);
            }
            // Finishing the action mode runs onDestroyActionMode, which clears the selection.
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
            }
            // Schedules the empty-view check, so a page emptied by the delete shows its
            // placeholder.
            fragment.updateEmptyView();
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up before the first
         * progress update is posted.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Style 1 is STYLE_HORIZONTAL, which is needed for percentage progress to be shown.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // Set after show(). Back presses and outside touches cannot close the dialog, so only
            // onPostExecute dismisses it.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
