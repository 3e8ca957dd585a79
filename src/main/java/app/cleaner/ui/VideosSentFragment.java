/*
 * Shows sent video files in a multi-choice grid fed by a LoaderManager loader. onCreateView builds
 * the views, attaches the scroll, refresh, delete-all, item-click and multi-choice listeners, and
 * starts the loader. onLoadFinished copies results into files, which the adapter was given, and
 * updateEmptyView toggles the placeholder after a delay. Reloads come from onResume when the
 * folder's entry count changes, from swipe refresh and from the delete listeners, all through
 * reloadFiles. The listener classes read and write the public fields directly, so those fields are
 * state shared with them.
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

import app.ui.adapter.VideoGridAdapter;
import app.loaders.VideosSentLoader;
import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;

/**
 * Grid of sent video files filled by a loader. The static actionMode lets sibling fragments end
 * this fragment's selection mode.
 */
public class VideosSentFragment extends Fragment {

    /**
     * The only loader this fragment registers with its LoaderManager.
     */
    private static final int LOADER_ID = 0;

    /**
     * Passed to the adapter in onCreateView; onLoadFinished clears and refills it in place, and it
     * is never reassigned here.
     */
    public ArrayList<MediaFile> files = new ArrayList<>();
    public VideoGridAdapter adapter;

    public RelativeLayout emptyView;
    /**
     * Static, so it outlives this instance and is shared with VideosSentMultiChoiceListener, which
     * calls onContentChanged on it.
     */
    public static Loader<List<MediaFile>> loader;
    public static ActionMode actionMode = null;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FileDeleter fileScanner;
    public GridView gridView;
    public Context context;

    /**
     * Grid scroll state saved before a selective delete and restored after the adapter is set
     * again.
     */
    public Parcelable listState;
    /**
     * Entry count of the sent-video folder as read in the last onResume.
     */
    public int fileCount = 0;
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context and views are captured here, so listener code that runs before onCreateView
        // would find these fields null.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        fileScanner = new FileDeleter();
        emptyView = view.findViewById(R.id.hide_nofile);
        // One dialog per view is reused by both delete paths; each sets its style and message
        // before showing it.
        progressDialog = new ProgressDialog(context);
        gridView = view.findViewById(R.id.grid);
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        gridView.setOnScrollListener(new VideosSentScrollListener(this));
        swipeRefreshLayout.setOnRefreshListener(new VideosSentRefreshListener(this));

        view.findViewById(R.id.fab).setOnClickListener(new VideosSentDeleteAllListener(this));

        adapter = new VideoGridAdapter(context, R.layout.row_video, files);
        gridView.setAdapter(adapter);
        // Multiple-modal mode makes a long press start the action mode that
        // VideosSentMultiChoiceListener handles.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new VideosSentItemClickListener(this));
        gridView.setMultiChoiceModeListener(new VideosSentMultiChoiceListener(this, view));
        // Stored in a static field. reloadFiles does nothing while it is null.
        loader = LoaderManager.getInstance(this).initLoader(LOADER_ID, null, loaderCallbacks);
        reloadFiles();

        return view;
    }

    @Override
    public void onResume() {
        // Falls back to the alternate folder when the primary sent-video folder does not exist.
        File sentDir = WhatsAppFolders.sentVideo.exists() ? WhatsAppFolders.sentVideo : AltWhatsAppFolders.sentVideo;
        File[] fileList = sentDir.listFiles();
        // listFiles returns null for a missing or unreadable directory. The exception is swallowed
        // and no files are counted.
        try {
            fileCount = fileList.length;
        } catch (Exception e) {
            fileCount = 0;
        }
        // Reloads only when the count on disk differs from the list, so a change that keeps the
        // count the same is not picked up here.
        if (files.size() != fileCount) {
            reloadFiles();
        }
        updateEmptyView();
        // super.onResume is called last, after the reload and the empty-view check have been
        // started.
        super.onResume();
    }


    /**
     * Declared with a raw LoaderCallbacks, so onLoadFinished receives Object and must cast the
     * result itself.
     */
    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks() {


        @Override
        public Loader<List<MediaFile>> onCreateLoader(int i, Bundle bundle) {
            // Shows the spinner while the loader is created; onLoadFinished turns it off again.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            return new VideosSentLoader(VideosSentFragment.this.context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object obj) {
            // A null result leaves the list empty. Any exception while updating the list is
            // swallowed so the refresh indicator is still reset below.
            List<MediaFile> files = (List<MediaFile>) obj;
            try {
                VideosSentFragment.this.files.clear();
                if (files != null) {
                    VideosSentFragment.this.files.addAll(files);
                }
                VideosSentFragment.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            VideosSentFragment.this.updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    public final void reloadFiles() {
        // forceLoad starts a new load even if the loader already holds data; the result arrives in
        // onLoadFinished.
        if (loader != null) {
            loader.forceLoad();
            updateEmptyView();
        }
    }

    /**
     * Static entry point used by the refresh and delete-all listeners.
     */
    public static void refresh(VideosSentFragment videosSentFragment) {
        videosSentFragment.reloadFiles();
    }

    public final void updateEmptyView() {
        // Posted 500 ms later. getCount is read when the runnable runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The adapter's count, not files.size(), decides whether the placeholder shows.
                if (VideosSentFragment.this.adapter.getCount() == 0) {
                    VideosSentFragment.this.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                VideosSentFragment.this.emptyView.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean visibility) {
        super.setUserVisibleHint(visibility);
        // On becoming visible, ends any open selection mode in this fragment and in
        // VideosDuplicateFragment and VideosReceivedFragment, so no selection carries over between tabs.
        if (visibility) {
            ActionMode actionMode = VideosDuplicateFragment.actionMode;
            if (actionMode != null) {
                actionMode.finish();
            }
            ActionMode actionMode2 = VideosReceivedFragment.actionMode;
            if (actionMode2 != null) {
                actionMode2.finish();
            }
            ActionMode actionMode3 = VideosSentFragment.actionMode;
            if (actionMode3 != null) {
                actionMode3.finish();
            }
        }
    }
}
