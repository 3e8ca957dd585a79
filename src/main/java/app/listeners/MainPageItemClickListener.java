/*
 * Routes taps on the main page list. Each row either opens a browsing screen for one file category
 * or, for position 5, asks to delete the database files. Every tap first feeds the static
 * launchCount toggle that paces interstitial ads. It then reads the row's txtSize label: text
 * equal to "0 B" means the category is empty, and a snackbar is shown instead. Browsing rows keep
 * their Intent in activity.intent and put the category under WhatsAppFolders.checkFlag.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileUtils;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.Activity2;
import app.zenrolio.whatscleaner.Activity3;
import app.zenrolio.whatscleaner.MainPageActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zenrolio.whatscleaner.R;

public class MainPageItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The main page provides the ad manager, the shared intent field, the context for dialogs and
     * the size refresh after deletion.
     */
    public final MainPageActivity activity;

    public MainPageItemClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
        // launchCount is static and toggles between 0 and 1, so adManager.showInterstitial() runs on
        // every other item click across all MainPageActivity instances. Positions outside 0 to 5
        // only take part in this toggle.
        if (MainPageActivity.launchCount == 0) {
            // adManager is read from the activity, so it must be set up before list clicks can
            // arrive.
            activity.adManager.showInterstitial();
            MainPageActivity.launchCount++;
        } else {
            MainPageActivity.launchCount = 0;
        }

        // Default message for empty rows; positions 5 and 3 replace it before showing it.
        String error = "There is no file to explore";
        // The label is looked up inside the tapped row, so every row layout needs a txtSize view.
        // Each emptiness check below compares its text with exactly "0 B".
        TextView txtSize = (TextView) view.findViewById(R.id.txtSize);
        // Positions must match the list order. The category passed does not follow the position:
        // row 1 sends videoCategory, row 2 audioCategory, row 3 documentsCategory and row 4
        // voiceNotesCategory to Activity2.
        if (position == 0) {
            if (!txtSize.getText().equals("0 B")) {
                // The Intent goes into the activity's shared intent field, and each later tap
                // replaces it.
                activity.intent = new Intent(activity, Activity3.class);
                activity.intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.imagesCategory);
                activity.startActivity(activity.intent);
            } else {
                Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else if (position == 5) {
            // Only this row deletes files directly from the list, and only after the user confirms
            // in the dialog.
            if (!txtSize.getText().equals("0 B")) {
                // Creating alert Dialog
                AlertDialog.Builder dbBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                dbBuilder.setTitle("Confirm");

                // Setting Dialog Message
                dbBuilder.setMessage("Do you want to delete all Database Files");

                // Setting Positive "Yes" Button
                dbBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletion runs off the UI thread. The anonymous task keeps the activity
                        // and view reachable until onPostExecute has run.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            public Void doInBackground(Void... voids) {
                                // Deletes under WhatsAppFolders.databases if that directory
                                // exists, otherwise under AltWhatsAppFolders.databases.
                                FileUtils.deleteFilesIn(WhatsAppFolders.databases.exists() ? WhatsAppFolders.databases : AltWhatsAppFolders.databases, activity);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                Snackbar.make(view, "ALL Database Files has been deleted.", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                // Runs on the UI thread after deletion, so the main page can
                                // update its sizes, including this row's label that the next tap
                                // will check.
                                activity.updateFileSizes();
                            }
                        }.execute();
                    }
                });
                // Setting Negative "NO" Button
                // Choosing No only reports the cancellation; no files are touched.
                dbBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Snackbar.make(view, "Delete Canceled", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                });

                // Showing Alert Message
                dbBuilder.show();
            } else {
                // An empty database row reports that there is nothing to delete rather than
                // nothing to explore.
                error = "There is no file to delete.";
                Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else if (position == 1) {
            if (!txtSize.getText().equals("0 B")) {
                activity.intent = new Intent(activity, Activity3.class);
                activity.intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.videoCategory);
                activity.startActivity(activity.intent);
            } else {
                Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else if (position == 2) {
            if (!txtSize.getText().equals("0 B")) {
                activity.intent = new Intent(activity, Activity3.class);
                activity.intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.audioCategory);
                activity.startActivity(activity.intent);
            } else {
                Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else if (position == 3) {
            if (!txtSize.getText().equals("0 B")) {
                activity.intent = new Intent(activity, Activity3.class);
                activity.intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.documentsCategory);
                activity.startActivity(activity.intent);
            } else {
                // This row also replaces the default message, so an empty documents row reports
                // nothing to delete.
                error = "There is no file to delete.";
                Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else if (position == 4) {
            if (!txtSize.getText().equals("0 B")) {
                // This is the only branch that starts Activity2; all other browsing rows start
                // Activity3.
                activity.intent = new Intent(activity, Activity2.class);

                activity.intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.voiceNotesCategory);
                activity.startActivity(activity.intent);
            } else {
                Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
    }
}
