/*
 * Drives the grid's contextual action mode. Each check change updates the title and toggles the
 * adapter's selectedItems, and the menu actions read adapter positions from that array. Delete
 * asks for confirmation, then runs ImageDeleteTaskFromActionMode, which removes items off the UI
 * thread, posts progress, reattaches the adapter and finishes the mode. However the mode ends,
 * onDestroyActionMode restores the fab, marks the shared loader's content changed and clears the
 * selection.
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
 * Multi-select handler for the media grid. It hides the delete button while active and offers
 * delete, share and select-all.
 */
public class ImagesReceivedMultiChoiceListener implements AbsListView.MultiChoiceModeListener
{

    /**
     * The fragment whose grid, adapter, list, dialog and scroll state this listener and its task
     * read and change.
     */
    public final ImagesReceivedFragment fragment;
    /**
     * Root view of the fragment, used only to find the fab.
     */
    public final View view;

    public ImagesReceivedMultiChoiceListener(ImagesReceivedFragment clickListener, View view)
    {
        fragment = clickListener;
        this.view = view;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
    {
        // The title shows the grid's checked count, while the adapter keeps its own selection,
        // toggled on every change.
        mode.setTitle(String.valueOf(fragment.gridView.getCheckedItemCount()));
        fragment.adapter.toggleSelection(position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);

        // Kept static so ImagesSentFragment and the delete task can finish this mode from outside.
        ImagesReceivedFragment.actionMode = mode;
        // The delete-all fab stays hidden while items are selected; onDestroyActionMode shows it
        // again.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Returning false means the menu is left as it was created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
    {
        switch (item.getItemId()){
        case R.id.delete:
            // The dialog is built on the fragment's stored context, which is set when the view is
            // created.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.context);
            dialog.setTitle("Confirm");
            dialog.setMessage("Do you want to delete selected image files");
            dialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak") @Override public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Scroll state is saved before deleting so onPostExecute can restore it
                        // after the adapter is reattached.
                        fragment.listState = fragment.gridView.onSaveInstanceState();
                        // Each confirmation starts a new task, which reads the adapter's selection
                        // when it runs.
                        new ImageDeleteTaskFromActionMode(fragment).execute();
                    }
                });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int i)
                    {
                        // Cancelling also ends selection mode.
                        mode.finish();
                    }
                });
            dialog.show();
            // Called as soon as the dialog is shown, before the user chooses, so a reload may run
            // while the dialog is open.
            fragment.restartLoader();
            return true;
        case R.id.share:
            ArrayList<String> list_paths = new ArrayList<>();
            // The adapter's own selection, built by toggleSelection, not the grid's checked items.
            SparseBooleanArray sizes = fragment.adapter.selectedItems;
            // Only keys whose value is true are shared, and keys are adapter positions.
            for (int i = sizes.size() - 1; i >= 0; --i){
                if (sizes.valueAt(i)){
                    list_paths.add(fragment.adapter.getFile(sizes.keyAt(i)).path);
                }
            }
            // FileDeleter receives the collected paths and the context to share them.
            fragment.fileDeleter.shareFiles(list_paths, fragment.context);
            return true;
        case R.id.select_all:
            // Checking each row fires onItemCheckedStateChanged for that row; selectAll then runs
            // on the adapter.
            for (int i = 0; i < fragment.files.size(); i++) {
                fragment.gridView.setItemChecked(i, true);
            }
            fragment.adapter.selectAll();
            return true;
        default:
            // Returning false for other items leaves them unhandled by this listener.
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Leaving selection mode shows the delete button again and clears the adapter selection.
        ImagesReceivedFragment.loader.onContentChanged();
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        fragment.adapter.removeSelection();
    }

    // Deletes the selected images and reports progress through the fragment's dialog
    static class ImageDeleteTaskFromActionMode extends AsyncTask<Void, Void, Void>
    {
        /**
         * The fragment, reached from the worker thread and from each progress runnable.
         */
        final ImagesReceivedFragment fragment;
        /**
         * Read and incremented by the progress runnable on the UI thread.
         */
        public int deleted = 0;

        /**
         * Package-private, so only this package can create it. Each instance may be executed once.
         */
        ImageDeleteTaskFromActionMode(ImagesReceivedFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The same array object is passed to every progress runnable, which reads its size on
            // the UI thread.
            SparseBooleanArray sizes = fragment.adapter.selectedItems;
            // The total counts every stored key, including false entries.
            float total = sizes.size();
            // Highest positions go first, so removing an item does not shift the positions still
            // to be visited.
            for (int i = sizes.size() - 1; i >= 0; --i){
                if (sizes.valueAt(i)){
                    // keyAt gives an adapter position: a key of 5 with value true removes the item
                    // at position 5.
                    MediaFile data = fragment.adapter.getFile(sizes.keyAt(i));
                    fragment.adapter.remove(data);

                    // One progress update per removed item, posted to the UI thread because the
                    // dialog belongs to it.
                    fragment.getActivity().runOnUiThread(new ImagesReceivedDeleteSelectedProgressUpdater(this, sizes, total));
                }
            }
            return null;
        }

        @Override protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Reattaching the adapter resets scrolling; the saved gridState is restored below.
            fragment.adapter.notifyDataSetChanged();
            fragment.gridView.setAdapter(fragment.adapter);

            // Dismiss dialog
            if(fragment.progressDialog != null && fragment.progressDialog.isShowing()){
                fragment.progressDialog.dismiss();
            }
            if(fragment.listState != null){
                fragment.gridView.onRestoreInstanceState(fragment.listState);
            }
            // Finishing the mode runs onDestroyActionMode, which clears the selection.
            if(ImagesReceivedFragment.actionMode != null){
                ImagesReceivedFragment.actionMode.finish();
            }
            // The empty view is rechecked after its delay, from the adapter count once the
            // removals are done.
            fragment.updateEmptyView();
        }

        @Override protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the dialog is showing before the
            // first progress update is posted.
            super.onPreExecute();
            // initialize progress dialog
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            // Not cancellable, so the dialog stays until onPostExecute dismisses it.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
