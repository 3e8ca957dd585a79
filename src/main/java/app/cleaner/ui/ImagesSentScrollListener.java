/*
 * Keeps the sent-images pull-to-refresh in step with the grid's scroll position. On every scroll
 * callback it allows a refresh gesture only when the grid shows its very first row flush with the
 * top, and it ignores scroll state changes.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class ImagesSentScrollListener implements AbsListView.OnScrollListener {

    public final ImagesSentFragment fragment;

    public ImagesSentScrollListener(ImagesSentFragment imagesSentFragment) {
        this.fragment = imagesSentFragment;
    }

    /**
     * Only the positions reported by onScroll are used here, so state changes need no handling.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The grid has no child view when it is empty or not yet laid out; the refresh state is
        // then left as it was.
        if (fragment.grid.getChildAt(0) != null) {
            // Pull-to-refresh is enabled only while the first row sits exactly at the top, so a
            // downward scroll inside the grid does not start a refresh.
            fragment.refreshLayout.setEnabled(fragment.grid.getFirstVisiblePosition() == 0 && fragment.grid.getChildAt(0).getTop() == 0);
        }
    }
}
