/*
 * Runs the selection mode of the received documents grid. Creating the mode inflates the delete
 * menu, stores it in DocumentsReceivedFragment.actionMode and hides the fab. Each check then
 * toggles that row in the adapter's selectedItems, which share and delete read. Delete saves the
 * scroll state and runs the static DeleteTask, which removes the chosen files from the adapter in
 * the background and posts one DocumentsReceivedDeleteSelectedProgressUpdater per item. It then
 * rebinds the grid, restores the scroll position and finishes the mode. Ending the mode marks the
 * loader's content as changed, shows the fab and resets selectedItems.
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

import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.util.ArrayList;

/**
 * Contextual action mode for the received documents grid: share, delete and select-all over the
 * checked items.
 */
public class DocumentsReceivedMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    /**
     * Supplies the grid, adapter, files, context and file scanner to every action.
     */
    public final DocumentsReceivedFragment fragment;
    /**
     * The fragment's root view, searched for the fab when the mode is created and destroyed.
     */
    public final View view;

    public DocumentsReceivedMultiChoiceListener(DocumentsReceivedFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title shows the grid's checked count. The adapter keeps its own selection in
        // selectedItems, toggled here.
        mode.setTitle(String.valueOf(fragment.fileGrid.getCheckedItemCount()));
        fragment.adapter.toggleSelection(position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Stored statically so DeleteTask and other fragments can finish this mode.
        DocumentsReceivedFragment.actionMode = mode;
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu is never changed after creation.
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                ArrayList<String> files = new ArrayList<String>();
                SparseBooleanArray selected = fragment.adapter.selectedItems;
                // Only keys whose value is true are shared; keys are adapter positions.
                for (int i = selected.size() - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        // getFile takes the adapter position stored as the key.
                        MediaFile selectedItem = fragment.adapter.getFile(selected.keyAt(i));
                        files.add(selectedItem.path);
                    }
                }
                // Paths are in reverse position order. For example, keys 2 and 5 give the path at
                // 5 first, then the one at 2.
                fragment.fileScanner.shareFiles(files, fragment.context);

                return true;
            case R.id.delete:
                // The dialog does not block, so the lines after show() run before the user
                // chooses.
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to delete selected Documents files");
                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface p2, int p3) {
                        // The grid's scroll state is saved here and restored in
                        // DeleteTask.onPostExecute.
                        fragment.listState = fragment.fileGrid.onSaveInstanceState();
                        // DeleteTask is static and takes the fragment explicitly rather than going
                        // through this listener.
                        new DeleteTask(fragment).execute();
                    }
                };
                builder.setPositiveButton("Delete", deleteListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface p1, int p2) {
                        // Cancel ends the action mode, and onDestroyActionMode then clears the
                        // selection.
                        mode.finish();
                    }
                };
                builder.setNegativeButton("Cancel", cancelListener);
                builder.show();
                // This reload runs as soon as the dialog is shown, before the user answers.
                fragment.reloadFiles();
                return true;
            case R.id.select_all:
                // setItemChecked fires onItemCheckedStateChanged for each row that changes,
                // toggling it in the adapter; selectAll is called afterwards.
                for (int i = 0; i < fragment.files.size(); i++) {
                    fragment.fileGrid.setItemChecked(i, true);
                }
                fragment.adapter.selectAll();
                return true;
        }
        // Any other item is not consumed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // On exit, selectedItems is replaced with an empty array and the fab is shown again.
        DocumentsReceivedFragment.loader.onContentChanged();
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        fragment.adapter.selectedItems = new SparseBooleanArray();
        // Redraws the rows so they no longer show as selected.
        fragment.adapter.notifyDataSetChanged();
    }

    // Removes the checked files from the adapter and reports progress.
    public static class DeleteTask extends AsyncTask<Void, Void, Void> {
        public final DocumentsReceivedFragment fragment;
        /**
         * Advanced by the progress updater on the UI thread, once per removed item.
         */
        public int count = 0;

        public DeleteTask(DocumentsReceivedFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Held by reference. onDestroyActionMode later replaces the adapter field with a new
            // array and does not clear this one.
            SparseBooleanArray checked = fragment.adapter.selectedItems;
            // total counts every entry in selectedItems, true or false.
            final float total = checked.size();
            // SparseBooleanArray keys ascend, so walking backwards removes the highest positions
            // first. Smaller positions still to visit keep pointing at the same items.
            for (int i = checked.size() - 1; i >= 0; i--) {
                if (checked.valueAt(i)) {

                    // Looked up before removal, while the key still matches the item's position.
                    final MediaFile item = fragment.adapter.getFile(checked.keyAt(i));
                    fragment.adapter.remove(item);
                    fragment.getActivity().runOnUiThread(new DocumentsReceivedDeleteSelectedProgressUpdater(this, checked, total));

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fragment.adapter.notifyDataSetChanged();
            // Setting the adapter again resets the scroll, which the saved listState restores
            // below.
            fragment.fileGrid.setAdapter(fragment.adapter);
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            if (fragment.listState != null) {
                fragment.fileGrid.onRestoreInstanceState(fragment.listState);
            }
            // Finishing the mode also resets selectedItems through onDestroyActionMode.
            if (DocumentsReceivedFragment.actionMode != null) {
                DocumentsReceivedFragment.actionMode.finish();
            }
            fragment.updateEmptyView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Horizontal style, so the updater's setProgress fills a bar on the dialog's default 0
            // to 100 scale.
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // It is not cancelable, so it stays up until onPostExecute dismisses it.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);

        }

    }
}
