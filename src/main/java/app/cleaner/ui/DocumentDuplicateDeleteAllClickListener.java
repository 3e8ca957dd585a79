package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.files.model.PathGroup;
import java.util.ArrayList;

/**
 * Click handler for DocumentDuplicateFragment's clear-duplicates button. It asks for confirmation, then
 * deletes all but one path in each group in the background.
 */
public class DocumentDuplicateDeleteAllClickListener implements View.OnClickListener {
    public final DocumentDuplicateFragment host;

    public DocumentDuplicateDeleteAllClickListener(DocumentDuplicateFragment documentDuplicateFragment) {
        this.host = documentDuplicateFragment;
    }

    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.host.context);
        builder.setTitle("Clear Duplicates");
        builder.setMessage("Do you want to delete all duplicate document files?");

        DeleteDialogListener deleteDialogListener = new DeleteDialogListener();

        builder.setPositiveButton("Delete", deleteDialogListener);
        CancelDialogListener cancelDialogListener = new CancelDialogListener();
        builder.setNegativeButton("Cancel", cancelDialogListener);
        builder.show();
        this.host.restartLoader();
    }

    private class DeleteDialogListener implements DialogInterface.OnClickListener {
        DeleteDialogListener() {
        }

        @SuppressLint("StaticFieldLeak")
        public void onClick(DialogInterface dialogInterface, int pressedButton) {
            new DuplicateDeleteTask().execute(new Void[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class DuplicateDeleteTask extends AsyncTask<Void, Void, Void> {
        List<PathGroup> listed;
        public int progress = 0;

        // Lets the progress runnable reach the hosting fragment.
        DocumentDuplicateFragment getHost() {
            return host;
        }

        public Void doInBackground(Void... voids) {
            // The total is the number of groups, not files. For example, 4 groups give 25, 50, 75,
            // 100.
            float size = listed.size();
            // A group with zero or one path deletes nothing but still advances the progress by one
            // step.
            for (PathGroup next : listed) {
                List<String> list = next.paths;
                // the last path of each group is kept
                for (int i = 0; i < list.size() - 1; i++) {
                    DocumentDuplicateDeleteAllClickListener.this.host.fileManager.delete(list.get(i), DocumentDuplicateDeleteAllClickListener.this.host.context);
                }
                DocumentDuplicateDeleteAllClickListener.this.host.getActivity().runOnUiThread(new DocumentDuplicateDeleteAllProgressRunnable(this, size));
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DocumentDuplicateFragment.refreshList(DocumentDuplicateDeleteAllClickListener.this.host);
            DocumentDuplicateDeleteAllClickListener.this.host.adapter.notifyDataSetChanged();
            DocumentDuplicateDeleteAllClickListener.this.host.gridView.setAdapter(DocumentDuplicateDeleteAllClickListener.this.host.adapter);
            if (!(DocumentDuplicateDeleteAllClickListener.this.host.progressDialog == null || !DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.isShowing() || DocumentDuplicateDeleteAllClickListener.this.host.progressDialog == null)) {
                DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.dismiss();
            }
            DocumentDuplicateDeleteAllClickListener.this.host.updateEmptyView();
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The rows as listed now, on the UI thread: a reload that lands while the files are
            // deleted refills the list, not this copy.
            listed = new ArrayList<>(DocumentDuplicateDeleteAllClickListener.this.host.documents);
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, needed for setProgress percentages.
            DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.setTitle("Please Wait...");
            DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.setMessage("Deleting...");
            DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.setCancelable(false);
            DocumentDuplicateDeleteAllClickListener.this.host.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private class CancelDialogListener implements DialogInterface.OnClickListener {
        CancelDialogListener() {
        }

        /**
         * Cancel does nothing beyond the dialog closing.
         */
        public void onClick(DialogInterface dialogInterface, int pressedButton) {
        }
    }
}
