/*
 * Drives the contextual action mode of the sent-images grid. The selection lives in two places:
 * the grid's checked state and the adapter's selectedItems array. Every action reads the adapter's
 * array. Delete goes through a confirmation dialog whose positive button starts DeleteTask, which
 * removes items in the background, posts progress to the UI thread, and on completion resets the
 * grid and finishes the static action mode. Finishing the mode runs onDestroyActionMode, which
 * signals the static fileLoader, shows the fab again and replaces the selection with an empty
 * array.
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

import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.util.ArrayList;

/**
 * Contextual actions for the sent-images grid: select all, share and delete of the checked items.
 */
public class ImagesSentMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    /**
     * The fragment supplies the grid, adapter, file list, context, loader and progress dialog that
     * every action works on.
     */
    public final ImagesSentFragment fragment;
    /**
     * The inflated page view, used here only to find the fab so it can be hidden and shown.
     */
    public final View rootView;

    public ImagesSentMultiChoiceListener(ImagesSentFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // A handled item returns true. Unknown ids fall through to false so the click is passed
        // on.
        switch (item.getItemId()) {
            case R.id.select_all:
                // Grid check state and the adapter's selectedItems are kept separately, so both
                // are set here.
                for (int i = 0; i < fragment.files.size(); i++) {
                    // Each row that changes from unchecked to checked is reported to
                    // onItemCheckedStateChanged, which toggles it in the adapter. selectAll runs
                    // afterwards, so its result is what remains after those toggles.
                    fragment.grid.setItemChecked(i, true);
                }
                fragment.adapter.selectAll();
                return true;

            case R.id.share:
                ArrayList<String> files = new ArrayList<>();
                // Keys are adapter positions and values say whether that position is selected.
                SparseBooleanArray checked = fragment.adapter.selectedItems;
                // Only entries whose value is true are shared, because a SparseBooleanArray can
                // also hold false entries.
                for (int i = checked.size() - 1; i >= 0; i--) {
                    if (checked.valueAt(i)) {
                        // The descending walk builds the list in reverse position order. With
                        // positions 2 and 5 selected, the path at 5 comes first.
                        MediaFile f = fragment.adapter.getFile(checked.keyAt(i));
                        files.add(f.path);
                    }
                }

                // An empty list is still passed on when nothing is selected. The action mode stays
                // open after sharing.
                fragment.fileManager.shareFiles(files, fragment.context);
                return true;

            case R.id.delete:
                // A new builder is made on each Delete tap, on the fragment's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to delete selected image files");
                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grid state is saved before deleting, so onPostExecute can restore the
                        // scroll position after the adapter is reset.
                        fragment.gridState = fragment.grid.onSaveInstanceState();
                        // A new task is needed for each confirmation because an AsyncTask runs
                        // only once.
                        new DeleteTask(fragment).execute();
                    }
                };
                builder.setPositiveButton("Delete", deleteListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling ends the action mode. onDestroyActionMode then clears the
                        // selection.
                        mode.finish();
                    }
                };
                builder.setNegativeButton("Cancel", cancelListener);
                // show() returns at once, so the lines below run while the dialog is still on
                // screen.
                builder.show();
                // The loader is therefore restarted before the user chooses. The list is refreshed
                // again once DeleteTask finishes and the mode ends.
                fragment.restartLoader();
                return true;

            default:
                return false;
        }
    }

    // Removes the checked items in the background while the progress dialog counts up.
    static class DeleteTask extends AsyncTask<Void, MediaFile, Void> {

        final ImagesSentFragment fragment;
        /**
         * Starts at zero for each task. The task passes itself to every progress updater it posts,
         * so the updater can reach this counter.
         */
        public int count = 0;

        DeleteTask(ImagesSentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The style is set before show(), because a ProgressDialog takes its bar style when it
            // is shown.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            SparseBooleanArray checked = fragment.adapter.selectedItems;
            // A float, so count / total does not truncate.
            final float total = checked.size();
            // total is the full entry count, including any false entries, and it is handed
            // unchanged to each progress updater.
            int len = checked.size() - 1;
            // Keys are adapter positions in ascending order. Removing from the highest position
            // down keeps the lower positions pointing at the same items.
            for (int i = len; i >= 0; i--) {
                if (checked.valueAt(i)) {
                    MediaFile f = fragment.adapter.getFile(checked.keyAt(i));
                    // Removal changes only the adapter's data here. The grid is told about it
                    // once, in onPostExecute.
                    fragment.adapter.remove(f);
                    // The dialog is updated on the UI thread because this loop runs in the
                    // background.
                    fragment.getActivity().runOnUiThread(new ImagesSentDeleteSelectedProgressUpdater(this, checked, total));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is notified once, after all removals, and on the UI thread rather than
            // from the background loop.
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again resets the grid, so gridState must be restored after this
            // line, not before.
            fragment.grid.setAdapter(fragment.adapter);
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            if (fragment.gridState != null) {
                fragment.grid.onRestoreInstanceState(fragment.gridState);
            }

            // Finishing the mode runs onDestroyActionMode, which clears the selection and shows
            // the button again.
            if (ImagesSentFragment.actionMode != null) {
                ImagesSentFragment.actionMode.finish();
            }

            // The empty view is checked last, after the grid shows the reduced list.
            fragment.updateEmptyView();
        }
    }

    /**
     * Inflates the delete menu, records the mode statically and hides the fab. Returning true lets
     * the mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        // Kept static so the delete task and other pages can finish this mode later.
        ImagesSentFragment.actionMode = mode;
        // The delete-all button is hidden while selecting and shown again in onDestroyActionMode.
        rootView.findViewById(R.id.fab).setVisibility(View.GONE);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The shared loader is told its content changed, so a reload follows whenever the mode
        // ends, whether by cancel, back or a finished delete.
        ImagesSentFragment.fileLoader.onContentChanged();
        rootView.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        // A fresh, empty selection means no stale positions survive into the next action mode.
        fragment.adapter.selectedItems = new SparseBooleanArray();
        // Redraws the rows so that none still shows as selected.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {
        // The title shows the number of items checked in the grid.
        mode.setTitle("" + fragment.grid.getCheckedItemCount());
        // The adapter's selection is flipped rather than set, so it follows the grid only if each
        // change is reported once.
        fragment.adapter.toggleSelection(position);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is left unchanged when the mode is prepared.
        return false;
    }
}
