/*
 * Lists duplicate document groups from a loader in a multi-select grid. onCreateView wires the
 * views, listeners and adapter, then starts the loader. onLoadFinished refills the shared
 * documents list in place and notifies the adapter. onResume compares the folder's entry count
 * with the shown groups and reloads when they differ. updateEmptyView shows the empty layout after
 * a short delay. The static actionMode and loader let the listener classes and sibling tabs reach
 * this fragment's state.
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
import app.loaders.DocumentsDuplicateLoader;
import app.ui.adapter.DocumentsDuplicateAdapter;

/**
 * Shows the groups built by DocumentsDuplicateLoader in a multi-select grid with pull-to-refresh and
 * an empty-state view.
 */
public class DocumentsDuplicateFragment extends Fragment {
    /**
     * Grid of groups. The listener classes read its checked state and re-set its adapter after
     * deletes.
     */
    public GridView gridView;
    public SwipeRefreshLayout refreshLayout;
    public FileDeleter fileManager;
    public RelativeLayout emptyView;
    /**
     * Set from getContext() in onCreateView and used by the dialogs, toasts and intents of the
     * listener classes.
     */
    public Context context;
    public DocumentsDuplicateAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreateView. Each entry is one PathGroup of duplicate
     * paths.
     */
    public ArrayList<PathGroup> documents = new ArrayList<>();
    /**
     * Number of entries in the documents folder, as counted in onResume.
     */
    public int fileCount = 0;
    public Parcelable listState;
    /**
     * Static so that a sibling tab becoming visible can finish this action mode.
     */
    public static ActionMode actionMode;
    /**
     * Created in onCreateView. The delete tasks configure, show and dismiss it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Static, and assigned in onCreateView. restartLoader checks it for null before use.
     */
    public static Loader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        fileManager = new FileDeleter();
        emptyView = view.findViewById(R.id.hide_nofile);
        progressDialog = new ProgressDialog(context);
        gridView = view.findViewById(R.id.grid);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.profile);

        gridView.setOnScrollListener(new DocumentsDuplicateScrollListener(this));
        refreshLayout.setOnRefreshListener(new DocumentsDuplicateRefreshListener(this));
        view.findViewById(R.id.fab).setOnClickListener(new DocumentsDuplicateDeleteAllListener(this));

        adapter = new DocumentsDuplicateAdapter(context, R.layout.d_row_document, documents);
        gridView.setAdapter(adapter);
        // Modal multiple choice means a long press starts the action mode handled by
        // DocumentsDuplicateMultiChoiceListener.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

        gridView.setOnItemClickListener(new DocumentsDuplicateItemClickListener(this));

        gridView.setMultiChoiceModeListener(new DocumentsDuplicateMultiChoiceListener(this, view));

        // initLoader creates loader 0 through loaderCallbacks only when it does not exist yet. The
        // forced load that follows refreshes the data each time the view is created.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        restartLoader();
        return view;
    }

    /**
     * Does nothing until onCreateView has set the loader.
     */
    public final void restartLoader() {
        if (loader != null) {
            // forceLoad starts a new load even when earlier data is cached. Results arrive later
            // in onLoadFinished.
            loader.forceLoad();
            updateEmptyView();
        }
    }

    @Override
    public void onResume() {
        // Uses the alternative folder when the primary documents folder does not exist.
        File mediaPath = WhatsAppFolders.documents.exists() ? WhatsAppFolders.documents : AltWhatsAppFolders.documents;
        // listFiles returns null for a missing or unreadable folder. The caught exception then
        // counts no files.
        File[] files = mediaPath.listFiles();
        try {
            fileCount = files.length;
        } catch (Exception ignore) {
            fileCount = 0;
        }
        // Reloads only when the number of shown groups differs from the folder's entry count.
        if (documents.size() != fileCount) {
            restartLoader();
        }
        // Called on every resume so the empty view follows the current adapter count.
        updateEmptyView();
        super.onResume();
    }

    /**
     * Static entry point used by DuplicateDeleteTask.onPostExecute. It only restarts the loader.
     */
    public static void refreshList(DocumentsDuplicateFragment documentDuplicateFragment) {
        documentDuplicateFragment.restartLoader();
    }

    public LoaderManager.LoaderCallbacks<List<PathGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<PathGroup>>() {

        @Override
        public Loader<List<PathGroup>> onCreateLoader(int id, Bundle args) {
            // Shows the spinner while the first load runs. onLoadFinished turns it off.
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
            return new DocumentsDuplicateLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<PathGroup>> finishedLoader, List<PathGroup> data) {
            try {
                // The list is refilled in place, keeping the same reference that was passed to the
                // adapter.
                documents.clear();
                // A null result leaves the list empty.
                if (data != null) {
                    documents.addAll(data);
                }
                // Any exception while refilling is swallowed. The spinner is still stopped and the
                // empty view rechecked below.
                adapter.notifyDataSetChanged();
            } catch (Exception ignore) {
            }
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader<List<PathGroup>> resetLoader) {

        }
    };

    public final void updateEmptyView() {
        // The check runs 500 ms later, after the adapter has taken new data. Every call posts its
        // own check.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A count of zero shows the empty-state layout, and any other count hides it.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call runs first so the fragment records the new visibility before action
        // modes are finished.
        super.setUserVisibleHint(isVisibleToUser);
        // When this tab becomes visible, it closes any action mode left open in this tab or the
        // sibling document tabs, so a selection does not carry across tabs.
        if (isVisibleToUser) {
            if (DocumentsDuplicateFragment.actionMode != null) {
                DocumentsDuplicateFragment.actionMode.finish();
            }
            if (DocumentsReceivedFragment.actionMode != null) {
                DocumentsReceivedFragment.actionMode.finish();
            }

            if (DocumentsSentFragment.actionMode != null) {
                DocumentsSentFragment.actionMode.finish();
            }
        }
    }
}
