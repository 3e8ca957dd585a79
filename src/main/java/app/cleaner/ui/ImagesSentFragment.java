/*
 * Hosts the sent-images grid. View creation builds the adapter over files, wires the scroll,
 * refresh, delete-all, click and multi-choice listeners, registers the loader under id 0 and
 * forces a first load. onLoadFinished refills files in place. onResume compares the folder's entry
 * count with the list and reloads on a mismatch. The static fileLoader and actionMode let the
 * listener classes and sibling pages restart loads and finish selection.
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
import android.widget.AbsListView;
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
import app.loaders.ImagesSentLoader;
import app.ui.adapter.ImageGridAdapter;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of sent images filled through a loader, with pull-to-refresh, multi-select and an
 * empty-state view.
 */
public class ImagesSentFragment extends Fragment {
    /**
     * Static, so listeners in other classes reach the loader and action mode; each newly created
     * view overwrites them.
     */
    public static Loader<List<MediaFile>> fileLoader;
    public static ActionMode actionMode;
    public ImageGridAdapter adapter;
    /**
     * The single list shared with the adapter and refilled by onLoadFinished. DeleteTask copies it
     * before deleting.
     */
    public ArrayList<MediaFile> files = new ArrayList<MediaFile>();
    public GridView grid;
    /**
     * onCreateLoader turns the spinner on and onLoadFinished turns it off.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * FileDeleter used by the delete and share actions.
     */
    public FileDeleter fileManager;
    public RelativeLayout emptyView;
    /**
     * Entries counted in the sent folder at the last onResume.
     */
    public int fileCount = 0;
    public Context context;
    /**
     * Built with each view; the delete tasks style, update and dismiss it.
     */
    public ProgressDialog progressDialog = null;
    public Parcelable gridState;

    public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>()
    {
        @Override
        public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args)
        {
            // Shows the spinner for the load unless it is already showing.
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
            // initLoader calls this only when no loader with id 0 exists yet for this fragment.
            return new ImagesSentLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> data)
        {
            // Replaces the contents of the same list the adapter wraps, so notifying is enough.
            // Null data leaves it empty, and any exception is swallowed so the spinner still
            // stops.
            try {
                files.clear();
                if (data != null) files.addAll(data);
                adapter.notifyDataSetChanged();
            }catch (Exception e){}

            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader<List<MediaFile>> loader)
        {
        }
    };

    public final void restartLoader()
    {
        // Does nothing until the view-creation method has assigned the loader.
        if (fileLoader != null) {
            // forceLoad starts a load even if data was already delivered. The result arrives in
            // onLoadFinished.
            fileLoader.forceLoad();
            updateEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state)
    {
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_image, parent, false);
        fileManager = new FileDeleter();
        emptyView = v.findViewById(R.id.hide_nofile);

        // Created per view, so it is bound to the context of the latest view.
        progressDialog = new ProgressDialog(context);
        grid = v.findViewById(R.id.grid);
        refreshLayout = v.findViewById(R.id.swipe_layout);
        // do some refresh designs
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // add listeners
        grid.setOnScrollListener(new ImagesSentScrollListener(this));
        refreshLayout.setOnRefreshListener(new ImagesSentRefreshListener(this));
        // add button listeners
        v.findViewById(R.id.fab).setOnClickListener(new ImagesSentDeleteAllListener(this));
        // create adapter
        adapter = new ImageGridAdapter(context, R.layout.row_image, files);
        // set adapter
        grid.setAdapter(adapter);
        // set selection
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        grid.setOnItemClickListener(new ImagesSentItemClickListener(this));
        // The view is passed so the listener can hide and show the fab.
        grid.setMultiChoiceModeListener(new ImagesSentMultiChoiceListener(this, v));
        // Loader id 0 with no arguments; restartLoader then runs with the loader assigned.
        fileLoader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        restartLoader();

        return v;
    }

    /**
     * Static entry point used by ImagesSentDeleteAllListener.DeleteTask once its deletions are
     * done.
     */
    public static void reloadFiles(ImagesSentFragment fragment){
        fragment.restartLoader();
    }

    @SuppressLint("StaticFieldLeak") @Override
    public void onResume()
    {
        super.onResume();
        // Falls back to the alternate folder when the primary sent-images folder does not exist.
        File sent = WhatsAppFolders.sentImages;
        if (!sent.exists()) {
            sent = AltWhatsAppFolders.sentImages;
        }
        File[] imgs = sent.listFiles();
        // listFiles returns null when the folder cannot be listed; the catch then counts no
        // files.
        try {
            fileCount = imgs.length;
        }catch (Exception e){fileCount = 0;}

        // Reloads only when the on-disk count differs from the shown list, for example 12 files on
        // disk against 10 listed.
        if (files.size() != fileCount) {
            restartLoader();
        }
        // Rechecked even when no reload runs, because the adapter may have changed since the view
        // was shown.
        updateEmptyView();
    }

    public final void updateEmptyView(){
        // The empty view is chosen half a second later, from the adapter count at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override public void run(){
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);

        // When this page becomes menu-visible, open selection modes of all three fragments are
        // finished so none stays over another page.
        if(menuVisible){
            // Destroy actions that may still be active
            if(ImagesReceivedFragment.actionMode != null){
                ImagesReceivedFragment.actionMode.finish();
            }
            if(actionMode != null){
                actionMode.finish();
            }
            if(ImagesDuplicateFragment.actionMode != null){
                ImagesDuplicateFragment.actionMode.finish();
            }
        }
    }
}
