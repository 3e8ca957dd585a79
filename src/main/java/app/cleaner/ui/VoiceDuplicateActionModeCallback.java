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

import app.ui.adapter.FileGroupAdapter;
import app.files.model.PathGroup;

/**
 * Multi-choice listener for the voice grid. Unlike the audio callback, it deletes the files from
 * storage through the adapter's fileDeleter and manages the selection array itself.
 */
public class VoiceDuplicateActionModeCallback implements AbsListView.MultiChoiceModeListener {

    public final View view;
    public final VoiceDuplicateFragment host;

    public VoiceDuplicateActionModeCallback(VoiceDuplicateFragment voiceDuplicateFragment, View rootView) {
        this.host = voiceDuplicateFragment;
        this.view = rootView;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Static so sibling fragments can finish this mode and so the delete task can close it
        // when done.
        VoiceDuplicateFragment.actionMode = mode;
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        return true;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

                    @SuppressLint("StaticFieldLeak")
                    public class DeleteTask extends AsyncTask<Void, Void, Void> {
                        public int count = 0;

                        public VoiceDuplicateFragment getFragment() {
                            return host;
                        }

                        public Void doInBackground(Void... voids) {
                            SparseBooleanArray selectedPositions = VoiceDuplicateActionModeCallback.this.host.adapter.selectedItems;
                            // Every entry in the array counts toward the total used for the
                            // percentage.
                            float selectionSize = selectedPositions.size();
                            int i = selectedPositions.size();
                            // Walks keys from highest to lowest so removing a later position first
                            // leaves lower keys pointing at the same items.
                            while (true) {
                                i--;
                                if (i >= 0) {
                                    if (selectedPositions.valueAt(i)) {
                                        PathGroup deleteAudioFile = VoiceDuplicateActionModeCallback.this.host.adapter.getGroup(selectedPositions.keyAt(i));
                                        FileGroupAdapter adapter = VoiceDuplicateActionModeCallback.this.host.adapter;
                                        // The file is deleted from storage here; the adapter
                                        // drops it from the list on the UI thread.
                                        adapter.remove(deleteAudioFile);
                                        // One progress update is posted per deleted item.
                                        VoiceDuplicateActionModeCallback.this.host.getActivity().runOnUiThread(new VoiceDuplicateDeleteSelectedProgressRunnable(this, selectedPositions, selectionSize));
                                    }
                                } else {
                                    return null;
                                }
                            }
                        }

                        public void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            VoiceDuplicateActionModeCallback.this.host.adapter.notifyDataSetChanged();
                            // Re-setting the adapter resets scrolling, which is why the saved
                            // state is restored below.
                            VoiceDuplicateActionModeCallback.this.host.gridView.setAdapter(VoiceDuplicateActionModeCallback.this.host.adapter);
                            if (!(VoiceDuplicateActionModeCallback.this.host.progressDialog == null || !VoiceDuplicateActionModeCallback.this.host.progressDialog.isShowing() || VoiceDuplicateActionModeCallback.this.host.progressDialog == null)) {
                                VoiceDuplicateActionModeCallback.this.host.progressDialog.dismiss();
                            }
                            if (VoiceDuplicateActionModeCallback.this.host.listState != null) {
                                VoiceDuplicateActionModeCallback.this.host.gridView.onRestoreInstanceState(VoiceDuplicateActionModeCallback.this.host.listState);
                            }
                            // Finishing the mode triggers onDestroyActionMode, which drops the
                            // selection and shows the fab.
                            if (host.actionMode != null) {
                                host.actionMode.finish();
                            }
                            VoiceDuplicateActionModeCallback.this.host.updateEmptyView();
                        }

                        public void onPreExecute() {
                            super.onPreExecute();
                            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, needed for the
                            // percentage updates.
                            VoiceDuplicateActionModeCallback.this.host.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            VoiceDuplicateActionModeCallback.this.host.progressDialog.setMessage("Deleting...");
                            VoiceDuplicateActionModeCallback.this.host.progressDialog.show();
                            VoiceDuplicateActionModeCallback.this.host.progressDialog.setCancelable(false);
                            // Not cancelable, so the dialog stays until onPostExecute dismisses
                            // it.
                            VoiceDuplicateActionModeCallback.this.host.progressDialog.setCanceledOnTouchOutside(false);
                        }
                    }

    public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
            builder.setTitle("Confirm");
            builder.setMessage("Do you want to delete selected Voice files");
            class DeleteConfirmListener implements DialogInterface.OnClickListener {
                DeleteConfirmListener(){

                }

                @SuppressLint("StaticFieldLeak")
                public void onClick(DialogInterface dialogInterface, int pressedButton) {
                    // Scroll state is saved before the task, because re-attaching the adapter
                    // afterwards resets it.
                    host.listState = host.gridView.onSaveInstanceState();

                    AsyncTask<Void, Void, Void> deleteTask = new DeleteTask();
                    deleteTask.execute(new Void[0]);
                }
            }

            DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener();

            builder.setPositiveButton("Delete", deleteConfirmListener);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int pressedButton) {
                    // Cancel ends the whole action mode, so the selection is dropped as well.
                    mode.finish();
                }
            });
            builder.show();
            this.host.reloadData();
            return true;
        } else if (itemId != R.id.select_all) {
            if (itemId != R.id.share) {
                return false;
            }
            ArrayList<String> stringList = new ArrayList<>();
            SparseBooleanArray selectedPositions = this.host.adapter.selectedItems;
            // Only entries whose value is true are shared.
            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                if (selectedPositions.valueAt(i)) {
                    PathGroup sharePath = this.host.adapter.getGroup(selectedPositions.keyAt(i));
                    stringList.add(sharePath.name);
                }
            }
            this.host.fileHelper.shareFiles(stringList, this.host.context);
            return true;
        } else {
            // In modal choice mode, each setItemChecked call also reaches
            // onItemCheckedStateChanged.
            for (int i = 0; i < this.host.items.size(); i++) {
                this.host.gridView.setItemChecked(i, true);
            }
            FileGroupAdapter adapter = this.host.adapter;
            for (int i2 = 0; i2 < adapter.items.size(); i2++) {
                adapter.selectedItems.put(i2, true);
            }
            adapter.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * However the mode ends, the selection is replaced with an empty one and the fab comes back.
     */
    public void onDestroyActionMode(ActionMode mode) {
        VoiceDuplicateFragment.loader.onContentChanged();
        this.view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        FileGroupAdapter adapter = this.host.adapter;
        adapter.selectedItems = new SparseBooleanArray();
        adapter.notifyDataSetChanged();
    }

    public void onItemCheckedStateChanged(ActionMode mode, int toggledPosition, long id, boolean selected) {
        // The title comes from the grid's checked count, while the adapter's array is toggled
        // separately below.
        mode.setTitle(this.host.gridView.getCheckedItemCount() + "");
        FileGroupAdapter adapter = this.host.adapter;
        // get returns false for an absent key. A deselected position is removed from the array
        // rather than stored as false, so it holds only selected positions.
        boolean checked = !adapter.selectedItems.get(toggledPosition);
        if (checked) {
            adapter.selectedItems.put(toggledPosition, checked);
        } else {
            adapter.selectedItems.delete(toggledPosition);
        }
        adapter.notifyDataSetChanged();
    }
}
