/*
 * Runs the contextual selection mode for the received-videos grid. Checked-state callbacks keep
 * the adapter's selectedItems array in step with the grid, and the menu offers delete, select all
 * and share. Delete asks for confirmation, saves the scroll state and starts SelectedDeleteTask,
 * which walks the selection from the highest key down, removes each selected MediaFile through the
 * adapter and posts one progress runnable per item. When the task ends it rebinds the adapter,
 * restores the scroll, dismisses the dialog and finishes the static action mode, whose destroy
 * callback shows the fab, resets the selection and signals the loader.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import com.zenrolio.whatscleaner.R;

import java.util.ArrayList;

import app.files.model.MediaFile;

/**
 * Handles multi-select on the grid: delete after confirmation, select all, and share.
 */
public class VideosReceivedMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    /**
     * Owning fragment; its grid, adapter, dialog, list state and items are used both here and by
     * the task.
     */
    public final VideosReceivedFragment fragment;
    /**
     * Fragment root view, searched for the fab each time it is hidden or shown.
     */
    public final View rootView;

    public VideosReceivedMultiChoiceListener(VideosReceivedFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title shows the grid's checked count. The adapter keeps its own selection array
        // alongside it.
        mode.setTitle("" + fragment.grid.getCheckedItemCount());
        // The toggle ignores the checked flag, so the adapter entry for a row flips on every
        // callback for it.
        fragment.adapter.toggleSelection(position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        // Stored statically so the task and sibling fragments can finish this mode.
        VideosReceivedFragment.actionMode = mode;
        // The delete-all fab is hidden while items are being picked.
        rootView.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu needs no update after it is created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                final AlertDialog.Builder adb = new AlertDialog.Builder(fragment.context);
                adb.setTitle("Confirm");
                adb.setMessage("Do you want to delete selected video files");
                adb.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The scroll position is saved before deleting so onPostExecute can
                        // restore it.
                        fragment.listState = fragment.grid.onSaveInstanceState();
                        new SelectedDeleteTask().execute();
                    }
                });
                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Cancel ends the action mode here. After Delete, the mode ends when
                        // the task finishes.
                        mode.finish();
                    }
                });
                adb.show();
                // This runs as soon as the dialog shows, not after the user answers.
                fragment.reload();
                return true;
            case R.id.select_all:
                // Each setItemChecked call fires onItemCheckedStateChanged, which toggles the
                // adapter selection. selectAll runs after the loop, so it sets the final adapter
                // state.
                for (int i = 0; i < fragment.items.size(); i++) {
                    fragment.grid.setItemChecked(i, true);
                }
                fragment.adapter.selectAll();
                return true;
            case R.id.share:
                ArrayList<String> shareItemPaths = new ArrayList<>();
                // Keys are grid positions, resolved to files through the adapter.
                SparseBooleanArray e = fragment.adapter.selectedItems;
                // The selection array can hold false entries for rows that were toggled off, so
                // only true values are shared.
                for (int i = e.size() - 1; i >= 0; i--) {
                    if (e.valueAt(i)) {
                        shareItemPaths.add(fragment.adapter.getFile(e.keyAt(i)).path);
                    }
                }
                // Sharing does not finish the mode, so the selection remains after the share sheet
                // closes.
                fragment.fileScanner.shareFiles(shareItemPaths, fragment.context);
                return true;
        }
        // Unhandled items return false so the framework can process them.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Tells the loader its content changed: a started loader reloads at once, otherwise it
        // reloads on its next start.
        VideosReceivedFragment.loader.onContentChanged();
        rootView.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        // A fresh array drops every selection so rows redraw as unselected.
        fragment.adapter.selectedItems = new SparseBooleanArray();
        fragment.adapter.notifyDataSetChanged();
    }

    /** Removes the checked items in the background, updating the progress dialog per item. */
    @SuppressLint("StaticFieldLeak")
    public class SelectedDeleteTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Lets the progress updater reach the fragment through owner.fragment.
         */
        public final VideosReceivedMultiChoiceListener owner = VideosReceivedMultiChoiceListener.this;
        /**
         * Removed-item count, incremented only by the progress runnable on the UI thread; each new
         * task starts at 0.
         */
        public int count = 0;

        @Override
        protected Void doInBackground(Void... arg0) {
            // Walks keys from highest to lowest, so removing an item never shifts a position still
            // to be read.
            SparseBooleanArray e = fragment.adapter.selectedItems;
            // Counts every key in the array, false ones included, so 2 items removed from 5 keys
            // end at 40 percent.
            final float total = e.size();
            for (int i = e.size() - 1; i >= 0; i--) {
                if (e.valueAt(i)) {
                    // Each position is resolved to a file before removal, so the adapter removes
                    // by object.
                    MediaFile mediaFile = fragment.adapter.getFile(e.keyAt(i));
                    // The adapter deletes the file and drops the entry on the UI thread.
                    fragment.adapter.remove(mediaFile);
                    // One progress update is posted per removed item.
                    fragment.getActivity().runOnUiThread(new VideosReceivedDeleteSelectedProgressUpdater(this, e, total));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            fragment.adapter.notifyDataSetChanged();
            // setAdapter resets the scroll, so the saved state has to be restored after it.
            fragment.grid.setAdapter(fragment.adapter);
            if (fragment.progressDialog != null &&
                    fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            /*to prevent going at the top of the list after deleting items..!*/
            if (fragment.listState != null) {
                fragment.grid.onRestoreInstanceState(fragment.listState);
            }
            if (VideosReceivedFragment.actionMode != null) {
                // Finishing the mode triggers onDestroyActionMode, which clears the adapter
                // selection and shows the fab again.
                VideosReceivedFragment.actionMode.finish();
            }
            // Rechecks the empty view half a second later, after the list has shrunk.
            fragment.updateEmptyState();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fragment's single dialog is reused, so its style and message are reset on every
            // run.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            fragment.progressDialog.setCancelable(false);
            // Not cancelable while removal runs.
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
