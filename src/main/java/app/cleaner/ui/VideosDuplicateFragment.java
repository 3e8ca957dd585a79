/*
 * Shows duplicate video groups in a grid backed by the items list, which a VideosDuplicateLoader
 * fills through loaderCallbacks. onCreateView builds the views, wires the scroll, refresh,
 * clear-all, item-click and multi-choice listeners, then registers the loader and forces a load.
 * onResume compares the video folder's entry count with the listed items and reloads on a
 * mismatch. The loader and the action mode are static, shared across instances and reachable from
 * the listeners and sibling pages. Every reload ends in a delayed empty-view check.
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
import app.loaders.VideosDuplicateLoader;
import app.ui.adapter.VideosDuplicateAdapter;

/**
 * Grid of grouped paths filled by a VideosDuplicateLoader, with pull-to-refresh, a clear button
 * and multi-select actions. An empty-state view is shown when the adapter is empty.
 */
public class VideosDuplicateFragment extends Fragment {

    /**
     * Static so that sibling pages can finish this page's action mode when they become visible.
     */
    public static ActionMode actionMode;
    public Parcelable listState;
    /**
     * One list object for the fragment's life. The adapter is built over it, and the loader
     * refills it in place.
     */
    public ArrayList<PathGroup> items = new ArrayList<>();
    public RelativeLayout emptyView;
    public Context context;

    public GridView gridView;

    public SwipeRefreshLayout swipeLayout;

    /**
     * Static and shared by every instance. restartLoader does nothing while it is null.
     */
    public static Loader<List<PathGroup>> loader = null;
    public VideosDuplicateAdapter adapter;
    public FileDeleter fileDeleter;
    /**
     * Entry count of the video folder as found by onResume, or zero when the folder could not be
     * listed.
     */
    public int fileCount = 0;

    /**
     * Created in onCreateView and reused by both delete tasks and their progress updaters.
     */
    public ProgressDialog progressDialog = null;

    public LoaderManager.LoaderCallbacks<List<PathGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<PathGroup>>() {

        @Override
        public Loader<List<PathGroup>> onCreateLoader(int id, Bundle args) {
            // Turns the spinner on only when it is not already showing, then builds a new loader.
            if (!swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(true);
            return new VideosDuplicateLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<PathGroup>> loader, List<PathGroup> data) {
            try {
                // Refills the same list object the adapter was built over. Null data leaves the
                // list empty.
                items.clear();
                if (data != null)
                    items.addAll(data);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            // This runs outside the try, so the spinner is stopped even when refilling threw.
            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);
            updateEmptyView();
        }

        // A reset leaves items and the adapter as they are.
        @Override
        public void onLoaderReset(Loader<List<PathGroup>> loader) {
        }
    };

    /**
     * Does nothing until the loader has been registered. The empty view is checked again after its
     * delay.
     */
    public final void restartLoader() {
        if (loader != null) {
            // forceLoad starts a new load even after one has already delivered. Its result arrives
            // in onLoadFinished.
            loader.forceLoad();
            updateEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, android.os.Bundle savedInstanceState) {
        context = getContext();


        View view = inflater.inflate(R.layout.fragment_video, container, false);

        fileDeleter = new FileDeleter();
        emptyView = view.findViewById(R.id.hide_nofile);
        // One dialog per built view, shared by the delete tasks started from this page.
        progressDialog = new ProgressDialog(context);

        gridView = view.findViewById(R.id.grid);
        swipeLayout = view.findViewById(R.id.swipe_layout);

        swipeLayout.setColorSchemeResources(R.color.profile);
        gridView.setOnScrollListener(new VideosDuplicateScrollListener(this));
        swipeLayout.setOnRefreshListener(new VideosDuplicateRefreshListener(this));
        view.findViewById(R.id.fab).setOnClickListener(new VideosDuplicateDeleteAllListener(this));
        adapter = new VideosDuplicateAdapter(context, R.layout.d_row_video, items);
        gridView.setAdapter(adapter);
        // Modal multiple choice makes a long press open the action mode handled by
        // VideosDuplicateMultiChoiceListener.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new VideosDuplicateItemClickListener(this));
        gridView.setMultiChoiceModeListener(new VideosDuplicateMultiChoiceListener(this, view));

        // Registers the callbacks under id 0, then forces a fresh load each time the view is
        // built.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        // A load is forced right after, even when initLoader handed back a loader that already
        // exists.
        restartLoader();

        return view;
    }


    @Override
    public void onResume() {
        // Uses the alternate video folder when the primary one does not exist. If the listing is
        // null, the caught exception counts no files.
        File[] dirFiles = (WhatsAppFolders.video.exists() ? WhatsAppFolders.video : AltWhatsAppFolders.video).listFiles();
        try {
            fileCount = dirFiles.length;
        } catch (Exception e) {
            fileCount = 0;
        }

        // Reloads only when the folder's entry count differs from the number of items listed. For
        // example, 7 on disk against 5 items starts a reload.
        if (items.size() != fileCount) {
            restartLoader();
        }
        updateEmptyView();
        super.onResume();
    }

    /**
     * Static entry point used by the delete-all task to reload a given fragment.
     */
    public static void reloadFrom(VideosDuplicateFragment fragment) {
        fragment.restartLoader();
    }

    /**
     * Checks after 500 ms, so it reads the adapter count after any change queued before it.
     */
    public final void updateEmptyView() {
        // A Handler built with no arguments uses the calling thread's Looper, so this must be
        // called on a thread that has one, such as the UI thread.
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
        // The hint is passed to the base class before any action mode is closed.
        super.setUserVisibleHint(menuVisible);
        // When menuVisible is true, any action mode open here or on the sibling pages is finished,
        // so no selection carries across pages.
        if (menuVisible) {
            if (actionMode != null) actionMode.finish();
            if (VideosReceivedFragment.actionMode != null) VideosReceivedFragment.actionMode.finish();
            if (VideosSentFragment.actionMode != null) VideosSentFragment.actionMode.finish();
        }
    }
}
