/*
 * Shows received documents in a modal multi-choice grid. onCreateView builds the adapter over the
 * files list, wires the scroll, refresh, delete-all, item-click and multi-choice listeners, then
 * creates loader 0 and forces a load. onLoadFinished replaces the contents of files with the
 * loader's result, so every listener and task that reads files sees the latest load. onResume
 * compares the list size with the documents folder's entry count and reloads when they differ. The
 * static loader and actionMode fields let listeners and sibling document fragments reload this
 * list or end its selection mode.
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
import app.loaders.DocumentsReceivedLoader;
import app.ui.adapter.DocumentsFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of received documents with pull-to-refresh, multi-select and delete-all; the list is
 * refilled by the loader created in loaderCallbacks.
 */
public class DocumentsReceivedFragment extends Fragment {
    /**
     * Static, so it is shared by all instances; reloadFiles() does nothing while it is null.
     */
    public static Loader loader;
    /**
     * The adapter is built over this same list, so clearing and refilling it here changes what the
     * grid shows.
     */
    public ArrayList<MediaFile> files = new ArrayList<>();
    /**
     * Grid scroll state saved before a delete and restored after it.
     */
    public Parcelable listState;
    public RelativeLayout emptyView;
    /**
     * Set in onCreateActionMode while a selection is open. It is finished from setUserVisibleHint
     * and from the delete task.
     */
    public static ActionMode actionMode;

    /**
     * Entry count of the documents folder from the last onResume.
     */
    public int fileCount = 0;
    /**
     * Created in onCreateView and reused by every delete task.
     */
    public ProgressDialog progressDialog = null;
    public FileDeleter fileScanner;
    public GridView fileGrid;
    public SwipeRefreshLayout refreshLayout;
    public DocumentsFileAdapter adapter;
    public Context context;

    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>() {
        @Override
        public Loader<List<MediaFile>> onCreateLoader(int i, Bundle bundle) {
            // Turns the spinner on while the loader runs. onLoadFinished turns it off.
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
            return new DocumentsReceivedLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> mediaFiles) {
            try {
                // Replaces the list rather than appending to it; a null result leaves it empty.
                files.clear();
                if (mediaFiles != null) {
                    files.addAll(mediaFiles);
                }
                // Exceptions while refilling are swallowed, so the spinner below is still stopped.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // Stop refresh animation
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            // The empty view is updated even if refilling the list threw.
            updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader<List<MediaFile>> loader) {
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached before any listener is created, since they all read fragment.context.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_document,
                container, false);
        this.fileScanner = new FileDeleter();
        emptyView = view.findViewById(R.id.hide_nofile);
        // Built with the context just cached. It is null until onCreateView runs.
        progressDialog = new ProgressDialog(this.context);
        fileGrid = view.findViewById(R.id.grid);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.profile);
        fileGrid.setOnScrollListener(new DocumentsReceivedScrollListener(this));
        refreshLayout.setOnRefreshListener(new DocumentsReceivedRefreshListener(this));
        view.findViewById(R.id.fab).setOnClickListener(new DocumentsReceivedDeleteAllListener(this));
        // The adapter wraps this fragment's files list, which onLoadFinished refills in place.
        adapter = new DocumentsFileAdapter(this.context, R.layout.row_document, files);
        fileGrid.setAdapter(adapter);
        // In modal multi-choice mode, a long press opens the action mode handled by
        // DocumentsReceivedMultiChoiceListener.
        fileGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        fileGrid.setOnItemClickListener(new DocumentsReceivedItemClickListener(this));
        fileGrid.setMultiChoiceModeListener(new DocumentsReceivedMultiChoiceListener(this, view));
        // Loader id 0. It must be assigned before reloadFiles(), which returns early on null.
        loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        reloadFiles();
        return view;
    }

    /**
     * Forces the loader to load now and queues an empty-view check. The result arrives later
     * through onLoadFinished.
     */
    public final void reloadFiles() {
        if (loader != null) {
            loader.forceLoad();
            updateEmptyView();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the alternative folder when the primary documents folder does not exist.
        File documentsFolder = WhatsAppFolders.documents;
        if (!(documentsFolder.exists()))
        {
            documentsFolder = AltWhatsAppFolders.documents;
        }
        File[] docFiles = documentsFolder.listFiles();
        // listFiles() returns null for a missing or unreadable folder; the catch then counts no
        // files.
        try {
            fileCount = docFiles.length;
        } catch (Exception e) {
            fileCount = 0;
        }
        // Reloads only when the list size differs from the on-disk count, for example 5 listed
        // against 6 on disk.
        if (files.size() != fileCount) {
            reloadFiles();
        }
        updateEmptyView();
    }

    /**
     * Static wrapper that ReceivedDeleteTask calls to reload after deleting everything.
     */
    public static void reloadFragment(DocumentsReceivedFragment documentReceivedFragment) {
        documentReceivedFragment.reloadFiles();
    }

    public final void updateEmptyView() {
        // Checked 500 ms later on this thread's Looper, so it reads the adapter count at that time
        // rather than at the call.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // The count is read when the Runnable runs. For example, a count of 0 shows
                // emptyView and 4 hides it.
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
        // On becoming visible, any open selection mode in this or the sibling document fragments
        // is ended.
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
