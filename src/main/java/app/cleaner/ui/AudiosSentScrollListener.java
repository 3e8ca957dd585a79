/*
 * Keeps the sent-audio pull-to-refresh gesture tied to scroll position. A downward swipe can
 * refresh only while the grid is scrolled to its very top, and is disabled otherwise.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class AudiosSentScrollListener implements AbsListView.OnScrollListener {
    public final AudiosSentFragment fragment;

    public AudiosSentScrollListener(AudiosSentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scroll state changes are ignored. Only onScroll updates the swipe layout.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Enables pull-to-refresh only when the first row sits exactly at the top. With no child
        // rows, the enabled state is left unchanged.
        if (fragment.gridView.getChildAt(0) != null) {
            fragment.swipeLayout.setEnabled(fragment.gridView.getFirstVisiblePosition() == 0 && fragment.gridView.getChildAt(0).getTop() == 0);
        }
    }
}
