/*
 * Shows the voice-notes folder's files in a grid. A loader built by loaderCallbacks fills items on
 * the main thread and notifies the adapter, then updateEmptyView decides 500 ms later whether the
 * placeholder shows. onCreateView wires the grid, the swipe layout and the floating button to
 * listener classes that each hold this fragment and read its public fields, then starts the loader
 * and forces a load. onResume compares the folder's entry count with items and reloads when they
 * differ. Because loader and actionMode are static, other classes reach the last created view's
 * loader and contextual bar through them.
 */
package app.cleaner.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;
import app.loaders.VoiceNotesLoader;
import app.ui.adapter.VoiceNotesFileAdapter;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists voice notes in a grid with pull-to-refresh, multi-select and a delete-all button.
 */
public class VoiceNotesFileFragment extends Fragment {

    /**
     * Static, so each new view replaces it and other classes can reach it.
     */
    public static Loader loader;
    public GridView gridView;
    public VoiceNotesFileAdapter adapter;
    /**
     * The adapter gets this list by reference in onCreateView, so it must be cleared and refilled
     * rather than replaced; a new list would leave the adapter showing the old one.
     */
    public ArrayList<MediaFile> items = new ArrayList<>();
    public RelativeLayout emptyView;
    /**
     * Holds the number of entries last found in the voice-notes folder. It is compared with
     * items.size() to decide whether forceReload runs.
     */
    public int fileCount = 0;
    /**
     * The delete confirmation saves the grid's scroll state here just before the delete task
     * starts, and the task's onPostExecute restores it after re-binding the adapter.
     */
    public Parcelable listState;
    public SwipeRefreshLayout swipeLayout;
    /**
     * The multi-choice listener uses this helper to share the selected paths.
     */
    public FileDeleter fileStore;
    public Context context;
    public ProgressDialog progressDialog = null;
    /**
     * Static so sibling pages can finish this action mode.
     */
    public static ActionMode actionMode;
    /**
     * Callbacks for loader id 0. onCreateLoader switches the spinner on, and onLoadFinished copies
     * the result into items and switches it off.
     */
    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>() {

        @Override
        public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
            if (!swipeLayout.isRefreshing()) {
                // The refresh indicator is turned on, and a new VoiceNotesLoader is created on
                // every call.
                swipeLayout.setRefreshing(true);
            }
            return new VoiceNotesLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> data) {

            // An exception while refilling or notifying is swallowed, so the spinner is still
            // stopped and the empty view still updated below.
            try {
                // items was handed to the adapter when it was created, so it is refilled in place.
                // A null result leaves it empty.
                items.clear();
                if (data != null) {
                    items.addAll(data);
                }

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }

            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }

            updateEmptyView();

        }

        @Override
        public void onLoaderReset(Loader<List<MediaFile>> loader) {

        }
    };

    /**
     * forceLoad only requests a load, and the result arrives later in onLoadFinished. The
     * empty-view check queued here therefore reads the adapter count 500 ms on, which is still the
     * old count if the load takes longer.
     */
    public final void forceReload() {
        if (loader != null) {
            loader.forceLoad();
            // updateEmptyView runs here only when a loader exists.
            updateEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the listeners, the dialog and the loader. getContext returns null while the
        // fragment is not attached.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        fileStore = new FileDeleter();
        emptyView = view.findViewById(R.id.hide_nofile);
        // A single dialog is created per view and reused by the delete tasks.
        progressDialog = new ProgressDialog(context);

        gridView = view.findViewById(R.id.grid);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        gridView.setOnScrollListener(new VoiceNotesFileScrollListener(this));
        swipeLayout.setOnRefreshListener(new VoiceNotesFileRefreshListener(this));
        view.findViewById(R.id.fab).setOnClickListener(new VoiceNotesFileDeleteAllListener(this));
        // The adapter receives items itself, which is why items is only ever cleared and refilled.
        adapter = new VoiceNotesFileAdapter(context, R.layout.row_voice, items);
        gridView.setAdapter(adapter);
        // In modal multiple choice a long press starts a contextual action mode, served here by
        // VoiceNotesFileMultiChoiceListener.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new VoiceNotesFileItemClickListener(this));
        gridView.setMultiChoiceModeListener(new VoiceNotesFileMultiChoiceListener(this, view));
        // initLoader with id 0 reuses an existing loader of this LoaderManager instead of creating
        // one, and its return value replaces the static field.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        // forceReload acts only on a non-null loader, so it must come after the assignment above.
        forceReload();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the alternate folder when the primary voice-notes folder does not exist.
        File f1 = WhatsAppFolders.voiceNotes.exists() ? WhatsAppFolders.voiceNotes : AltWhatsAppFolders.voiceNotes;
        File files[] = f1.listFiles();
        // listFiles() returns null when f1 is not a readable directory. The catch then counts no
        // files, so a list still showing some is reloaded.
        try {
            fileCount = files.length;
        } catch (Exception e) {
            fileCount = 0;
        }

        // A mismatch between the folder's entry count and the list triggers forceReload.
        if (items.size() != fileCount) {
            forceReload();
        }
        updateEmptyView();
    }

    /**
     * Static entry point used by the refresh listener; it only forwards to forceReload on the
     * given instance.
     */
    public static void restart(VoiceNotesFileFragment fragment) {
        fragment.forceReload();
    }

    public final void updateEmptyView() {
        // new Handler() needs a Looper on the calling thread. Visibility is decided 500 ms later
        // from the adapter's count at that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, 500);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, its own open action mode and its sibling's are finished,
        // so a selection does not carry over.
        if (isVisibleToUser) {

            if (actionMode != null) {
                actionMode.finish();
            }

            if (VoiceNotesDuplicateFragment.actionMode != null){
                VoiceNotesDuplicateFragment.actionMode.finish();
            }

        }
    }
}
