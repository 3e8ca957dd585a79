/*
 * Runs the contextual selection mode of the duplicate-video grid. The grid's checked-state
 * callbacks keep the fragment adapter's selection in step, and the action bar offers delete, share
 * and select all. Delete asks for confirmation, saves the scroll state, then starts DeleteTask,
 * which removes the selected PathGroup entries from the adapter off the UI thread and posts one
 * progress runnable per item. When the task ends it rebinds the adapter, restores the scroll,
 * dismisses the progress dialog and finishes the mode through the static
 * VideosDuplicateFragment.actionMode, whose destroy callback shows the fab and clears the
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

import com.zenrolio.whatscleaner.R;

import app.files.model.PathGroup;

import java.util.ArrayList;

/**
 * Multi-select handler for VideosDuplicateFragment's grid. Items are PathGroup entries whose name serves as
 * the file path.
 */
public class VideosDuplicateMultiChoiceListener implements AbsListView.MultiChoiceModeListener
{

    /**
     * Owning fragment; its grid, adapter, progress dialog and saved scroll state are read and
     * written both here and from DeleteTask.
     */
    public final VideosDuplicateFragment fragment;
    /**
     * Root view of the fragment layout, used only to find the fab and show or hide it.
     */
    public final View view;

    public VideosDuplicateMultiChoiceListener(VideosDuplicateFragment clickListener, View view)
    {
        fragment = clickListener;
        this.view = view;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
    {
        mode.setTitle(String.valueOf(fragment.gridView.getCheckedItemCount()));
        // The title shows the grid's checked count; the adapter selection is toggled separately on
        // every change.
        fragment.adapter.toggleSelection(position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = mode.getMenuInflater();
        // Inflates the shared delete menu, which supplies the delete, share and select_all items
        // handled in onActionItemClicked.
        inflater.inflate(R.menu.menu_delete, menu);

        // Kept static so the delete task can finish this mode once it is done.
        VideosDuplicateFragment.actionMode = mode;
        // The fab stays hidden while selection mode is open and is shown again in
        // onDestroyActionMode.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Returning false means the menu stays as it was created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
    {
        switch (item.getItemId()){
            case R.id.delete:
                // Builds the confirm dialog on the fragment's context; removal only starts from
                // its Delete button.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.context);
                dialog.setTitle("Confirm");
                dialog.setMessage("Do you want to delete selected video files");
                dialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @SuppressLint("StaticFieldLeak") @Override public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Scroll state is saved so it can be restored after the adapter is
                            // reattached.
                            fragment.listState = fragment.gridView.onSaveInstanceState();
                            new DeleteTask().execute();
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
                // restartLoader runs as soon as show returns, while the dialog is still waiting
                // for an answer.
                fragment.restartLoader();
                return true;
            case R.id.share:
                ArrayList<String> list_paths = new ArrayList<>();
                // The adapter's selection array maps grid positions to booleans, and its keys are
                // walked from the highest index down.
                SparseBooleanArray sizes = fragment.adapter.selection;
                // Only keys whose value is true are shared, using each group's name as the path.
                for (int i = sizes.size() - 1; i >= 0; --i){
                    if (sizes.valueAt(i)){
                        list_paths.add(fragment.adapter.getPathGroup(sizes.keyAt(i)).name);
                    }
                }
                // Sharing leaves the mode open; only the delete task or the Cancel button finishes
                // it.
                fragment.fileDeleter.shareFiles(list_paths, fragment.context);
                return true;
            case R.id.select_all:
                // Checking each row fires the checked-state callback for that row; selectAll then
                // runs on the adapter.
                for (int i = 0; i < fragment.items.size(); i++) {
                    fragment.gridView.setItemChecked(i, true);
                }
                fragment.adapter.selectAll();
                return true;
            default:
                // Unknown item ids return false so the framework can handle them.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Tells the static loader its content changed: a started loader reloads at once, otherwise
        // it reloads when next started.
        VideosDuplicateFragment.loader.onContentChanged();
        // Leaving selection mode shows the delete button again and clears the adapter selection.
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        fragment.adapter.removeSelection();
    }

    @SuppressLint("StaticFieldLeak")
    public class DeleteTask extends AsyncTask<Void, Void, Void>
    {
        public final VideosDuplicateMultiChoiceListener outer = VideosDuplicateMultiChoiceListener.this;
        // Incremented on the UI thread by the progress runnable.
        int count = 0;
        @Override protected Void doInBackground(Void... params)
        {
            // The live selection array is read directly rather than copied before the loop.
            SparseBooleanArray sizes = fragment.adapter.selection;
            // The total counts every stored key, including false entries.
            float total = sizes.size();
            // Highest positions go first, so removing an item does not
            // shift the positions still to be visited.
            for (int i = sizes.size() - 1; i >= 0; --i){
                if (sizes.valueAt(i)){
                    // Each position is resolved to its PathGroup before removal, so the adapter
                    // removes by object, not by index.
                    PathGroup data = fragment.adapter.getPathGroup(sizes.keyAt(i));
                    fragment.adapter.remove(data);

                    // One progress update per removed item, posted to the
                    // UI thread because the dialog belongs to it.
                    fragment.getActivity().runOnUiThread(new VideosDuplicateDeleteSelectedProgressUpdater(this, sizes, total));
                }
            }
            return null;
        }

        @Override protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            fragment.adapter.notifyDataSetChanged();
            // Reattaching the adapter resets scrolling; listState is
            // restored below.
            fragment.gridView.setAdapter(fragment.adapter);

            // Dismiss dialog
            if(fragment.progressDialog != null && fragment.progressDialog.isShowing()){
                fragment.progressDialog.dismiss();
            }
            if(fragment.listState != null){
                fragment.gridView.onRestoreInstanceState(fragment.listState);
            }
            // Finishing runs onDestroyActionMode, which shows the button
            // again and clears the selection.
            if(VideosDuplicateFragment.actionMode != null){
                VideosDuplicateFragment.actionMode.finish();
            }
            // Schedules the empty-state check now that the list may have shrunk.
            fragment.updateEmptyView();
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            // initialize progress dialog
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMessage("Deleting...");
            fragment.progressDialog.show();
            fragment.progressDialog.setCancelable(false);
            // Not cancellable, so the dialog stays until onPostExecute
            // dismisses it.
            fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
