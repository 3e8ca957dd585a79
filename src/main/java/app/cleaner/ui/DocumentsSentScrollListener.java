/*
 * Turns DocumentsSentFragment's swipe-to-refresh on or off from the grid's scroll position. The
 * position is read again on every scroll callback, from the fragment's own grid rather than from
 * the callback arguments.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

/**
 * Enables swipe refresh only when the grid sits at its very top, so a downward drag in mid-list
 * scrolls instead of refreshing.
 */
public class DocumentsSentScrollListener implements AbsListView.OnScrollListener {

    public final DocumentsSentFragment fragment;

    public DocumentsSentScrollListener(DocumentsSentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scroll state changes play no part; only the position seen in onScroll matters.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no child views, e.g. an empty grid, the enabled state stays as it was.
        if (fragment.gridView.getChildAt(0) == null) return;
        // Both tests are needed: position 0 alone is also true while the first row is partly
        // scrolled off and its top is negative.
        fragment.swipeLayout.setEnabled((fragment.gridView.getFirstVisiblePosition() == 0)
                && (fragment.gridView.getChildAt(0).getTop() == 0));
    }
}
