/*
 * Hosts the sent audio page. onCreateView builds the grid, wires the scroll, refresh, delete-all,
 * item click and multi-choice listeners, registers loader 0 and forces a first load. Results come
 * back in onLoadFinished, which refills items and stops the spinner. reloadData is the one path to
 * a refresh, whether it comes from refresh, the delete-all listener or onResume's file-count
 * check. Each reload or resume schedules a delayed empty-view check.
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
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;
import app.loaders.AudiosSentLoader;
import app.ui.adapter.AudiosFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of sent audio files filled by AudiosSentLoader. The adapter is built on the items list, so
 * results must be copied into that same list object.
 */
public class AudiosSentFragment extends Fragment {

    /**
     * The FileDeleter the delete-all listener uses to remove files by path.
     */
    public FileDeleter fileHelper;
    /**
     * Captured in onCreateView and used for the dialog, the adapter and the loader.
     */
    public Context context;
    public GridView gridView;
    /**
     * The rows the adapter shows. onLoadFinished refills this object in place and never swaps it.
     */
    public ArrayList<MediaFile> items = new ArrayList<>();
    public AudiosFileAdapter adapter;
    public SwipeRefreshLayout swipeLayout;
    /**
     * The placeholder that updateEmptyView shows when the adapter has no rows.
     */
    public RelativeLayout emptyView;
    /**
     * Static, so every instance shares one loader and one selection mode, and other fragments can
     * end the mode when their tab appears.
     */
    public static Loader loader;
    public static ActionMode actionMode;
    /**
     * The entry count of the sent audio folder from the last onResume, compared with items.size().
     */
    public int fileCount = 0;
    public Parcelable listState;
    /**
     * One dialog per view, reused by the delete tasks.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_audio, container, false);
        fileHelper = new FileDeleter();
        emptyView = v.findViewById(R.id.hide_nofile);
        progressDialog = new ProgressDialog(context);
        gridView = v.findViewById(R.id.grid);
        swipeLayout = v.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        gridView.setOnScrollListener(new AudiosSentScrollListener(this));
        swipeLayout.setOnRefreshListener(new AudiosSentRefreshListener(this));
        // A click starts AudiosSentDeleteAllListener's flow of confirming, then deleting.
        v.findViewById(R.id.fab).setOnClickListener(new AudiosSentDeleteAllListener(this));

        adapter = new AudiosFileAdapter(context, R.layout.row_audio, items);
        gridView.setAdapter(adapter);

        // In modal multiple choice a long press starts AudiosSentMultiChoiceListener's action
        // mode, and a plain tap goes to the item click listener.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new AudiosSentItemClickListener(this));
        gridView.setMultiChoiceModeListener(new AudiosSentMultiChoiceListener(this, v));
        // The loader must be set before reloadData, which does nothing while loader is null.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);

        // Forces a load right away, so the page queries again even when loader 0 already holds a
        // result.
        reloadData();
        return v;
    }

    @Override
    public void onResume() {
        // marks the lifecycle callback as handled, as the base implementation does
        super.onResume();
        File path;
        if (WhatsAppFolders.sentAudio.exists()) {
            path = WhatsAppFolders.sentAudio;
        } else {
            path = AltWhatsAppFolders.sentAudio;
        }
        // Uses the primary folder if it exists, else the alternate one. listFiles returns null for
        // a missing or unreadable folder; .length then throws, and the catch counts no files, so
        // a list still showing some is reloaded.
        File[] allFiles = path.listFiles();
        try {
            fileCount = allFiles.length;
        } catch (Exception e) {
            fileCount = 0;
        }
        // Reloads only when the counts differ, e.g. 12 files on disk and 10 shown. Replacing one
        // file with another keeps the counts equal and does not reload.
        if (items.size() != fileCount) {
            reloadData();
        }
        updateEmptyView();
    }

    // lets the listeners trigger a reload of this fragment
    public static void refresh(AudiosSentFragment fragment) {
        fragment.reloadData();
    }

    public final void reloadData() {
        // Reloads through the shared static loader. Until onCreateView has run once the loader is
        // null, and the call does nothing.
        if (loader != null) {
            loader.forceLoad();
            // Scheduled at once, so it may see the rows from before the reload. onLoadFinished
            // schedules another check on the new rows.
            updateEmptyView();
        }
    }

    /**
     * Reads the adapter count 500 ms after the call, not at call time. The Handler posts to the
     * looper of the calling thread.
     */
    public final void updateEmptyView() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the adapter, which wraps items, so the result follows the last refill.
                emptyView.setVisibility(adapter.getCount() ==
                        0 ? View.VISIBLE : View.GONE);
            }
        }, 500);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, ends any open selection mode in the audio tabs, including this
        // one's, so checked items do not stay selected.
        if (isVisibleToUser) {
            // Finishing a mode runs its listener's onDestroyActionMode; on the received page, that
            // clears the adapter's selection and shows its button again.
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
     * Uses the raw LoaderCallbacks type, so onLoadFinished receives a plain Object and casts it.
     */
    public LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderCallbacks() {
        @Override
        public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
            // Shows the spinner while the load runs, unless a pull has already started it.
            if (!swipeLayout.isRefreshing()) swipeLayout.setRefreshing(true);
            // Called only for loader id 0, the one requested in onCreateView.
            return new AudiosSentLoader(context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // Cast from the raw callback's Object parameter to the list type the adapter wraps.
            List<MediaFile> loadedItems = (List<MediaFile>) data;
            try {
                // Cleared first, so a null result leaves the grid empty instead of showing the old
                // list.
                items.clear();
                if (loadedItems != null) {
                    items.addAll(loadedItems);
                }
                // Redraws the grid from the refilled list. An exception in the refill or notify is
                // swallowed, and the spinner still stops.
                adapter.notifyDataSetChanged();

            } catch (Exception e) {

            }
            if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
            // Schedules a check against the newly loaded rows.
            updateEmptyView();
        }

        // items is left as it is when the loader is reset.
        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

}
