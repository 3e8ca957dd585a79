/*
 * Drives the contextual action bar of the sent-audio grid. A long press opens the mode, which
 * hides the fab and publishes the mode statically. Each checked-state change then updates the
 * title and toggles the adapter's selection. Delete asks for confirmation and then runs
 * DeleteTask. That task removes the selected items on a background thread, posts progress
 * runnables to the UI thread, and in onPostExecute re-attaches the adapter, restores scroll and
 * finishes the mode. Share collects the selected paths, and select-all checks every row. Ending
 * the mode always resets the selection and shows the fab again.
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

import app.ui.adapter.AudiosFileAdapter;
import app.files.model.MediaFile;

/**
 * Multi-choice listener for the audio grid. It drives the delete, share and select-all action bar
 * and keeps the adapter's selection in step with the grid's checked rows.
 */
public class AudiosSentMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Root view of the fragment's layout. It is used only to find the fab.
     */
    public final View view;
    /**
     * Owning fragment. Its adapter, grid, items list, progress dialog and saved list state are all
     * read and written from here.
     */
    public final AudiosSentFragment fragment;

    public AudiosSentMultiChoiceListener(AudiosSentFragment audioSentFragment, View rootView) {
        this.fragment = audioSentFragment;
        this.view = rootView;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept in a static field so sibling fragments can finish this mode when they become
        // visible, and so the delete task can close it when done.
        AudiosSentFragment.actionMode = mode;
        View view = this.view;
        // The fab stays hidden while the action mode is open. onDestroyActionMode shows it again.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        int itemId = item.getItemId();
        // Three ids are handled: delete, select_all and share. Any other id returns false so the
        // framework can deal with it.
        if (itemId == R.id.delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.context);
            builder.setTitle("Confirm");
            builder.setMessage("Do you want to delete selected Audio files");

            DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener();

            builder.setPositiveButton("Delete", deleteConfirmListener);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Cancel finishes the action mode, which runs onDestroyActionMode and clears
                    // the selection.
                    mode.finish();
                }
            });
            builder.show();
            // builder.show() does not block, so this reload runs as soon as the dialog appears,
            // before the user picks Delete or Cancel.
            this.fragment.reloadData();
            return true;
        } else if (itemId != R.id.select_all) {
            // This branch is reached only for ids other than delete and select_all.
            if (itemId != R.id.share) {
                return false;
            }
            ArrayList<String> stringList = new ArrayList<>();
            SparseBooleanArray selectedPositions = fragment.adapter.selection;
            // Only entries whose value is true are shared, because a SparseBooleanArray can also
            // hold false entries.
            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                if (selectedPositions.valueAt(i)) {
                    MediaFile sharedFile = AudiosSentMultiChoiceListener.this.fragment.adapter.getMediaFile(selectedPositions.keyAt(i));
                    // Because the walk goes from the highest index down, paths are collected in
                    // reverse grid order. For example, positions 1 and 4 give [path4, path1].
                    stringList.add(sharedFile.path);
                }
            }
            // The list can be empty when every entry in the selection is false. The share helper
            // still receives it in that case.
            fragment.fileHelper.shareFiles(stringList, fragment.context);
            return true;

        } else {
            // In modal choice mode, each setItemChecked call also reaches
            // onItemCheckedStateChanged. The adapter's own selection is then set by selectAll.
            for (int i = 0; i < fragment.items.size(); i++) {
                AudiosSentMultiChoiceListener.this.fragment.gridView.setItemChecked(i, true);
            }
            fragment.adapter.selectAll();
            return true;
        }
    }

    /**
     * Runs on the dialog's Delete button. The grid's scroll state is saved first so it can be
     * restored after the adapter is re-attached.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Takes no state of its own and reads everything through the outer listener's fragment.
         */
        DeleteConfirmListener(){

        }

        public void onClick(DialogInterface dialogInterface, int pressedButton) {
            fragment.listState = fragment.gridView.onSaveInstanceState();

            DeleteTask deleteTask = new DeleteTask();
            // The task runs onPreExecute on the UI thread first, so the progress dialog is shown
            // before any item is removed.
            deleteTask.execute();

        }
    }

    @SuppressLint("StaticFieldLeak")
    class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Count of deletions reported so far. Each posted progress runnable advances it on the UI
         * thread.
         */
        public int progress = 0;
        public DeleteTask(){

        }

        // Lets the progress runnable reach the hosting fragment.
        AudiosSentFragment getFragment() {
            return fragment;
        }

        public Void doInBackground(Void... voids) {
            SparseBooleanArray selectedPositions = AudiosSentMultiChoiceListener.this.fragment.adapter.selection;
            // Every entry in the array counts toward the total. For example, with 4 true entries
            // each posted update adds 25 to the bar.
            float selectionSize = selectedPositions.size();
            // i starts at the array size and is decremented before each check. The loop therefore
            // visits indexes size-1 down to 0 and returns once i reaches -1.
            int i = selectedPositions.size();
            // Walks keys from highest to lowest. Removing a later position first leaves the lower
            // keys still pointing at the same items.
            while (true) {
                i--;
                if (i >= 0) {
                    if (selectedPositions.valueAt(i)) {
                        // keyAt gives the grid position, and getMediaFile maps that position to
                        // the adapter's item before it is removed.
                        MediaFile deleteAudioFile = AudiosSentMultiChoiceListener.this.fragment.adapter.getMediaFile(selectedPositions.keyAt(i));
                        AudiosSentMultiChoiceListener.this.fragment.adapter.remove(deleteAudioFile);
                        // The dialog is only touched through runOnUiThread. Each runnable bumps
                        // this task's progress counter.
                        AudiosSentMultiChoiceListener.this.fragment.getActivity().runOnUiThread(new AudiosSentDeleteSelectedProgressUpdater(this, selectedPositions, selectionSize));
                    }
                } else {
                    return null;
                }
            }
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after all removals, so the grid redraws with the shortened
            // list.
            AudiosSentMultiChoiceListener.this.fragment.adapter.notifyDataSetChanged();
            // Re-setting the adapter resets the grid's scroll position, which is why the state
            // saved before the task is restored below.
            AudiosSentMultiChoiceListener.this.fragment.gridView.setAdapter(AudiosSentMultiChoiceListener.this.fragment.adapter);
            // Dismisses the dialog only when it exists and is still showing.
            if (!(AudiosSentMultiChoiceListener.this.fragment.progressDialog == null || !AudiosSentMultiChoiceListener.this.fragment.progressDialog.isShowing() || AudiosSentMultiChoiceListener.this.fragment.progressDialog == null)) {
                AudiosSentMultiChoiceListener.this.fragment.progressDialog.dismiss();
            }
            // listState is null when no state was saved, and restoring is then skipped.
            if (AudiosSentMultiChoiceListener.this.fragment.listState != null) {
                AudiosSentMultiChoiceListener.this.fragment.gridView.onRestoreInstanceState(AudiosSentMultiChoiceListener.this.fragment.listState);
            }
            // Finishing the mode triggers onDestroyActionMode, which drops the selection and shows
            // the fab.
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
            }
            // The empty-state check is delayed inside updateEmptyView, so it sees the adapter's
            // new count.
            AudiosSentMultiChoiceListener.this.fragment.updateEmptyView();
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, which the percentage updates need.
            AudiosSentMultiChoiceListener.this.fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AudiosSentMultiChoiceListener.this.fragment.progressDialog.setMessage("Deleting...");
            // show() runs before the cancel flags are set. Both flags are still set before
            // doInBackground can post its first update.
            AudiosSentMultiChoiceListener.this.fragment.progressDialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            AudiosSentMultiChoiceListener.this.fragment.progressDialog.setCancelable(false);
            AudiosSentMultiChoiceListener.this.fragment.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * However the mode ends (cancel, back, or after a delete), the selection is replaced with an
     * empty one and the fab comes back.
     */
    public void onDestroyActionMode(ActionMode mode) {
        // Tells the static loader that its content changed. A started loader reloads, so deletions
        // made during the mode show up in the list.
        AudiosSentFragment.loader.onContentChanged();
        View view = this.view;
        view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        AudiosFileAdapter adapter = this.fragment.adapter;
        // The adapter gets a fresh, empty array rather than a cleared one, and
        // notifyDataSetChanged redraws every row against it.
        adapter.selection = new SparseBooleanArray();
        adapter.notifyDataSetChanged();
    }

    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title comes from the grid's checked count, while the adapter's selection is toggled
        // separately. The two must stay in step.
        mode.setTitle(fragment.gridView.getCheckedItemCount() + "");
        // toggleSelection flips the entry whether checked is true or false. A row checked twice
        // without this callback in between would leave the two states out of step.
        fragment.adapter.toggleSelection(position);
    }
}
