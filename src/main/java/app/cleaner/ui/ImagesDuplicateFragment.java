/*
 * Shows duplicate-image groups in a grid. onCreateView builds the views, wires the scroll,
 * refresh, delete-all and multi-choice listeners, and starts loader 0. The loader callbacks turn
 * the spinner on, copy each result into the files list that backs the adapter, then stop the
 * spinner and re-check the empty placeholder. onResume compares the list size with the images
 * folder's entry count and reloads when they differ. Listeners and tasks in sibling classes read
 * and write the public fields directly, so these fields hold the state shared across the screen.
 */
package app.cleaner.ui;

import android.annotation.SuppressLint;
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
import app.loaders.ImagesDuplicateLoader;
import app.ui.adapter.ImagesDuplicateAdapter;

/**
 * A grid of PathGroup entries from ImagesDuplicateLoader, with swipe-to-refresh, modal multi-select
 * and an empty-state placeholder.
 */
public class ImagesDuplicateFragment extends Fragment {
    /**
     * Static, so all instances share the most recently started loader; forceReload reads it from
     * here.
     */
    static public Loader loader = null;
    /**
     * Used by the delete-all task to remove files and by the share action to send them.
     */
    public FileDeleter shareHelper;
    /**
     * The same list object is handed to the adapter and refilled in place in onLoadFinished, so
     * the grid always reflects this list.
     */
    public ArrayList<PathGroup> files = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and can be finished without holding a fragment
     * reference.
     */
    static public ActionMode actionMode = null;
    /**
     * Entry count of the images folder from the last onResume, compared with files.size().
     */
    public int count = 0;
    /**
     * One dialog shared by every delete task; created in onCreateView.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Grid scroll state saved before a selected-items delete and restored after it.
     */
    public Parcelable listState;
    public ImagesDuplicateAdapter adapter;
    public Context context;
    public GridView gridView;
    public RelativeLayout emptyView;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Callbacks for loader 0; every load, including forced ones, ends in onLoadFinished.
     */
    public LoaderManager.LoaderCallbacks<List<PathGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<PathGroup>>() {
        @Override
        public Loader<List<PathGroup>> onCreateLoader(int id, Bundle args) {
            // A new loader turns the spinner on unless a swipe has already done so.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }
            return new ImagesDuplicateLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<PathGroup>> loader, List<PathGroup> data) {
            // Any exception while updating the list is swallowed, and the spinner reset and
            // empty-view check below still run.
            try
            {
                // The list is cleared first, so a null result leaves it empty rather than keeping
                // stale entries.
                files.clear();
                if (data != null)
                    files.addAll(data);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
            }
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader<List<PathGroup>> loader) {
        }
    };

    /**
     * Does nothing until a loader has been started. forceLoad delivers its result later, and
     * onLoadFinished runs updateEmptyView again for the new data.
     */
    public final void forceReload() {
        if (loader != null) {
            loader.forceLoad();
            updateEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        context = getContext();
        View inflate = inflater.inflate(R.layout.fragment_image, container, false);
        shareHelper = new FileDeleter();
        emptyView = inflate.findViewById(R.id.hide_nofile);
        // Created here, so the delete tasks find a dialog once the view exists.
        progressDialog = new ProgressDialog(context);
        gridView = inflate.findViewById(R.id.grid);
        swipeLayout = inflate.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.profile);
        gridView.setOnScrollListener(new ImagesDuplicateScrollListener(this));
        swipeLayout.setOnRefreshListener(new ImagesDuplicateRefreshListener(this));
        inflate.findViewById(R.id.fab).setOnClickListener(new ImagesDuplicateDeleteAllListener(this));
        // The adapter receives the files list itself, so refilling files and calling
        // notifyDataSetChanged updates the grid.
        this.adapter = new ImagesDuplicateAdapter(context, R.layout.d_row_image, files);
        gridView.setAdapter(adapter);
        // multiple choice modal
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new NoOpItemClickListener(this));
        // The inflated root is passed so the multi-choice listener can hide and show the fab.
        gridView.setMultiChoiceModeListener(new ImagesDuplicateMultiChoiceListener(this, inflate));
        // forceReload runs straight after the loader starts; because the loader was just
        // assigned, its non-null branch is taken.
        ImagesDuplicateFragment.loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        forceReload();
        return inflate;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onResume() {
        super.onResume();
        // Falls back to the alternative folder when the primary images folder does not exist.
        File[] folderFiles = (WhatsAppFolders.images.exists() ? WhatsAppFolders.images : AltWhatsAppFolders.images)
            .listFiles();
        // listFiles returns null for a missing or unreadable folder; the resulting exception is
        // ignored, and no files are counted.
        try {
            // For example, a folder with 12 entries gives count 12; if 10 groups are shown, the
            // sizes differ and a reload starts.
            count = folderFiles.length;
        } catch (Exception ignored) {
            count = 0;
        }
        // If the shown list size differs from the folder's entry count, forceReload is called.
        if (files.size() != count)
            forceReload();
        updateEmptyView();
    }

    /**
     * Static wrapper used by the refresh listener and the delete-all task.
     */
    public static void forceReloadOf(ImagesDuplicateFragment frag) {
        frag.forceReload();
    }

    public final void updateEmptyView() {
        // The Handler binds to the calling thread's Looper, so this must be called on the main
        // thread. The 500 ms delay lets pending adapter updates land before the check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The placeholder shows only when the adapter is empty.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, 500L);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this fragment becomes visible, any open action mode here or in the sibling image
        // fragments is ended.
        if (isVisibleToUser) {
            if (ImagesReceivedFragment.actionMode != null) ImagesReceivedFragment.actionMode.finish();
            if (ImagesSentFragment.actionMode != null) ImagesSentFragment.actionMode.finish();
            if (actionMode != null) actionMode.finish();
        }
    }
}
