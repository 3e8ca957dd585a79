/*
 * Drives the grid's contextual action mode. Opening the mode records it statically and hides the
 * delete-all button, and each check change toggles a position in the adapter's selection map. The
 * menu items share, delete or select all. Delete asks for confirmation, then DeleteTask removes
 * every selected PathGroup from the adapter in the background, posting one progress update per
 * removal. Afterwards the task rebinds the grid, restores the saved scroll state and finishes the
 * mode. Ending the mode tells the static loader its content changed, shows the button again and
 * clears the adapter's selection.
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

import app.files.model.PathGroup;
import app.ui.adapter.AudiosDuplicateAdapter;

/**
 * Multi-select actions for the audio list: share, delete after confirmation, and select all. The
 * adapter keeps its own selection map alongside the grid's checked state.
 */
public class AudiosDuplicateMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    public final AudiosDuplicateFragment fragment;
    /**
     * The fragment's root view, used only to find the delete-all button.
     */
    public final View view;

    public AudiosDuplicateMultiChoiceListener(AudiosDuplicateFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept static so other pages can finish this mode. The delete-all button stays hidden
        // while the mode is active.
        AudiosDuplicateFragment.actionMode = mode;
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                ArrayList<String> sharedPaths = new ArrayList<>();
                // Reads the adapter's own map, not the grid's checked positions.
                SparseBooleanArray selectedPositions = fragment.adapter.selection;

                // Collects the name of every entry marked true. The walk runs from the last key
                // down, so the shared list is in reverse position order.
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    if (selectedPositions.valueAt(i)) {
                        sharedPaths.add(fragment.adapter.getPathGroup(selectedPositions.keyAt(i)).name);

                    }
                }

                // The collected names and the context go to the fragment's FileDeleter.
                fragment.mediaHelper.shareFiles(sharedPaths, fragment.context);
                return true;
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to delete selected Audio files");


                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the scroll position before deleting, so it can be restored after
                        // the adapter is rebound.
                        fragment.listState = fragment.gridView.onSaveInstanceState();
                        // DeleteTask is an inner class, so it reaches the fragment through this
                        // listener instance.
                        AsyncTask<Void, Void, Void> task = new DeleteTask();
                        task.execute();
                    }
                };

                builder.setPositiveButton("Delete", onClickListener);
                DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel also ends selection mode.
                        mode.finish();
                    }
                };

                builder.setNegativeButton("Cancel", onClickListener1);

                builder.show();
                // Runs without waiting for either dialog button.
                fragment.reloadFiles();
                return true;
            case R.id.select_all:
                // Bounded by audioFiles, while the loop below is bounded by adapter.items.
                for (int i = 0; i < fragment.audioFiles.size(); i++) {
                    // A row whose checked state changes here also goes through
                    // onItemCheckedStateChanged below.
                    fragment.gridView.setItemChecked(i, true);

                }
                AudiosDuplicateAdapter adapter = fragment.adapter;
                // Marks every position in the adapter's map.
                for (int i = 0; i < adapter.items.size(); i++) adapter.selection.put(i, true);
                adapter.notifyDataSetChanged();
                return true;
            default:
                // Unknown items are reported as not handled.
                return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class DeleteTask extends AsyncTask<Void, Void, Void> {
        // lets the progress runnable reach the owning fragment
        final AudiosDuplicateMultiChoiceListener outer = AudiosDuplicateMultiChoiceListener.this;
        /**
         * Only the progress updater changes this, on the UI thread; it starts at 0 for each task.
         */
        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set up on the UI thread before doInBackground, so the dialog is showing before the
            // first update is posted.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The same map the user toggled. It is read here on the background thread.
            SparseBooleanArray selection = fragment.adapter.selection;
            // The total is the map size taken before any deletion.
            float total = selection.size();
            // Walks keys from the highest position down, so removing an item
            // does not shift the positions still to be handled.
            for (int i = selection.size() - 1; i >= 0; i--) {
                if (selection.valueAt(i)) {
                    // The key is the grid position, which getPathGroup turns into the entry to
                    // remove.
                    PathGroup toDelete = fragment.adapter.getPathGroup(selection.keyAt(i));
                    fragment.adapter.remove(toDelete);
                    // The progress counter is incremented on the UI thread,
                    // not here.
                    fragment.getActivity().runOnUiThread(new AudiosDuplicateDeleteSelectedProgressUpdater(this, selection, total));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Notifying and then setting the same adapter rebuilds every row after the removals.
            fragment.adapter.notifyDataSetChanged();
            // Rebinding the adapter resets the scroll, so the saved state is
            // applied after it. Finishing the mode then clears the selection.
            fragment.gridView.setAdapter(fragment.adapter);

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            if (fragment.listState != null) {
                fragment.gridView.onRestoreInstanceState(fragment.listState);
            }
            // Finishing the mode triggers onDestroyActionMode, which refreshes the loader and
            // clears the adapter's selection.
            if (AudiosDuplicateFragment.actionMode != null) {
                AudiosDuplicateFragment.actionMode.finish();
            }
            fragment.updateEmptyView();
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // A Loader that is started reacts to onContentChanged by loading again. The loader is
        // static and is assigned in the fragment's onCreateView.
        AudiosDuplicateFragment.loader.onContentChanged();
        // Shows the delete-all button again and clears the adapter's selection once the mode ends.
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        fragment.adapter.removeSelection();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title shows the grid's own checked count.
        mode.setTitle("" + fragment.gridView.getCheckedItemCount());

        AudiosDuplicateAdapter adapter = fragment.adapter;
        // Toggles the adapter entry whatever checked says. A missing entry becomes true and a true
        // one is removed, so the map only ever holds true values.
        boolean nowSelected = !adapter.selection.get(position);
        if (nowSelected) adapter.selection.put(position, nowSelected);
        else adapter.selection.delete(position);
        adapter.notifyDataSetChanged();
    }
}
