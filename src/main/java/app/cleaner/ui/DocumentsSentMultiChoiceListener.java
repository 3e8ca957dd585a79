/*
 * Drives the grid's contextual action mode for sent documents. Creating the mode inflates the
 * share, select-all and delete menu, stores the mode in the fragment's static field, and hides the
 * floating button. Each check change updates the title and toggles the adapter's selection array.
 * Share and delete both read that same array. Delete runs DeleteTask in the background, with a
 * progress dialog updated by DocumentsSentDeleteSelectedProgressUpdater. Destroying the mode marks
 * the loader's content as changed, shows the button again, and replaces the selection with an
 * empty array.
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
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.zenrolio.whatscleaner.R;

import app.files.model.MediaFile;
import app.ui.adapter.DocumentsFileAdapter;

import java.util.ArrayList;

/**
 * Contextual action bar for multi-selecting documents in the grid. It offers share, select all,
 * and delete behind a confirmation and a progress dialog.
 */
public class DocumentsSentMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Source of the adapter, grid, file helper and progress dialog that every menu action uses.
     */
    public final DocumentsSentFragment fragment;
    /**
     * The fragment's root view, searched for the floating button each time the mode starts or
     * ends.
     */
    public final View view;

    public DocumentsSentMultiChoiceListener(DocumentsSentFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept static so the delete task can finish the mode once deletion completes.
        DocumentsSentFragment.actionMode = actionMode;
        // The floating button is hidden while selecting and shown again in onDestroyActionMode.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                ArrayList<String> paths = new ArrayList<>();
                // This is the adapter's own selection array, not the grid's checked positions.
                SparseBooleanArray checkedItemPositions = fragment.adapter.selectedItems;
                // Only entries whose value is true are used. Paths come out in descending position
                // order.
                for (int x = checkedItemPositions.size() - 1; x >= 0; x--) {
                    if (checkedItemPositions.valueAt(x)) {
                        // getFile maps the array's key, a grid position, to its MediaFile.
                        MediaFile file = fragment.adapter.getFile(checkedItemPositions.keyAt(x));
                        paths.add(file.path);
                    }
                }
                // The helper is called even for an empty selection, in which case it gets an empty
                // list.
                fragment.fileHelper.shareFiles(paths, fragment.context);
                return true;

            case R.id.select_all:
                // The grid's check state and the adapter's selection are kept separately, so both
                // are set.
                for (int i = 0; i < fragment.files.size(); i++) {
                    fragment.gridView.setItemChecked(i, true);
                }
                fragment.adapter.selectAll();
                return true;
            // Nothing is removed until the user presses Delete in the confirmation dialog.
            case R.id.delete:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.context);
                alertDialog.setTitle("Confirm");
                alertDialog.setMessage("Do you want to delete selected Documents files");

                DialogInterface.OnClickListener deleteClicked = new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before deleting because setAdapter in onPostExecute resets the
                        // scroll position. It is restored afterwards.
                        fragment.listState = fragment.gridView.onSaveInstanceState();

                        AsyncTask<Void, Void, Void> task = new DeleteTask();

                        // AsyncTask.execute runs tasks one at a time on a shared background
                        // executor.
                        task.execute();
                    }
                };

                DialogInterface.OnClickListener cancelAction = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the files in place and ends selection mode.
                        mode.finish();
                    }
                };


                alertDialog.setPositiveButton("Delete", deleteClicked);

                alertDialog.setNegativeButton("Cancel", cancelAction);
                alertDialog.show();
                // This runs right after show, before the user picks Delete or Cancel, because the
                // dialog does not block.
                fragment.reloadFiles();

                return true;

            default:
                // Unknown menu items are reported as unhandled.
                return false;
        }
    }

                        @SuppressLint("StaticFieldLeak")
                        class DeleteTask extends AsyncTask<Void, Void, Void> {

                            /**
                             * Progress count, increased only by the updaters on the UI thread
                             * while the loop runs on the worker thread.
                             */
                            public int count = 0;

                            /**
                             * Accessor that DocumentsSentDeleteSelectedProgressUpdater uses to
                             * reach the fragment's progress dialog.
                             */
                            DocumentsSentFragment getFragment() {
                                return fragment;
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                fragment.progressDialog.setMessage("Deleting...");
                                fragment.progressDialog.show();
                                // Not cancelable, so the dialog stays until onPostExecute
                                // dismisses it.
                                fragment.progressDialog.setCancelable(false);
                                fragment.progressDialog.setCanceledOnTouchOutside(false);
                            }

                            @Override
                            protected Void doInBackground(Void... aVoid) {

                                // Held in a local variable, so later assigning a new array to
                                // adapter.selectedItems does not change the array this loop walks.
                                final SparseBooleanArray checkedItems = fragment.adapter.selectedItems;

                                float selectionSize = checkedItems.size();
                                // Walks from the highest position down, so removing an item never
                                // shifts the positions still to be read.
                                for (int i = checkedItems.size() - 1; i >= 0; i--) {
                                    if (checkedItems.valueAt(i)) {

                                        MediaFile file = fragment.adapter.getFile(checkedItems.keyAt(i));
                                        fragment.adapter.remove(file);
                                        // One runnable is queued per removed item. selectionSize is the
                                        // number of entries in the selection array, not only the
                                        // checked ones.
                                        fragment.getActivity().runOnUiThread(new DocumentsSentDeleteSelectedProgressUpdater(this, checkedItems, selectionSize));
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                fragment.adapter.notifyDataSetChanged();
                                GridView sharedGrid = fragment.gridView;
                                // Setting the adapter again rebuilds the grid after the removals.
                                sharedGrid.setAdapter(fragment.adapter);

                                ProgressDialog sharedProgressDialog = fragment.progressDialog;
                                // Guarded so a dialog that is already gone is not dismissed again.
                                if (sharedProgressDialog != null && sharedProgressDialog.isShowing()) {
                                    sharedProgressDialog.dismiss();
                                }

                                if (fragment.listState != null) {
                                    fragment.gridView.onRestoreInstanceState(fragment.listState);
                                }

                                // Read from the static field set in onCreateActionMode.
                                ActionMode mode = DocumentsSentFragment.actionMode;
                                if (mode != null) {
                                    // Finishing the mode triggers onDestroyActionMode, which
                                    // clears the selection and shows the button again.
                                    mode.finish();
                                }


                                fragment.updateEmptyView();
                            }


                        }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Marks the loader's data as changed, so it loads again at once if started, or when it
        // next starts.
        DocumentsSentFragment.loader.onContentChanged();
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        // drop the selection and redraw the list
        DocumentsFileAdapter adapter = fragment.adapter;
        // A fresh array drops every selected position at once.
        adapter.selectedItems = new SparseBooleanArray();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title is the grid's checked count, taken before the adapter's selection is toggled.
        mode.setTitle(fragment.gridView.getCheckedItemCount() + "");
        // Flips the adapter's entry for this position, which is kept apart from the grid's own
        // checked state.
        fragment.adapter.toggleSelection(position);
    }


}
