/*
 * Keeps ImagesDuplicateFragment's swipe-to-refresh enabled only while its grid is scrolled fully
 * to the top, and checks this again on every scroll callback.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class ImagesDuplicateScrollListener implements AbsListView.OnScrollListener {
    public final ImagesDuplicateFragment fragment;

    public ImagesDuplicateScrollListener(ImagesDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scroll state changes play no part; only the positions seen in onScroll matter.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
// empty
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The grid has no child while empty or before layout, and then the swipe state is left
        // unchanged.
        if (fragment.gridView.getChildAt(0) != null) {
            // Swipe-refresh works only when the first row is fully at the top, so upward scrolls
            // inside the grid stay scrolls.
            fragment.swipeLayout.setEnabled(fragment.gridView.getFirstVisiblePosition() == 0 &&
                    fragment.gridView.getChildAt(0).getTop() == 0);
        }
    }
}
