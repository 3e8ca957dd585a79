/*
 * Keeps the received-videos swipe layout's enabled state in step with the grid's scroll position
 * on every scroll callback, reading both views straight from the owning fragment.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Enables pull-to-refresh only when the grid sits at its very top, so a downward drag mid-list
 * scrolls instead of refreshing.
 */
public class VideosReceivedScrollListener implements AbsListView.OnScrollListener {
    public final VideosReceivedFragment owner;

    public VideosReceivedScrollListener(VideosReceivedFragment owner) {
        this.owner = owner;
    }

    public void onScroll(AbsListView absListView, int firstVisibilityIndex, int visibilityCount, int totalItemCount) {
        boolean enableRefresh = false;
        // With no child views, as in an empty grid, the enabled state is left as it was.
        if (owner.grid.getChildAt(0) != null) {
            SwipeRefreshLayout swipeRefreshLayout = owner.refreshLayout;
            // Both tests are needed: item 0 can be first yet partly scrolled off with a negative
            // top, so only a top of exactly 0 enables refresh.
            if (owner.grid.getFirstVisiblePosition() == 0 && owner.grid.getChildAt(0).getTop() == 0) {
                enableRefresh = true;
            }
            swipeRefreshLayout.setEnabled(enableRefresh);
        }
    }


    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
