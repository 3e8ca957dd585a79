/*
 * Stops pull-to-refresh from starting in the middle of the list by enabling the swipe layout only
 * while the grid is scrolled to its very top.
 */
package app.cleaner.ui;

import android.widget.AbsListView;
import android.widget.GridView;

public class AudiosReceivedScrollListener implements AbsListView.OnScrollListener {
	public final AudiosReceivedFragment fragment;

	public AudiosReceivedScrollListener(AudiosReceivedFragment fragment) {
		this.fragment = fragment;
	}

    /**
     * Scroll state changes need no handling; the decision is made on every onScroll call.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
	
	/**
	 * Pull-to-refresh is enabled only while the first row is visible with its top at zero. An
	 * empty grid leaves the setting unchanged.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		GridView gridView = fragment.gridView;
		if(gridView.getChildAt(0) != null)
			fragment.swipeLayout.setEnabled(fragment.gridView.getFirstVisiblePosition() == 0 && fragment.gridView.getChildAt(0).getTop() == 0);
	}
}
