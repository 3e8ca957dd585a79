/*
 * Handles the fab on the voice file tab. onClick builds a confirm dialog whose Delete button runs
 * a DeleteTask. The task copies the fragment's items in onPreExecute, deletes each file through
 * the fragment's fileStore in doInBackground and posts one progress updater per file. In
 * onPostExecute it restarts the fragment, re-attaches the adapter and dismisses the dialog. The
 * nested classes are static, so each reaches the fragment through the chain of listener fields.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.files.model.MediaFile;

import java.util.Iterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for confirmation, then deletes every file in the fragment's items list off the UI thread
 * while a progress dialog is shown.
 */
public class VoiceNotesFileDeleteAllListener implements View.OnClickListener {
    /**
     * Source of the context, items, fileStore, dialog and grid.
     */
    public final VoiceNotesFileFragment fragment;

    public VoiceNotesFileDeleteAllListener(VoiceNotesFileFragment f) {
       fragment = f;
    }
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {

        // A new dialog per click, so each click asks again.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to delete all received voice files?");
        // Given this listener so the task can reach the fragment without an outer instance.
        DialogInterface.OnClickListener deleteListener = new DeleteClickListener(this);
        builder.setPositiveButton("Delete", deleteListener);
        // Cancel only closes the dialog; nothing is deleted.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }
                ;
        builder.setNegativeButton("Cancel", cancelListener);
        builder.show();
        // Runs as soon as the dialog is shown, before the user answers.
        fragment.forceReload();


    }
    /**
     * Static nested, so it holds no implicit outer reference; listener below is its only link.
     */
    static final class DeleteClickListener implements DialogInterface.OnClickListener
    {
        /**
         * progress is incremented only by VoiceNotesFileDeleteAllProgressUpdater, which runs on the UI thread.
         */
        static class DeleteTask
                extends AsyncTask<Void, Integer, Void>
        {
            public int progress= 0;
            /**
             * Set in onPreExecute and read only by doInBackground.
             */
            List<MediaFile> listed;
            /**
             * Also read by the progress updater to reach the fragment.
             */
            final VoiceNotesFileDeleteAllListener.DeleteClickListener clickListener;
            DeleteTask(VoiceNotesFileDeleteAllListener.DeleteClickListener clickListener)
            {
                this.clickListener = clickListener;
            }
            @Override
            protected Void doInBackground(Void[] params)
            {
                // Read once before the loop, so every percentage uses the same denominator. With
                // an empty list no update is posted and the dialog just closes.
                final float total = listed.size();
                // Iterates the copy, so changes to the fragment's items during the loop do not
                // affect it.
                Iterator<MediaFile> iterator = listed.iterator();
                while(iterator.hasNext()) {
                    MediaFile file = iterator.next();
                    // Deleted by the item's path, using the fragment's context.
                    clickListener.listener.fragment.fileStore.delete(file.path, clickListener.listener.fragment.context);
                    // One dialog update per file, posted after its delete call, because the dialog
                    // may only be touched on the UI thread.
                    clickListener.listener.fragment.getActivity().runOnUiThread(new VoiceNotesFileDeleteAllProgressUpdater(this,total));
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void result)
            {
                super.onPostExecute(result);
                // Runs on the UI thread after every file has been handled.
                VoiceNotesFileFragment.restart(clickListener.listener.fragment);
                clickListener.listener.fragment.adapter.notifyDataSetChanged();
                // Re-attaching the adapter rebinds the grid, resetting its scroll position.
                clickListener.listener.fragment.gridView.setAdapter(clickListener.listener.fragment.adapter);
                // Dismissed only when it exists and is showing.
                if(clickListener.listener.fragment.progressDialog != null && clickListener.listener.fragment.progressDialog.isShowing()){
                    clickListener.listener.fragment.progressDialog.dismiss();
                }
                // Delayed check, so the no-file view shows once the grid is empty.
                clickListener.listener.fragment.updateEmptyView();


            }
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // The rows as listed now, on the UI thread: a reload that lands while the files are
                // deleted refills the list, not this copy.
                listed = new ArrayList<>(clickListener.listener.fragment.items);
                // Runs on the UI thread before doInBackground, so the dialog is showing before the
                // first update arrives; it is made non-cancelable so it cannot be dismissed
                // mid-delete.
                clickListener.listener.fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                clickListener.listener.fragment.progressDialog.setMessage("Deleting...");
                clickListener.listener.fragment.progressDialog.show();
                clickListener.listener.fragment.progressDialog.setCancelable(false);
                clickListener.listener.fragment.progressDialog.setCanceledOnTouchOutside(false);
            }
        }
        /**
         * The outer click listener, which holds the fragment.
         */
        final VoiceNotesFileDeleteAllListener listener;
        DeleteClickListener(VoiceNotesFileDeleteAllListener listener)
        {
            this.listener = listener;
        }
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Each Delete press starts a fresh task, since an AsyncTask runs only once.
            new VoiceNotesFileDeleteAllListener.DeleteClickListener.DeleteTask(this).execute();}
    }
}
