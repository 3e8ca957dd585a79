/*
 * Runs the grid's contextual action mode for ImagesDuplicateFragment. Checking an item toggles its
 * entry in the adapter's selection array, and the delete, share and select-all actions read or
 * fill that array. Delete asks for confirmation and hands off to DeleteClickListener. Its
 * DeleteTask removes the selected groups from the adapter in the background while posting
 * progress, then restores the scroll position and finishes the mode. onDestroyActionMode runs
 * whenever the mode ends: it signals the loader, shows the fab again and replaces the selection
 * with an empty array.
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
import app.ui.adapter.ImagesDuplicateAdapter;

import java.util.ArrayList;

/**
 * Contextual multi-select for the image grid; selected positions are kept in the adapter's
 * selection array and drive delete, share and select-all.
 */
public class ImagesDuplicateMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    public final ImagesDuplicateFragment fragment;
    /**
     * Root view of the fragment's layout, used to find the fab.
     */
    public final View view;

    public ImagesDuplicateMultiChoiceListener(ImagesDuplicateFragment f, View v) {
        fragment = f;
        view = v;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked) {
        // The title is the grid's checked count; for example, three checked rows show "3".
        mode.setTitle("" + fragment.gridView.getCheckedItemCount());
        ImagesDuplicateAdapter adapter = fragment.adapter;
        // Flips the adapter's own entry for this position, ignoring the checked argument: an
        // absent or false entry becomes true, and a true entry is removed rather than set to
        // false.
        if (!adapter.selection.get(position)){
            // In this branch get(position) is false, so the entry is stored as true.
            adapter.selection.put(position, !adapter.selection.get(position));
        } else {
            adapter.selection.delete(position);
        }
        // Redraws so the adapter can show the new selection state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Loads the delete, share and select-all items.
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept static so the delete task can finish this mode when it is done.
        ImagesDuplicateFragment.actionMode = mode;
        // The delete-all button is hidden while selecting and shown again in onDestroyActionMode.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is left as inflated in onCreateActionMode.
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to delete selected image files");
                // The confirm handler saves the scroll state and starts the background removal.
                DialogInterface.OnClickListener confirmDeleteListener = new DeleteClickListener(this);
                builder.setPositiveButton("Delete", confirmDeleteListener);
                DialogInterface.OnClickListener  cancelDeleteListener= new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface param1, int param2)
                    {
                        // Cancelling the delete also leaves selection mode.
                        mode.finish();
                    }}
                        ;
                builder.setNegativeButton("Cancel", cancelDeleteListener);
                builder.show();
                // Runs as soon as the dialog is shown, before the user answers.
                fragment.forceReload();
                // Consumes the click; the mode stays open until the task or Cancel ends it.
                return true;

            case R.id.share:
                ArrayList<String> filepathList = new ArrayList<String>();

                // Reads the adapter's array directly, not the grid's checked positions.
                SparseBooleanArray shareSelected = fragment.adapter.selection;

                // Only entries with a true value are shared; each key is an adapter position, and
                // that item's name is passed as the file path.
                for (int i = shareSelected.size() - 1; i >= 0; i--) {
                    if (shareSelected.valueAt(i))
                    {
                        // For example, selection {2: true, 5: false} shares only the name of the
                        // group at position 2.
                        PathGroup selectedItem = fragment.adapter.getPathGroup(shareSelected.keyAt(i));
                        filepathList.add(selectedItem.name);
                    }
                }
                // Sharing leaves the mode open and the selection intact.
                fragment.shareHelper.shareFiles(filepathList, fragment.context);
                return true;
            // Sets both the grid's checked state and the adapter's selection entries.
            case R.id.select_all:
                // On a modal grid, setItemChecked reports each changed item to
                // onItemCheckedStateChanged, whose toggle may flip entries. The loop below then
                // sets every position to true regardless.
                for (int i=0;i<fragment.files.size();i++)
                {
                    fragment.gridView.setItemChecked(i, true);
                }
                ImagesDuplicateAdapter adapter = fragment.adapter;
                // Bounded by the adapter's items rather than the fragment's files list.
                for(int i = 0; i < adapter.items.size();i++){
                    adapter.selection.put(i, true);
                }
                adapter.notifyDataSetChanged();
                return true;
            default:
                // Unknown items are not handled here.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // onContentChanged makes a started loader load again, so the grid is refilled once
        // selection ends.
        ImagesDuplicateFragment.loader.onContentChanged();
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        ImagesDuplicateAdapter adapter = fragment.adapter;
        // A fresh array drops every selection whenever the mode ends, including after a delete.
        adapter.selection = new SparseBooleanArray();
        adapter.notifyDataSetChanged();
    }

    /**
     * Confirm handler: saves the grid's scroll state, then removes the selected items in the
     * background.
     */
    static final class DeleteClickListener implements DialogInterface.OnClickListener
    {
            /**
             * Removes each selected group from the adapter on a background thread and posts one
             * progress update per removal; progress is raised only by those updates, on the UI
             * thread.
             */
            static class DeleteTask
                    extends AsyncTask<Void, Integer, Void>
            {
                /**
                 * Removed-item count shown in the dialog; only
                 * ImagesDuplicateDeleteSelectedProgressUpdater changes it.
                 */
                public int progress= 0;
                final DeleteClickListener clickListener;
                DeleteTask(DeleteClickListener clickListener)
                {
                    this.clickListener = clickListener;
                }
                @Override
                protected Void doInBackground(Void[] params)
                {

                    // Selection keys are adapter positions, stored in ascending order. Walking
                    // from the last index down removes higher positions first, so removing an item
                    // never shifts a position that is still to be handled.
                    SparseBooleanArray selected = clickListener.listener.fragment.adapter.selection;
                    // The denominator is the number of entries in the selection.
                    float total = selected.size();
                    PathGroup item;
                    // The loop starts at size() and pre-decrements, so it visits indices size()-1
                    // down to 0. With an empty selection, --i gives -1 and the loop body never
                    // runs.
                    for (int i = selected.size(); --i >= 0;) {
                        // Entries set to false are skipped. For example, {1: true, 4: true, 6:
                        // false} removes position 4 and then 1 with total 3, so the bar ends at
                        // (int)(2 / 3 * 100) = 66.
                        if (selected.valueAt(i)) {
                            item = clickListener.listener.fragment.adapter.getPathGroup(selected.keyAt(i));
                            clickListener.listener.fragment.adapter.remove(item);
                            // One progress update is posted per removed item.
                            clickListener.listener.fragment.getActivity()
                                    .runOnUiThread(new ImagesDuplicateDeleteSelectedProgressUpdater(this,selected,total));
                        }
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void result)
                {
                    super.onPostExecute(result);
                    clickListener.listener.fragment.adapter.notifyDataSetChanged();
                    // Setting the adapter again rebuilds the grid's item views.
                    clickListener.listener.fragment.gridView.setAdapter(clickListener.listener.fragment.adapter);
                    // Stop progress dialog
                    if(clickListener.listener.fragment.progressDialog != null && clickListener.listener.fragment.progressDialog.isShowing()){
                        clickListener.listener.fragment.progressDialog.dismiss();
                    }
                    // Resetting the adapter scrolls back to the top, so the position saved in
                    // onClick is restored here.
                    if (clickListener.listener.fragment.listState != null) {
                        clickListener.listener.fragment.gridView.onRestoreInstanceState(clickListener.listener.fragment.listState);
                    }
                    // Ending the mode also clears the selection through onDestroyActionMode.
                    if (ImagesDuplicateFragment.actionMode != null) {
                        ImagesDuplicateFragment.actionMode.finish();
                    }
                    clickListener.listener.fragment.updateEmptyView();
                }
                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    // Show progress dialog
                    clickListener.listener.fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    clickListener.listener.fragment.progressDialog.setMessage("Deleting...");
                    clickListener.listener.fragment.progressDialog.show();
                    // Made non-cancellable right after showing, so the dialog stays until
                    // onPostExecute.
                    clickListener.listener.fragment.progressDialog.setCancelable(false);
                    clickListener.listener.fragment.progressDialog.setCanceledOnTouchOutside(false);

                }
            }
            /**
             * The multi-choice listener, through which the task reaches the fragment.
             */
            final ImagesDuplicateMultiChoiceListener listener;
            DeleteClickListener(ImagesDuplicateMultiChoiceListener listener)
            {
                this.listener = listener;
            }
            @SuppressLint("StaticFieldLeak")
            @Override
        public void onClick(DialogInterface dialog, int which)
            {
                // Keep the scroll position so it can be restored after deleting
                listener.fragment.listState = listener.fragment.gridView.onSaveInstanceState();
                // Each confirmation builds its own task, because an AsyncTask instance can be
                // executed only once.
                new DeleteClickListener.DeleteTask(this).execute();}
            }


    }
