/*
 * Shows the received-image grid and wires the scroll, refresh, delete-all, item-click and
 * multi-choice listeners to it. A LoaderManager loader under id 0 fills the files list, which the
 * ImageGridAdapter wraps, so onLoadFinished only refills that list and notifies the adapter.
 * restartLoader forces a reload; view creation, onResume (when the folder's entry count changes),
 * the refresh listener and the delete paths all call it. Every load and delete ends with
 * updateEmptyView. Most fields are public because the listener classes read and write them
 * directly, including the progress dialog the delete tasks drive.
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
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;
import app.loaders.ImagesReceivedLoader;
import app.ui.adapter.ImageGridAdapter;

/**
 * Grid of media files filled by a ImagesReceivedLoader, with pull-to-refresh, a delete-all button and
 * multi-select actions. An empty-state view is shown whenever the adapter holds no items.
 */
public class ImagesReceivedFragment extends Fragment {

    /**
     * Static so that sibling pages can finish this page's action mode when they become visible.
     */
    public static ActionMode actionMode;
    /**
     * Grid scroll state, saved before a selected delete and restored after the adapter is
     * reattached.
     */
    public Parcelable listState;
    /**
     * The one list the adapter is built over. It is refilled in place and never reassigned, so the
     * adapter and ImageViewer.mediaList refer to the same items.
     */
    public ArrayList<MediaFile> files = new ArrayList<>();
    public RelativeLayout emptyView;
    /**
     * Taken from getContext when the view is built. The loader, dialogs, adapter and item clicks
     * use it.
     */
    public Context context;

    /**
     * Listeners read checked counts, positions and scroll state from this grid.
     */
    public GridView gridView;

    /**
     * onCreateLoader turns the spinner on. onLoadFinished and the refresh listener turn it off.
     * The scroll listener enables the gesture only at the top of the grid.
     */
    public SwipeRefreshLayout swipeLayout;

    /**
     * Static, so it is shared by every instance. restartLoader does nothing while it is still
     * null.
     */
    public static Loader loader = null;
    /**
     * Built over files in onCreateView. The listeners use its selection, removal, lookup and
     * count.
     */
    public ImageGridAdapter adapter;
    /**
     * Used by the share action. Each view creation makes a new one.
     */
    public FileDeleter fileDeleter;
    /**
     * Folder entry count from the last onResume, compared with files.size() to decide whether to
     * reload.
     */
    public int fileCount = 0;

    /**
     * Created with the view and shared with the delete tasks, which style, update and dismiss it.
     */
    public ProgressDialog progressDialog = null;

    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>() {

        @Override
        public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
            // Turns the spinner on only when it is not already showing, then builds a new loader.
            if (!swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(true);
            // initLoader calls this only when no loader with id 0 exists yet for this fragment.
            return new ImagesReceivedLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> data) {
            try {
                // Refills the same list object that the adapter was built over, so the adapter
                // sees the change. Null data leaves the list empty.
                files.clear();
                if (data != null)
                    files.addAll(data);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            // Runs even if refilling threw, so the spinner always stops once a load is delivered.
            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);
            updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader<List<MediaFile>> loader) {
        }
    };

    /**
     * Does nothing until the loader has been registered. The empty view is checked again after its
     * delay.
     */
    public final void restartLoader() {
        if (loader != null) {
            // forceLoad starts a new load even if data was already delivered. The result arrives
            // in onLoadFinished.
            loader.forceLoad();
            updateEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, android.os.Bundle savedInstanceState) {
        context = getContext();


        View view = inflater.inflate(R.layout.fragment_image, container, false);

        fileDeleter = new FileDeleter();
        emptyView = view.findViewById(R.id.hide_nofile);
        progressDialog = new ProgressDialog(context);

        gridView = view.findViewById(R.id.grid);
        swipeLayout = view.findViewById(R.id.swipe_layout);

        swipeLayout.setColorSchemeResources(R.color.profile);
        // swipeLayout is assigned above because this listener enables or disables it on every
        // scroll.
        gridView.setOnScrollListener(new ImagesReceivedScrollListener(this));
        swipeLayout.setOnRefreshListener(new ImagesReceivedRefreshListener(this));
        view.findViewById(R.id.fab).setOnClickListener(new ImagesReceivedDeleteAllListener(this));
        adapter = new ImageGridAdapter(context, R.layout.row_image, files);
        gridView.setAdapter(adapter);
        // Modal multiple choice makes a long press start the action mode handled by
        // ImagesReceivedMultiChoiceListener.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new ImagesReceivedItemClickListener(this));
        // The inflated view is passed so the listener can hide and show the fab.
        gridView.setMultiChoiceModeListener(new ImagesReceivedMultiChoiceListener(this, view));

        // Registers the callbacks under id 0, then forces a fresh load so the grid is filled each
        // time the view is built.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        restartLoader();

        return view;
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    public void onResume() {
        super.onResume();
        // Uses the alternate image folder when the primary one does not exist. If the listing is
        // null, the caught exception counts no files.
        File[] dirFiles = (WhatsAppFolders.images.exists() ? WhatsAppFolders.images : AltWhatsAppFolders.images).listFiles();
        try {
            fileCount = dirFiles.length;
        } catch (Exception e) {
            fileCount = 0;
        }

        // Reloads only when the on-disk count differs from the list size. For example, 12 files on
        // disk against 10 listed starts a reload.
        if (files.size() != fileCount) {
            restartLoader();
        }
        updateEmptyView();
    }

    /**
     * Static entry point used by ImagesReceivedRefreshListener. It only calls restartLoader on the
     * given fragment.
     */
    public static void reloadFrom(ImagesReceivedFragment fragment) {
        fragment.restartLoader();
    }

    /**
     * Checks after 500 ms, so it reads the adapter count after any change queued before it.
     */
    public final void updateEmptyView() {
        // Handler() binds to the calling thread's Looper, so this must be called on the UI thread.
        // Each call posts its own check.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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
    public void setUserVisibleHint(boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);
        // When menuVisible is true, any action mode left open here or on the sibling image pages
        // is finished, so a selection never carries across pages.
        if (menuVisible) {
            if (actionMode != null) actionMode.finish();
            if (ImagesSentFragment.actionMode != null) ImagesSentFragment.actionMode.finish();
            if (ImagesDuplicateFragment.actionMode != null) ImagesDuplicateFragment.actionMode.finish();
        }
    }
}
