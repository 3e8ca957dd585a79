/*
 * Shows grouped voice-note entries in a grid and keeps them current. onCreateView wires the
 * adapter to the items list, attaches the scroll, refresh, click, delete-all and multi-choice
 * listeners, then starts loader 0. Every reload goes through forceLoad, and onLoadFinished copies
 * the result into items and redraws. onResume compares the folder's file count with items to
 * decide whether to reload. The static loader and actionMode are shared with the listeners and
 * with sibling tabs, which finish each other's selection modes.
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
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrolio.whatscleaner.R;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.VoiceNotesDuplicateLoader;
import app.ui.adapter.VoiceNotesDuplicateAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of PathGroup entries filled by VoiceNotesDuplicateLoader. The voice notes folder is used only to
 * decide when to reload.
 */
public class VoiceNotesDuplicateFragment extends Fragment {

    /**
     * Used by the multi-choice listener to share the selected files.
     */
    public FileDeleter fileHelper;
    public Context context;
    public GridView gridView;
    /**
     * Backing list of the adapter; the click listener and select all index into it by grid
     * position.
     */
    public ArrayList<PathGroup> items = new ArrayList<>();
    public VoiceNotesDuplicateAdapter adapter;
    public SwipeRefreshLayout swipeLayout;
    public RelativeLayout emptyView;
    /**
     * Static, so all instances share one loader and one selection mode, and other fragments can
     * end the mode.
     */
    public static Loader loader;
    public static ActionMode actionMode;
    /**
     * Entries in the voice notes folder as of the last onResume; 0 when the folder can't be
     * listed.
     */
    public int fileCount = 0;
    /**
     * Grid scroll state, saved before a selected delete and restored after it.
     */
    public Parcelable listState;
    /**
     * Shared with the delete tasks and progress updaters, which restyle, update and dismiss it.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for the listeners, which build dialogs, animations and intents from it.
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_voice, container, false);
        fileHelper = new FileDeleter();
        emptyView = v.findViewById(R.id.hide_nofile);
        progressDialog = new ProgressDialog(context);
        gridView = v.findViewById(R.id.grid);
        swipeLayout = v.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.profile);
        // Toggles pull-to-refresh so it is enabled only while the grid is at its top.
        gridView.setOnScrollListener(new VoiceNotesDuplicateScrollListener(this));
        swipeLayout.setOnRefreshListener(new VoiceNotesDuplicateRefreshListener(this));
        v.findViewById(R.id.fab).setOnClickListener(new VoiceNotesDuplicateDeleteAllListener(this));

        // The adapter is built on the items list, so loader results must be copied into that same
        // list object.
        adapter = new VoiceNotesDuplicateAdapter(context, R.layout.d_row_voice, items);
        gridView.setAdapter(adapter);

        // Modal mode: a long press starts the action mode handled by the listener set below.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new VoiceNotesDuplicateItemClickListener(this));
        gridView.setMultiChoiceModeListener(new VoiceNotesDuplicateMultiChoiceListener(this, v));

        // Must be set before reloadData, which does nothing while loader is null.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        reloadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        File path;
        // The primary folder wins whenever it exists; otherwise the alternate is listed.
        if (WhatsAppFolders.voiceNotes.exists()) {
            path = WhatsAppFolders.voiceNotes;
        } else {
            path = AltWhatsAppFolders.voiceNotes;
        }
        // listFiles returns null for a missing or unreadable folder. .length then throws, and
        // no files are counted.
        File[] allFiles = path.listFiles();
        try {
            fileCount = allFiles.length;
        } catch (Exception e) {
            fileCount = 0;
        }
        // items counts groups and fileCount counts files. They match only when the numbers are
        // equal, e.g. 5 groups against 9 files reloads on every call.
        if (items.size() != fileCount) {
            reloadData();
        }
        updateEmptyView();
    }

    // lets the listeners trigger a reload of this fragment
    public static void refresh(VoiceNotesDuplicateFragment fragment) {
        fragment.reloadData();
    }

    public final void reloadData() {
        if (loader != null) {
            // forceLoad starts a fresh load even if one has already delivered; its result arrives
            // in onLoadFinished.
            loader.forceLoad();
            updateEmptyView();
        }
    }

    /**
     * Uses the adapter count 500 ms after the call, not at call time.
     */
    public final void updateEmptyView() {
        // new Handler() binds to the calling thread's looper, so this must be called from the UI
        // thread, as every caller here is.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A zero count, from an empty result or a cleared list, shows the no-file view.
                emptyView.setVisibility(adapter.getCount() ==
                        0 ? View.VISIBLE : View.GONE);
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, ends open selection modes in the listed tabs, the File tab included, so
        // no selection carries over.
        if (isVisibleToUser) {
            if (DocumentsReceivedFragment.actionMode != null) {
                DocumentsReceivedFragment.actionMode.finish();
            }

            if (ImagesReceivedFragment.actionMode != null) {
                ImagesReceivedFragment.actionMode.finish();

            }
            if (VideosReceivedFragment.actionMode != null) {
                VideosReceivedFragment.actionMode.finish();
            }

            if (VoiceNotesFileFragment.actionMode != null) {
                VoiceNotesFileFragment.actionMode.finish();
            }
            if (AudiosReceivedFragment.actionMode != null) {
                AudiosReceivedFragment.actionMode.finish();

            }
        }
    }


    /**
     * Created with the fragment instance, so it exists before onCreateView passes it to
     * initLoader.
     */
    public LoaderCallbacks<List<PathGroup>> loaderCallbacks = new LoaderCallbacks() {

        @Override
        public Loader<List<PathGroup>> onCreateLoader(int id, Bundle args) {
            // initLoader calls this only when loader 0 does not exist yet, so the spinner shows
            // for the first load.
            if (!swipeLayout.isRefreshing()) swipeLayout.setRefreshing(true);
            // Called only for loader id 0, the one requested in onCreateView.
            return new VoiceNotesDuplicateLoader(context);
        }

        @Override
        public void onLoadFinished(Loader loader, final Object data) {
            // The callbacks are raw-typed, so the result arrives as Object and is cast back.
            List<PathGroup> loadedGroups = (List<PathGroup>) data;
            try {

                // Cleared first, so a null result leaves the grid empty instead of showing the old
                // groups.
                items.clear();
                if (loadedGroups != null) {
                    items.addAll(loadedGroups);
                }
                adapter.notifyDataSetChanged();

            } catch (Exception e) {

            }
            // Stops the spinner whether it was started by onCreateLoader or by a swipe.
            if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
            updateEmptyView();


        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

    };




}
