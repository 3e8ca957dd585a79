/*
 * Shows the received videos in a grid. onCreateView builds the views, wires the scroll, refresh,
 * delete-all, click and multi-choice listeners, then starts loader 0, whose callbacks refill the
 * items list and stop the refresh spinner. The loader and the current action mode are kept in
 * static fields so the listeners and sibling fragments can reach them. onResume compares the shown
 * count with the entries in the video folder and reloads on a mismatch, and updateEmptyState sets
 * the empty view half a second later from the adapter count.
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
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrolio.whatscleaner.R;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;
import app.loaders.VideosReceivedLoader;
import app.ui.adapter.VideoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the files found by VideosReceivedLoader, with pull-to-refresh, multi-select and an
 * empty-state view.
 */
public class VideosReceivedFragment extends Fragment {

    /**
     * Set in onCreateView; the dialogs, the adapter and the loader all use it.
     */
    public Context context;
    /**
     * Grid scroll state, saved before a selected delete and restored when that delete completes.
     */
    public Parcelable listState;

    public GridView grid;
    public VideoGridAdapter adapter;
    /**
     * Handed to the adapter at creation and refilled by onLoadFinished; the delete tasks and the
     * click listener also read it.
     */
    public ArrayList<MediaFile> items = new ArrayList<>();
    /**
     * Static so other fragments and the delete task can finish the open contextual mode; it is set
     * in onCreateActionMode.
     */
    public static ActionMode actionMode;
    /**
     * Performs the delete-all deletions and the share action.
     */
    public FileDeleter fileScanner;
    /**
     * Static handle to loader 0, assigned in onCreateView and null before the first view is
     * created.
     */
    public static Loader<List<MediaFile>> loader;
    public RelativeLayout emptyView;
    public SwipeRefreshLayout refreshLayout;

    public final void reload() {
        if (loader != null) {
            // Does nothing until onCreateView has created the loader.
            loader.forceLoad();
            // This delayed check may run before new data arrives, so onLoadFinished checks the
            // empty view again.
            updateEmptyState();
        }
    }

    public static void reloadOf(VideosReceivedFragment fragment) {
        // Static entry point the delete-all task uses to reload this fragment.
        fragment.reload();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // On becoming visible, any selection mode left open on the other video fragments is ended,
        // so only one contextual bar is ever open.
        if (visible) {
            if (VideosDuplicateFragment.actionMode != null) {
                VideosDuplicateFragment.actionMode.finish();
            }
            if (VideosReceivedFragment.actionMode != null) {
                VideosReceivedFragment.actionMode.finish();
            }
            if (VideosSentFragment.actionMode != null) {
                VideosSentFragment.actionMode.finish();
            }
        }
    }

    /**
     * Entry count of the video folder as of the last onResume, or 0 when the folder could not be
     * listed.
     */
    public int fileCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        final View view = inflater.inflate(R.layout.fragment_video, container, false);

        fileScanner = new FileDeleter();


        emptyView = view.findViewById(R.id.hide_nofile);


        // Created once per view; both delete tasks configure and show this same dialog.
        progressDialog = new ProgressDialog(context);

        grid = view.findViewById(R.id.grid);
        // Must be assigned before the loader is created, because onCreateLoader reads it.
        refreshLayout = view.findViewById(R.id.swipe_layout);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        grid.setOnScrollListener(new VideosReceivedScrollListener(this));

        refreshLayout.setOnRefreshListener(new VideosReceivedRefreshListener(this));

        view.findViewById(R.id.fab).setOnClickListener(new VideosReceivedDeleteAllListener(this));


        // The adapter must exist before the loader callbacks deliver data into it.
        adapter = new VideoGridAdapter(context, R.layout.row_video, items);
        grid.setAdapter(adapter);

        // Modal multiple choice makes a long press start the contextual mode handled by
        // VideosReceivedMultiChoiceListener.
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        grid.setOnItemClickListener(new VideosReceivedItemClickListener(this));
        grid.setMultiChoiceModeListener(new VideosReceivedMultiChoiceListener(this, view));

        // Loader id 0. It is created after the adapter and refresh layout exist, since its
        // callbacks use both.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        // Forces a first load right away and schedules an empty-state check.
        reload();
        return view;
    }

    /**
     * Stays null until onCreateView runs, so the delete tasks depend on the view having been
     * created.
     */
    public ProgressDialog progressDialog = null;


    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>() {
        @Override
        public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
            // Starts the spinner only when it is not already showing.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            // The loader is built with the context captured in onCreateView.
            return new VideosReceivedLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<MediaFile>> arg0, List<MediaFile> data) {
            // Any exception while updating the list is swallowed, so the spinner below is still
            // stopped.
            try {
                items.clear();
                // A null result leaves the list empty rather than failing.
                if (data != null) {
                    items.addAll(data);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            updateEmptyState();
        }

        @Override
        public void onLoaderReset(Loader<List<MediaFile>> arg0) {

        }
    };

    @Override
    public void onResume() {
        // Falls back to the alternate folder when the primary one does not exist; the alternate is
        // not checked.
        File file = (WhatsAppFolders.video.exists()) ? WhatsAppFolders.video : AltWhatsAppFolders.video;
        File[] files = file.listFiles();
        try {
            // listFiles returns null for a missing or unreadable folder. The resulting exception
            // is caught, and no files are counted.
            fileCount = files.length;
        } catch (Exception e) {
            fileCount = 0;

        }


        // Reloads only when the shown count differs from the folder's entry count, for example 12
        // items shown against 13 entries.
        if (this.items.size() != this.fileCount) {
            reload();
        }
        // Runs even when no reload happened, so the empty view matches the current list.
        updateEmptyState();
        // flag the base class expects to be set by this lifecycle call
        super.onResume();
    }


    public final void updateEmptyState() {
        // Handler() needs a Looper on the calling thread. The check runs 500 ms later against
        // whatever the adapter then holds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the adapter count rather than items, so it reflects whatever the grid is
                // bound to at that moment.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, 500);


    }


}
