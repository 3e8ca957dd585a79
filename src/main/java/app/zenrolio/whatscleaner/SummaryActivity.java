/*
 * Shows a summary screen with delete, explore and refresh buttons for each of five WhatsApp media
 * kinds: images, videos, audios, documents and voice notes. A delete button builds an AlertDialog
 * from the delete_dialog layout, binds its views into this activity's public fields through init,
 * and attaches listener objects that are handed the activity. The three public delete helpers run
 * their file work inside anonymous AsyncTasks, reading any view state on the UI thread before the
 * task starts. Explore buttons start a second screen with the kind's category as an intent extra,
 * and refresh buttons start that kind's count task. onResume restarts all five count tasks one
 * second after the screen comes back.
 */
package app.zenrolio.whatscleaner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.AsyncTaskLoader;

import com.zenrolio.whatscleaner.R;

import app.files.model.FileDeleter;
import app.files.model.FileUtils;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.listeners.SummaryDocumentsDeleteAllListener;
import app.listeners.SummaryDocumentsDeleteDuplicatesListener;
import app.listeners.SummaryDocumentsDeleteSentReceivedListener;
import app.listeners.SummaryDocumentsCloseListener;
import app.listeners.SummaryVoiceNotesDismissListener;
import app.listeners.SummaryVoiceNotesDeleteAllListener;
import app.listeners.SummaryVoiceNotesDeleteDuplicatesListener;
import app.listeners.SummaryVoiceNotesDeleteSentReceivedListener;
import app.listeners.SummaryVoiceNotesCloseListener;
import app.listeners.ImageCountTask;
import app.listeners.SummaryImagesDismissListener;
import app.listeners.VideoCountTask;
import app.listeners.SummaryImagesDeleteAllListener;
import app.listeners.AudioCountTask;
import app.listeners.SummaryImagesDeleteDuplicatesListener;
import app.listeners.DocumentCountTask;
import app.listeners.SummaryImagesDeleteSentReceivedListener;
import app.listeners.VoiceCountTask;
import app.listeners.SummaryImagesCloseListener;
import app.listeners.SummaryVideosDismissListener;
import app.listeners.SummaryVideosDeleteAllListener;
import app.listeners.SummaryVideosDeleteDuplicatesListener;
import app.listeners.SummaryVideosDeleteSentReceivedListener;
import app.listeners.SummaryVideosCloseListener;
import app.listeners.SummaryAudiosDismissListener;
import app.listeners.SummaryAudiosDeleteAllListener;
import app.listeners.SummaryAudiosDeleteDuplicatesListener;
import app.listeners.SummaryAudiosDeleteSentReceivedListener;
import app.listeners.SummaryAudiosCloseListener;
import app.listeners.SummaryDocumentsDismissListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Its only state is the context and the views of the most recently opened delete dialog; all
 * button wiring happens once in onCreate.
 */
public class SummaryActivity extends AppCompatActivity {

    /**
     * Assigned this activity in onCreate, so it is null before onCreate runs.
     */
    public Context context;
    /**
     * These eight view fields always belong to whichever delete dialog was opened last, because
     * every delete handler calls init on its freshly inflated dialog and overwrites them; they are
     * null until the first dialog opens.
     */
    public TextView nameText;
    public TextView duplicateDeleteText;
    public TextView allDeleteText;
    public CheckBox sentCheckBox;
    public CheckBox receivedCheckBox;
    public RelativeLayout allDeleteButton;
    public RelativeLayout deleteButton;
    public RelativeLayout duplicateDeleteButton;

    /**
     * Looks the ids up in the given dialog view, not in the activity's own layout. The delete
     * handlers in onCreate use these fields right after this call, so the view passed must contain
     * every id they touch, or the field stays null and the next call on it throws.
     */
    public void init(View view) {
        nameText = view.findViewById(R.id.txtName);
        duplicateDeleteText = view.findViewById(R.id.txtdupDelete);
        allDeleteText = view.findViewById(R.id.txtallDelete);
        allDeleteButton = view.findViewById(R.id.btnAllDelete);
        deleteButton = view.findViewById(R.id.btnDelete);
        duplicateDeleteButton = view.findViewById(R.id.btnDupDelete);
        receivedCheckBox = view.findViewById(R.id.chReceived);
        sentCheckBox = view.findViewById(R.id.chSent);
    }

    /**
     * Deletes, off the UI thread, every file of the folder tree (received and Sent), keeping the
     * folders. The dialogs' "all" buttons call it.
     */
    public void deleteAllIn(final File folder) {
        // On API 11 and later execute() queues the task on AsyncTask's shared serial executor, so
        // this deletion waits behind any earlier task started with execute(). No result or
        // progress is posted back, so callers get no signal when deletion ends.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                FileUtils.deleteFilesIn(folder, SummaryActivity.this);
                return null;
            }
        }.execute();
    }

    /**
     * Deletes, off the UI thread, the duplicates the loader finds, keeping the last path of each
     * group as the tabs' clear-duplicates does. The dialogs' duplicate buttons call it.
     */
    public void deleteDuplicates(final AsyncTaskLoader<?> loader) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // loadInBackground is called directly on this worker thread rather than through a
                // LoaderManager, so the groups are computed fresh for this run; the cast requires
                // the loader to return a List of PathGroup.
                for (PathGroup group : (List<PathGroup>) loader.loadInBackground()) {
                    // Stops one short of the end, so each group's last path survives: a group of
                    // three paths deletes indices 0 and 1, a one-path group has bound 0 and
                    // deletes nothing, and an empty group's bound of -1 skips the loop.
                    for (int i = 0; i < group.paths.size() - 1; i++) {
                        new FileDeleter().delete(group.paths.get(i), SummaryActivity.this);
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Deletes, off the UI thread, the files directly in the sent and/or received folder (not
     * Sent/, as the tabs list them), as the dialog's two checkboxes say when clicked.
     */
    public void deleteSentReceived(final File sentFolder, final File receivedFolder) {
        // Both checkbox states are read here on the UI thread at call time and copied into finals,
        // so doInBackground never touches the views and toggling a box or opening another dialog
        // afterwards cannot change this run.
        final boolean sent = sentCheckBox.isChecked();
        final boolean received = receivedCheckBox.isChecked();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // One deleter both scans and deletes. With both boxes checked the sent folder's
                // files are listed first, then the received folder's; with neither checked the
                // list stays empty and the task finishes having deleted nothing.
                FileDeleter deleter = new FileDeleter();
                List<File> files = new ArrayList<>();
                if (sent) files.addAll(deleter.scan(sentFolder));
                if (received) files.addAll(deleter.scan(receivedFolder));
                for (File file : files) {
                    // Deletes by absolute path string, the same form deleteDuplicates passes from
                    // its groups.
                    deleter.delete(file.getAbsolutePath(), SummaryActivity.this);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_summary);
        // Set before any click listener exists, so handlers that read context always see the
        // activity.
        this.context = this;

        // Image delete button. Unlike the other four kinds it sets no label texts, so the dialog
        // shows the texts the delete_dialog layout itself holds.
        findViewById(R.id.btnImageDelete).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //image delete button
                AlertDialog.Builder builder;
                // The Material light alert theme exists only from API 21, so older devices fall
                // back to the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SummaryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SummaryActivity.this);
                }
                // AlertDialog.Builder.setOnDismissListener was added in API 17; below that the
                // dialog is built without a dismiss listener and that listener's work never
                // happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    builder.setOnDismissListener(new SummaryImagesDismissListener(SummaryActivity.this));
                }
                // Inflating on each click gives every dialog its own fresh view tree, so no
                // checkbox or button state carries over from an earlier dialog.
                View inflate = SummaryActivity.this.getLayoutInflater().inflate(R.layout.delete_dialog, null);
                builder.setView(inflate);
                // init must run before the listener lines below, because they read the fields it
                // rebinds; reversed, the listeners would land on the previous dialog's buttons, or
                // on null fields at the first open.
                SummaryActivity.this.init(inflate);
                // Each listener receives the activity rather than the dialog or its views, so it
                // can only reach the dialog through the fields init just set.
                SummaryActivity.this.allDeleteButton.setOnClickListener(new SummaryImagesDeleteAllListener(SummaryActivity.this));
                SummaryActivity.this.duplicateDeleteButton.setOnClickListener(new SummaryImagesDeleteDuplicatesListener(SummaryActivity.this));
                SummaryActivity.this.deleteButton.setOnClickListener(new SummaryImagesDeleteSentReceivedListener(SummaryActivity.this));
                // Close is the only button the builder adds; the delete actions are the layout's
                // own views with their own listeners.
                builder.setPositiveButton("Close", new SummaryImagesCloseListener(SummaryActivity.this));
                AlertDialog create = builder.create();
                create.show();
                // BUTTON_POSITIVE is the Close button. getButton returns null
                // until the dialog has been shown, so this must stay after show().
                create.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SummaryActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });

        // Each explore button passes its kind's category under checkFlag. Voices open Activity2,
        // and the other four open Activity3.
        findViewById(R.id.btnImageExplore).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //image explore button
                Intent intent = new Intent(SummaryActivity.this, Activity3.class);
                // The category under checkFlag is the only extra sent, so the target screen gets
                // no folder path from here.
                intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.imagesCategory);
                SummaryActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnImageRefresh).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //image refresh button
                new ImageCountTask(SummaryActivity.this).execute();
            }
        });

        findViewById(R.id.btnVideoDelete).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //video delete button
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SummaryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SummaryActivity.this);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    builder.setOnDismissListener(new SummaryVideosDismissListener(SummaryActivity.this));
                }
                View inflate = SummaryActivity.this.getLayoutInflater().inflate(R.layout.delete_dialog, null);
                builder.setView(inflate);
                SummaryActivity.this.init(inflate);
                // Texts are set after init, through the fields it just bound, replacing the
                // layout's defaults with video wording.
                SummaryActivity.this.allDeleteText.setText("Delete All videos of whatsapp");
                SummaryActivity.this.duplicateDeleteText.setText("Delete All Duplicate Videos");
                SummaryActivity.this.nameText.setText("Videos");
                SummaryActivity.this.sentCheckBox.setText("Delete sent videos");
                SummaryActivity.this.receivedCheckBox.setText("Delete received videos");
                SummaryActivity.this.allDeleteButton.setOnClickListener(new SummaryVideosDeleteAllListener(SummaryActivity.this));
                SummaryActivity.this.duplicateDeleteButton.setOnClickListener(new SummaryVideosDeleteDuplicatesListener(SummaryActivity.this));
                SummaryActivity.this.deleteButton.setOnClickListener(new SummaryVideosDeleteSentReceivedListener(SummaryActivity.this));
                builder.setPositiveButton("Close", new SummaryVideosCloseListener(SummaryActivity.this));
                AlertDialog create = builder.create();
                create.show();
                create.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SummaryActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });

        findViewById(R.id.btnVideoExplore).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //video explore button
                Intent intent = new Intent(SummaryActivity.this, Activity3.class);
                intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.videoCategory);
                SummaryActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnVideoRefresh).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //video refresh button
                new VideoCountTask(SummaryActivity.this).execute();
            }
        });


        findViewById(R.id.btnAudioDelete).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //audio delete button
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SummaryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SummaryActivity.this);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    builder.setOnDismissListener(new SummaryAudiosDismissListener(SummaryActivity.this));
                }
                View inflate = SummaryActivity.this.getLayoutInflater().inflate(R.layout.delete_dialog, null);
                builder.setView(inflate);
                // Rebinding here drops the references to any earlier dialog's views, which is why
                // each handler repeats the full setup.
                SummaryActivity.this.init(inflate);
                SummaryActivity.this.allDeleteText.setText("Delete All Audios of whatsapp");
                SummaryActivity.this.duplicateDeleteText.setText("Delete All Duplicate Audios");
                SummaryActivity.this.nameText.setText("Audios");
                SummaryActivity.this.sentCheckBox.setText("Delete sent audios");
                SummaryActivity.this.receivedCheckBox.setText("Delete received audios");
                SummaryActivity.this.allDeleteButton.setOnClickListener(new SummaryAudiosDeleteAllListener(SummaryActivity.this));
                SummaryActivity.this.duplicateDeleteButton.setOnClickListener(new SummaryAudiosDeleteDuplicatesListener(SummaryActivity.this));
                SummaryActivity.this.deleteButton.setOnClickListener(new SummaryAudiosDeleteSentReceivedListener(SummaryActivity.this));
                builder.setPositiveButton("Close", new SummaryAudiosCloseListener(SummaryActivity.this));
                AlertDialog create = builder.create();
                create.show();
                // Kept after show() like the other dialogs, since the positive button exists only
                // once the dialog is shown.
                create.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SummaryActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });


        findViewById(R.id.btnAudioExplore).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //audio explore button
                Intent intent = new Intent(SummaryActivity.this, Activity3.class);
                // Audios open the same screen as images and videos, told apart only by the
                // category extra.
                intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.audioCategory);
                SummaryActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnAudioRefresh).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //audio refresh button
                new AudioCountTask(SummaryActivity.this).execute();
            }
        });

        findViewById(R.id.btnDocDelete).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //doc delete button
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SummaryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SummaryActivity.this);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    builder.setOnDismissListener(new SummaryDocumentsDismissListener(SummaryActivity.this));
                }
                View inflate = SummaryActivity.this.getLayoutInflater().inflate(R.layout.delete_dialog, null);
                builder.setView(inflate);
                SummaryActivity.this.init(inflate);
                // The document dialog reuses the shared layout and fields; only these texts and
                // the listener classes differ from the other kinds.
                SummaryActivity.this.allDeleteText.setText("Delete All documents of whatsapp");
                SummaryActivity.this.duplicateDeleteText.setText("Delete All Duplicate documents");
                SummaryActivity.this.nameText.setText("Documents");
                SummaryActivity.this.sentCheckBox.setText("Delete sent documents");
                SummaryActivity.this.receivedCheckBox.setText("Delete received documents");
                SummaryActivity.this.allDeleteButton.setOnClickListener(new SummaryDocumentsDeleteAllListener(SummaryActivity.this));
                SummaryActivity.this.duplicateDeleteButton.setOnClickListener(new SummaryDocumentsDeleteDuplicatesListener(SummaryActivity.this));
                SummaryActivity.this.deleteButton.setOnClickListener(new SummaryDocumentsDeleteSentReceivedListener(SummaryActivity.this));
                builder.setPositiveButton("Close", new SummaryDocumentsCloseListener(SummaryActivity.this));
                AlertDialog create = builder.create();
                create.show();
                create.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SummaryActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });

        findViewById(R.id.btnDocExplore).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //doc explore button
                Intent intent = new Intent(SummaryActivity.this, Activity3.class);
                // Documents also go to Activity3, with the documents category.
                intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.documentsCategory);
                SummaryActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnDocRefresh).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //doc refresh button
                new DocumentCountTask(SummaryActivity.this).execute();
            }
        });

        findViewById(R.id.btnVoiceDelete).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //voice delete button
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SummaryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SummaryActivity.this);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    builder.setOnDismissListener(new SummaryVoiceNotesDismissListener(SummaryActivity.this));
                }
                View inflate = SummaryActivity.this.getLayoutInflater().inflate(R.layout.delete_dialog, null);
                builder.setView(inflate);
                SummaryActivity.this.init(inflate);
                // Only the voice dialog hides layoutRS. init has already bound every field, and
                // the texts and listeners below are still set on the fields as for the other
                // kinds.
                inflate.findViewById(R.id.layoutRS).setVisibility(View.GONE);
                SummaryActivity.this.allDeleteText.setText("Delete All voices of whatsapp");
                SummaryActivity.this.duplicateDeleteText.setText("Delete All Duplicate voices");
                SummaryActivity.this.nameText.setText("voices");
                SummaryActivity.this.sentCheckBox.setText("Delete sent voices");
                SummaryActivity.this.receivedCheckBox.setText("Delete received voices");
                SummaryActivity.this.allDeleteButton.setOnClickListener(new SummaryVoiceNotesDeleteAllListener(SummaryActivity.this));
                SummaryActivity.this.duplicateDeleteButton.setOnClickListener(new SummaryVoiceNotesDeleteDuplicatesListener(SummaryActivity.this));
                SummaryActivity.this.deleteButton.setOnClickListener(new SummaryVoiceNotesDeleteSentReceivedListener(SummaryActivity.this));
                builder.setPositiveButton("Close", new SummaryVoiceNotesCloseListener(SummaryActivity.this));
                AlertDialog create = builder.create();
                create.show();
                create.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SummaryActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });

        findViewById(R.id.btnVoiceExplore).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //voice explore button
                Intent intent = new Intent(SummaryActivity.this, Activity2.class);
                // Voice notes are the only kind that starts Activity2 instead of Activity3.
                intent.putExtra(WhatsAppFolders.checkFlag, WhatsAppFolders.voiceNotesCategory);
                SummaryActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnVoiceRefresh).setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                //voice refresh button
                new VoiceCountTask(SummaryActivity.this).execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The no-argument Handler takes the looper of the thread onResume runs on, which is the
        // main thread, so run executes on the UI thread 1000 ms later and the five tasks are
        // created and started there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // All five counts restart on every resume, including the first one after onCreate
                // and each return from an explore screen, so the summary is recounted each time
                // the screen comes back.
                new ImageCountTask(SummaryActivity.this).execute();
                new AudioCountTask(SummaryActivity.this).execute();
                new DocumentCountTask(SummaryActivity.this).execute();
                new VideoCountTask(SummaryActivity.this).execute();
                new VoiceCountTask(SummaryActivity.this).execute();
            }
        }, 1000);
    }
}
