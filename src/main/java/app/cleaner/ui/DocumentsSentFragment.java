/*
 * Hosts the sent documents grid. onCreateView wires the grid, swipe layout, floating delete-all
 * button and multi-choice mode to helper listeners, which all share this fragment's public fields.
 * It then starts a LoaderManager loader whose callbacks refill the files list and notify the
 * adapter. reloadFiles forces that loader to run again, and onResume calls it only when the
 * folder's entry count differs from the list size. updateEmptyView shows or hides the empty-state
 * view half a second later, based on the adapter count. The static loader and actionMode are
 * shared across instances and with the listeners.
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

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;
import app.loaders.DocumentsSentLoader;
import app.ui.adapter.DocumentsFileAdapter;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists sent documents in a grid with pull-to-refresh, multi-select delete and an empty-state
 * view.
 */
public class DocumentsSentFragment extends Fragment
{
	public Context context;
	public GridView gridView;
	public RelativeLayout emptyView;
	/**
	 * Static, so the multi-choice listener can reach it without a fragment instance. Each
	 * onCreateView overwrites it with that view's loader.
	 */
	public static Loader loader;
	/**
	 * Loader results are copied into this one list rather than replacing it, and the adapter is
	 * created from it in onCreateView.
	 */
	public ArrayList<MediaFile> files = new ArrayList<MediaFile>();
	/**
	 * Grid scroll state, saved before a selected-files delete and restored after the grid is
	 * rebound.
	 */
	public Parcelable listState;
	public ProgressDialog progressDialog = null;
	public SwipeRefreshLayout swipeLayout;
	public DocumentsFileAdapter adapter;
	public FileDeleter fileHelper;
	/**
	 * Static so any of the three document fragments can finish it when another becomes visible.
	 */
	public static ActionMode actionMode;
	/**
	 * Number of entries in the sent documents folder at the last onResume, or 0 when listing
	 * failed.
	 */
	public int fileCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState)	{
		context = getContext();
        View view = inflater.inflate(R.layout.fragment_document, container, false);
		fileHelper = new FileDeleter();
		emptyView = view.findViewById(R.id.hide_nofile);
		// Created once per view and reused by both the delete-all and delete-selected tasks.
		progressDialog = new ProgressDialog(context);
        gridView = view.findViewById(R.id.grid);

		swipeLayout = view.findViewById(R.id.swipe_layout);
		swipeLayout.setColorSchemeResources(R.color.colorPrimary);
		gridView.setOnScrollListener(new DocumentsSentScrollListener(this));
		swipeLayout.setOnRefreshListener(new DocumentsSentRefreshListener(this));

		view.findViewById(R.id.fab).setOnClickListener(new DocumentsSentDeleteAllListener(this));
        adapter = new DocumentsFileAdapter(context, R.layout.row_document, files);
		gridView.setAdapter(adapter);
		// Multiple-modal choice lets a long press start the action mode handled by
		// DocumentsSentMultiChoiceListener.
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setOnItemClickListener(new DocumentsSentItemClickListener(this));
		gridView.setMultiChoiceModeListener(new DocumentsSentMultiChoiceListener(this, view));

		// loader must be assigned before reloadFiles, which does nothing while loader is null.
		loader = LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
		reloadFiles();
		return view;
	} 

	public LoaderManager.LoaderCallbacks<List<MediaFile>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<MediaFile>>() {
		@Override
		public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
			// The spinner turns on when the loader is created, and onLoadFinished turns it off.
			if(!swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(true);
			return new DocumentsSentLoader(context);
		}

		@Override
		public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> files) {
			try {
				// The list is cleared even when the result is null, leaving the grid empty.
				DocumentsSentFragment.this.files.clear();
				if (files != null) {
					DocumentsSentFragment.this.files.addAll(files);
				}
				adapter.notifyDataSetChanged();
			}
			catch (Exception e) { 
			}
			if(swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
            updateEmptyView();
		}

		@Override
		public void onLoaderReset(Loader<List<MediaFile>> loader) {

		}
	};

    /**
     * Does nothing until the loader exists.
     */
    public final void reloadFiles() {
		if (loader != null) {
			loader.forceLoad();
            updateEmptyView();
		}
	}

	@Override
	public void onResume()
	{ 
		super.onResume();
		File[] arrfile;
		// Counts files in the primary folder if it exists, otherwise in the alternative one.
		if(WhatsAppFolders.sentDocuments.exists()) arrfile = WhatsAppFolders.sentDocuments.listFiles();
		else arrfile = AltWhatsAppFolders.sentDocuments.listFiles();

		// listFiles can return null. The exception is swallowed and no files are counted.
		try {
			fileCount = arrfile.length;
		} catch (Exception ee) {
			fileCount = 0;
		}

		// Reloads only when the list size differs from the folder's count, e.g. 12 listed against
		// 13 on disk.
		if(files.size() != fileCount ) reloadFiles();
		updateEmptyView();

	}

	/**
	 * Static entry point used by the delete-all task. It does the same as calling reloadFiles on
	 * the instance.
	 */
	public static void refresh(DocumentsSentFragment fragment)
	{
		fragment.reloadFiles();
	}

    public final void updateEmptyView() {
        // The check runs 500 ms later on this thread's Looper, so it reflects the adapter count at
        // that time, not at the call.
        new Handler().postDelayed(new Runnable() {
            @Override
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible, any action mode left open by the three document fragments is
		// finished.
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
