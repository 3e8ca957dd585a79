/*
 * Hosts the duplicate-audio grid. onCreateView builds the views and attaches the scroll, refresh,
 * delete-all, item-click and multi-choice listeners. It then registers loaderCallbacks under id 0
 * and forces a first load. Loaded PathGroup lists arrive in onLoadFinished, which refills
 * audioFiles, the list passed to the adapter's constructor, and notifies the adapter. The listener
 * classes read and write this fragment's public fields, so those fields are usable only after
 * onCreateView. onResume reloads when the folder's file count differs from the loaded entries, and
 * updateEmptyView toggles the empty view half a second later.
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

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.loaders.AudiosDuplicateLoader;
import app.ui.adapter.AudiosDuplicateAdapter;

/**
 * Grid of audio PathGroup entries from AudiosDuplicateLoader, using loader id 0, with swipe refresh
 * and modal multi-select.
 */
public class AudiosDuplicateFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView; null before then.
     */
    public Context context;
    public RelativeLayout emptyView;
    /**
     * Written by the multi-choice delete just before its task starts, and read back in that task's
     * onPostExecute.
     */
    public Parcelable listState;
    public FileDeleter mediaHelper;
    public AudiosDuplicateAdapter adapter;
    public SwipeRefreshLayout swipeLayout;
    public GridView gridView;
    /**
     * Refilled in place by onLoadFinished instead of being replaced, so the adapter built from it
     * in onCreateView keeps seeing the current entries.
     */
    public ArrayList<PathGroup> audioFiles = new ArrayList<>();
    /**
     * Static so any audio tab's setUserVisibleHint(boolean) can finish this selection mode.
     */
    public static ActionMode actionMode;
    public static Loader<List<PathGroup>> loader;
    /**
     * Set in onResume to the folder's file count, or 0 when the folder cannot be listed.
     */
    public int fileCount = 0;

    /**
     * Null until onCreateView. After that one dialog is reused by both delete tasks and their
     * progress updaters.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_audio, container, false);
        mediaHelper = new FileDeleter();
        emptyView = v.findViewById(R.id.hide_nofile);
        progressDialog = new ProgressDialog(context);
        gridView = v.findViewById(R.id.grid);
        swipeLayout = v.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.profile);

        gridView.setOnScrollListener(new AudiosDuplicateScrollListener(this));
        swipeLayout.setOnRefreshListener(new AudiosDuplicateRefreshListener(this));
        v.findViewById(R.id.fab).setOnClickListener(new AudiosDuplicateDeleteAllListener(this));
        adapter = new AudiosDuplicateAdapter(context, R.layout.d_row_audio, audioFiles);
        gridView.setAdapter(adapter);
        // In modal mode a long press starts the contextual action mode handled by the listener set
        // just below.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new AudiosDuplicateItemClickListener(this));
        gridView.setMultiChoiceModeListener(new AudiosDuplicateMultiChoiceListener(this, v));
        // The loader is static and shared by all instances. reloadFiles does nothing until it is
        // assigned here.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        // The first forced load turns off the spinner that onCreateLoader turned on, through
        // onLoadFinished.
        reloadFiles();
        return v;
    }


    // reloads when the number of files in the folder changed
    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the alternate folder only when the primary audio folder does not exist.
        File file = WhatsAppFolders.audio.exists() ? WhatsAppFolders.audio : AltWhatsAppFolders.audio;
        File[] filelist = file.listFiles();
        // listFiles returns null for a missing or unreadable folder. The exception is swallowed
        // and no files are counted.
        try {
            fileCount = filelist.length;
        } catch (Exception e) {
            fileCount = 0;
        }
        // Any mismatch between the loaded entry count and the folder's file count triggers a
        // reload.
        if (audioFiles.size() != fileCount) {
            reloadFiles();
        }
        updateEmptyView();
    }

    /**
     * The forced load's result comes back through onLoadFinished, not here. The empty view is
     * checked once now and again when the data lands.
     */
    public final void reloadFiles() {
        if (loader != null) {
            loader.forceLoad();
            updateEmptyView();
        }
    }

    /**
     * Static entry point used by the delete task and the refresh listener.
     */
    public static void refreshData(AudiosDuplicateFragment fragment) {
        fragment.reloadFiles();
    }

    public final void updateEmptyView() {
        // new Handler() needs a Looper on the calling thread, so call this from the main thread.
        // The adapter count is read 500 ms later, not now.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An adapter with zero rows shows the empty view; any row hides it.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

            }
        }, 500);

    }

    // finishes the open selection modes of all audio tabs
    @Override
    public void setUserVisibleHint(final boolean visible) {
        super.setUserVisibleHint(visible);
        // Finishes the selection modes of all three audio tabs, including this class's own.
        if (visible) {

            if (AudiosReceivedFragment.actionMode != null) {
                AudiosReceivedFragment.actionMode.finish();
            }
            if (AudiosSentFragment.actionMode != null) {
                AudiosSentFragment.actionMode.finish();
            }
            if (AudiosDuplicateFragment.actionMode != null) {
                AudiosDuplicateFragment.actionMode.finish();
            }

        }

    }

    /**
     * A field initializer, so it exists before onCreateView passes it to initLoader.
     */
    public LoaderManager.LoaderCallbacks<List<PathGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<PathGroup>>() {

        // creates the loader and shows the refresh indicator
        @Override
        public Loader<List<PathGroup>> onCreateLoader(int id, Bundle args) {
            // onLoadFinished turns this indicator off again.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }
            return new AudiosDuplicateLoader(context);
        }

        // receives the loaded groups
        @Override
        public void onLoadFinished(Loader<List<PathGroup>> loader, List<PathGroup> data) {
            // Exceptions while replacing the list are swallowed so the refresh indicator below
            // still gets turned off.
            try {
                audioFiles.clear();
                // Null data leaves the list empty instead of keeping the old entries.
                if (data != null) {
                    audioFiles.addAll(data);
                }

                // The adapter is notified only after the list has been fully replaced.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }

            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            updateEmptyView();
        }

        // called when the loader is reset
        @Override
        public void onLoaderReset(Loader<List<PathGroup>> loader) {
        }
    };
}
