/*
 * Drives the modal multi-select mode of the duplicate documents grid. Creating the mode inflates
 * the delete menu, publishes the mode in DocumentsDuplicateFragment.actionMode and hides the fab.
 * Each check then toggles that row in the adapter's selection, which the share and delete actions
 * read. Delete saves the grid's scroll state and runs DeleteTask, which removes the chosen path
 * groups from the adapter off the UI thread and posts one progress Runnable per item. Back on the
 * UI thread it rebinds the grid, restores the scroll position and finishes the mode, whose destroy
 * callback notifies the loader, shows the fab and clears the selection.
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

import app.files.model.PathGroup;

import java.util.ArrayList;

/**
 * Selection mode for the documents grid: delete, share or select all of the checked rows.
 */
public class DocumentsDuplicateMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    /**
     * The fragment whose adapter, grid, progress dialog and file manager every action reads and
     * writes.
     */
    public final DocumentsDuplicateFragment fragment;
    /**
     * The view searched for the fab, which is hidden when the mode starts and shown when it ends.
     */
    public final View rootView;

    public DocumentsDuplicateMultiChoiceListener(DocumentsDuplicateFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // This one menu supplies the delete, share and select_all items handled in
        // onActionItemClicked.
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept in a static field so other fragments can end this mode when their tab becomes
        // visible.
        DocumentsDuplicateFragment.actionMode = mode;
        // The button is hidden while selecting and shown again in onDestroyActionMode.
        rootView.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false means the menu needs no update.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // The dialog does not block, so the lines after show() below run at once, before
                // the user picks a button.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);

                builder.setTitle("Confirm")
                        .setMessage("Do you want to delete selected Documents files")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            @SuppressLint("StaticFieldLeak")
                            public void onClick(DialogInterface dialog, int which) {
                                // Scroll state is saved here so onPostExecute can restore it after
                                // setting the adapter again.
                                fragment.listState = fragment.gridView
                                        .onSaveInstanceState(); //save the state of the grid
                                // execute() runs onPreExecute on the UI thread, which shows the
                                // progress dialog before doInBackground starts.
                                new DeleteTask().execute();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only ends the mode. The selection is cleared in
                                // onDestroyActionMode.
                                mode.finish();
                            }
                        })
                        .show();

                // Runs as soon as the dialog is shown, not after the user chooses.
                fragment.restartLoader();

                return true;
            case R.id.share:
                // Collects the name of each chosen path group from the highest position down, so
                // the share list is in reverse grid order.
                ArrayList<String> arrayList = new ArrayList<>();
                SparseBooleanArray selectedGroups = fragment.adapter.selection;
                // Only entries whose value is true are shared, because the array can also hold
                // unchecked positions as false.
                for (int i = (selectedGroups.size() - 1); i >= 0; i--) {
                    if (selectedGroups.valueAt(i)) {
                        PathGroup selecteditem = fragment.adapter.getPathGroup(selectedGroups.keyAt(i));
                        arrayList.add(selecteditem.name);
                    }
                }
                fragment.fileManager.shareFiles(arrayList, fragment.context);
                return true;
            case R.id.select_all:
                // Checks each row in the grid, which fires onItemCheckedStateChanged per row, then
                // marks all rows in the adapter.
                for (int i = 0; i < fragment.documents.size(); i++) {
                    fragment.gridView.setItemChecked(i, true);

                }
                fragment.adapter.selectAll();
                return true;
            default:
                // Unknown items are not consumed, so the system can handle them elsewhere.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Marks the shared static loader's content as changed. This runs on every exit from the
        // mode, including the one at the end of a delete.
        DocumentsDuplicateFragment.loader.onContentChanged();
        rootView.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        // Runs last, so the adapter drops its selection however the mode ended.
        fragment.adapter.removeSelection();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title is the checked count, e.g. "3".
        mode.setTitle("" + fragment.gridView.getCheckedItemCount());
        // Toggles rather than sets, so the adapter selection has to stay in step with the grid's
        // checked state.
        fragment.adapter.toggleSelection(position);
    }

    // Deletes the selected files in the background and reports progress in the dialog
    class DeleteTask extends AsyncTask<Void, Integer, Void> {
        int count = 0;

        DocumentsDuplicateFragment getFragment() {
            return fragment;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SparseBooleanArray selected = fragment.adapter
                    .selection;
            // total counts every entry, true or false, while count rises only for true ones.
            float total = selected.size();
            // Walks from the highest key down. If remove removes from the adapter's list,
            // lower positions still point at the same items.
            for (int i = (selected.size() - 1); i >= 0; i--) {
                // Unchecked entries stay in the array as false and are skipped. For example, keys
                // {1:true, 4:false, 7:true} remove position 7 and then position 1.
                if (selected.valueAt(i)) {
                    PathGroup msg = fragment.adapter
                            .getPathGroup(selected.keyAt(i));
                    fragment.adapter.remove(msg);
                    // The Runnable touches the dialog, so it is posted to the UI thread once per
                    // removed item, with the selection and total.
                    fragment.getActivity().runOnUiThread(new DocumentsDuplicateDeleteSelectedProgressUpdater(this, selected, total));
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread after all removals, so the grid sees the shrunk list in a
            // single refresh.
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again rebuilds the grid's views and resets its scroll position.
            fragment.gridView.setAdapter(fragment.adapter);
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            // Restores the scroll position that setAdapter reset.
            if (fragment.listState != null) {
                fragment.gridView.onRestoreInstanceState(fragment.listState);
            }
            // Ending the mode runs onDestroyActionMode, which clears the selection and shows the
            // button again.
            if (DocumentsDuplicateFragment.actionMode != null) {
                DocumentsDuplicateFragment.actionMode.finish();
            }
            // Runs after the selection is cleared, so the empty view is judged against the shrunk
            // adapter.
            fragment.updateEmptyView();

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is a fragment field reused across deletes, so its style and message are
            // set again on every run.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // It is not cancelable, so it stays up until onPostExecute dismisses it.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }

    }
}
