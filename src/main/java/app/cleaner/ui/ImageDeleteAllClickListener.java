package app.cleaner.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import app.files.model.MediaFile;

/**
 * Asks for confirmation, then deletes every file in the fragment's list on a background task
 * behind a progress dialog.
 */
public class ImageDeleteAllClickListener implements View.OnClickListener {
    public final VideoFragment2 fragment;

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {

        c.b.k.i.a builder = new c.b.k.i.a(fragment.context);
        builder.a.f = "Confirm";
        builder.a.h = "Do you want to delete all sent video files?";

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    int count = 0;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        fragment.progressDialog.setMessage("Deleting...");
                        fragment.progressDialog.show();
                        // The dialog cannot be dismissed by back or by an outside touch while the
                        // task runs.
                        fragment.progressDialog.setCancelable(false);
                        fragment.progressDialog.setCanceledOnTouchOutside(false);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {

                        // The total is fixed before the loop, so progress is measured against the
                        // starting count.
                        float total = fragment.files.size();
                        for (final MediaFile file : fragment.files) {
                            fragment.fileScanner.deleteFile(file.path, fragment.context);
                            // Posts one progress update per deletion. The counter is incremented
                            // on the UI thread, not here.
                            fragment.g().runOnUiThread(new ImageDeleteAllProgressRunnable(this, total));
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // On the UI thread, reloads the list, rebinds the adapter, closes the
                        // dialog and checks the empty state again.
                        VideoFragment2.reloadFrom(fragment);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.gridView.setAdapter(fragment.adapter);

                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.dismiss();
                        }
                        fragment.updateEmptyView();
                    }
                };
                task.execute();
            }
        };

        builder.a.i = "Delete";
        builder.a.j = onClickListener;
        // The Cancel listener does nothing.
        DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.a.k = "Cancel";
        builder.a.l = onClickListener1;

        builder.b();
        // Runs without waiting for either dialog button.
        fragment.reloadFiles();
    }

    public ImageDeleteAllClickListener(VideoFragment2 fragment) {
        this.fragment = fragment;
    }
}
