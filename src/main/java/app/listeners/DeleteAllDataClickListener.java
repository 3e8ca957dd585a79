/*
 * Asks for confirmation before deleting everything under the data root, then deletes it on a
 * background thread and refreshes the main page. Yes starts an anonymous AsyncTask: doInBackground
 * does the deletion, and onPostExecute shows a snackbar on the clicked view and calls
 * activity.updateFileSizes(). Cancel only shows a snackbar.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileUtils;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.MainPageActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class DeleteAllDataClickListener implements View.OnClickListener {

    public final MainPageActivity activity;

    public DeleteAllDataClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    /**
     * view is final because the dialog callbacks and the task capture it to anchor their snackbars
     * after this method has returned.
     */
    @Override
    public void onClick(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Alert Delete All Whatsapp data?");
        builder.setMessage("Do you want to delete all Data Of Whatsapp? (No Recomended)");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int which) {
                        // The anonymous task holds the activity and view until it finishes, which
                        // is what the StaticFieldLeak suppression above covers; execute() has to
                        // be called from the UI thread.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            public Void doInBackground(Void... voids) {
                                // If WhatsAppFolders.root does not exist, the alternate root is
                                // used instead, so each run deletes from only one of the two
                                // trees.
                                File rootToDelete = WhatsAppFolders.root.exists() ? WhatsAppFolders.root : AltWhatsAppFolders.root;
                                FileUtils.deleteFilesIn(rootToDelete, activity);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                Snackbar.make(view, "ALL Data Files of WhatsApp has been deleted.", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                // Runs on the UI thread once deletion is done, so the main page
                                // can update the sizes it shows.
                                activity.updateFileSizes();
                            }
                        }.execute();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Snackbar.make(view, "Delete Canceled.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        builder.show();
    }
}
