/*
 * Keeps the fragment's swipe-refresh gesture in step with the grid's scroll position on every
 * onScroll call, reading the grid from the fragment instead of the view argument.
 * onScrollStateChanged is left empty.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class AudiosDuplicateScrollListener implements AbsListView.OnScrollListener {
    public final AudiosDuplicateFragment fragment;

    public AudiosDuplicateScrollListener(AudiosDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // A grid with no rows has no first child, so there is nothing to measure.
        if (fragment.gridView.getChildAt(0) == null)
            return;

        // Refresh is enabled only when the grid is scrolled fully to the top: first position 0
        // with its top edge at 0. A pull anywhere else scrolls the grid instead.
        fragment.swipeLayout.setEnabled(fragment.gridView.getFirstVisiblePosition() == 0 &&
                fragment.gridView.getChildAt(0).getTop() == 0);

    }
}
