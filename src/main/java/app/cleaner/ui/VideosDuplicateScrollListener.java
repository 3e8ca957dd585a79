/*
 * Links the swipe-to-refresh gesture to the grid's scroll position: every scroll event enables the
 * refresh layout only while the first row sits at the very top with no offset.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

/**
 * Swipe-to-refresh is enabled only when the grid is at its very top, so a downward drag mid-list
 * scrolls the grid instead of refreshing.
 */
public class VideosDuplicateScrollListener implements AbsListView.OnScrollListener {
    public final VideosDuplicateFragment fragment;

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no child views, as for an empty grid, the enabled state is left unchanged.
        if (fragment.gridView.getChildAt(0) != null) {
            boolean z = true;
            // Both checks are needed, because position 0 can be visible yet partly scrolled; a
            // first child with a top of -40 pixels still disables refresh.
            if (fragment.gridView.getFirstVisiblePosition() != 0 || fragment.gridView.getChildAt(0).getTop() != 0) {
                z = false;
            }
            fragment.swipeLayout.setEnabled(z);
        }
    }

    /**
     * Scroll state changes need no handling; onScroll alone decides.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    public VideosDuplicateScrollListener(VideosDuplicateFragment fragment) {
        this.fragment = fragment;
    }
}
