/*
 * Shows the audio files from AudiosReceivedLoader in a multi-select grid, refilling one items list
 * that the adapter wraps. onCreateView builds the views, wires the scroll, refresh, delete-all,
 * click and multi-choice listeners, then starts loader 0 and forces a load. onLoadFinished copies
 * each result into items and stops the refresh spinner. onResume compares the folder's entry count
 * with the list size to decide on a reload, and each reload or resume schedules a delayed check
 * that shows the empty view when the adapter has no rows.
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
import app.loaders.AudiosReceivedLoader;
import app.ui.adapter.AudiosFileAdapter;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists audio files in a grid with pull-to-refresh, multi-select and a delete-all button.
 */
public class AudiosReceivedFragment extends Fragment {
    /**
     * Static, so each new view replaces it and other classes can reach it.
     */
    public static Loader<List<MediaFile>> loader;
    /**
     * Static so sibling pages can finish this action mode.
     */
    public static ActionMode actionMode;
    /**
     * Built in onCreateView. The listeners read it for checked state and scroll position, and the
     * delete task resets its adapter and restores its saved state.
     */
    public GridView gridView;
    /**
     * Wraps items, so notifyDataSetChanged after items changes is what redraws the grid. Its
     * selection array is what the multi-choice listener shares and deletes from.
     */
    public AudiosFileAdapter adapter;
    /**
     * The same object the adapter was given. onLoadFinished refills it in place, and rows are
     * looked up in it by grid position on click.
     */
    public ArrayList<MediaFile> items = new ArrayList<>();
    public RelativeLayout emptyView;
    /**
     * Holds the number of entries last found in the audio folder. It is compared with items.size()
     * to decide whether forceReload runs.
     */
    public int fileCount = 0;
    /**
     * The grid's scroll state, saved when a selected delete is confirmed and restored once the
     * task has reset the grid's adapter.
     */
    public Parcelable listState;
    public SwipeRefreshLayout swipeLayout;
    /**
     * The file helper whose shareFiles the multi-choice listener calls with the selected paths.
     */
    public FileDeleter fileStore;
    public Context context;
    /**
     * Created in onCreateView. The delete tasks style it, show it, update it from posted runnables
     * and dismiss it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Builds the loader the first time initLoader runs for id 0 and receives every later result in
     * onLoadFinished.
     */
    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>() {

        @Override
        public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
            if (!swipeLayout.isRefreshing()) {
                // The refresh indicator is turned on, and a new AudiosReceivedLoader is created on
                // every call.
                swipeLayout.setRefreshing(true);
            }
            return new AudiosReceivedLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> data) {
            try {
                // items was handed to the adapter when it was created, so it is refilled in place
                // rather than replaced. A null result leaves it empty.
                items.clear();
                if (data != null) {
                    items.addAll(data);
                }
                // Called after the list is refilled so the grid redraws. Any exception in the
                // refill or notify is swallowed, and the spinner is still stopped below.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }

            // Stops the spinner that onCreateLoader or a pull started.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            updateEmptyView();
        }

        // items is left as it is when the loader is reset.
        @Override
        public void onLoaderReset(Loader<List<MediaFile>> loader) {

        }
    };

    /**
     * Only starts a new load; the rows arrive later in onLoadFinished. The check scheduled here
     * may therefore still see the old rows, and onLoadFinished schedules another one.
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
        context = getContext();
        // Uses the same layout as the sent audio page.
        View rootView = inflater.inflate(R.layout.fragment_audio, container, false);
        fileStore = new FileDeleter();
        emptyView = rootView.findViewById(R.id.hide_nofile);
        // A single dialog is created per view and reused by the delete tasks.
        progressDialog = new ProgressDialog(context);

        gridView = rootView.findViewById(R.id.grid);
        swipeLayout = rootView.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.profile);
        gridView.setOnScrollListener(new AudiosReceivedScrollListener(this));
        swipeLayout.setOnRefreshListener(new AudiosReceivedRefreshListener(this));
        rootView.findViewById(R.id.fab).setOnClickListener(new AudiosReceivedDeleteAllListener(this));
        adapter = new AudiosFileAdapter(context, R.layout.row_audio, items);
        gridView.setAdapter(adapter);
        // In modal multiple choice a long press starts the action mode run by
        // AudiosReceivedMultiChoiceListener, while a plain tap goes to the item click listener.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new AudiosReceivedItemClickListener(this));
        gridView.setMultiChoiceModeListener(new AudiosReceivedMultiChoiceListener(this, rootView));
        // initLoader with id 0 reuses a loader already registered with this fragment's
        // LoaderManager, or calls onCreateLoader to build one. The result replaces the static
        // field, so other classes always reach the loader of the latest view.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        // forceReload acts only on a non-null loader, so it must come after the assignment above.
        forceReload();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the alternate folder when the primary audio folder does not exist.
        File f1 = WhatsAppFolders.audio.exists() ? WhatsAppFolders.audio : AltWhatsAppFolders.audio;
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
     * A static entry point used by the refresh listener. It delegates to forceReload on the given
     * fragment.
     */
    public static void restart(AudiosReceivedFragment fragment) {
        fragment.forceReload();
    }

    public final void updateEmptyView() {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one. Visibility is decided 500 ms later from the adapter's count at that
        // time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is read when the runnable runs, so rows added or removed during the
                // delay are counted.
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
        // When this page becomes visible, any open action mode in this page or its sibling pages
        // is finished, so a selection does not carry over.
        if (isVisibleToUser) {

            if (actionMode != null) {
                actionMode.finish();
            }

            // These sibling fields are static, so a mode left open on another page is reached
            // without a reference to that page.
            if (AudiosSentFragment.actionMode != null) {
                AudiosSentFragment.actionMode.finish();
            }

            if (AudiosDuplicateFragment.actionMode != null) {
                AudiosDuplicateFragment.actionMode.finish();
            }

        }
    }
}
