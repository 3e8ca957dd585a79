/*
 * Keeps pull-to-refresh on the received documents screen enabled only while the grid is scrolled
 * fully to the top, by checking the first visible row on every scroll callback and toggling the
 * fragment's refresh layout.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class DocumentsReceivedScrollListener implements AbsListView.OnScrollListener {
    public final DocumentsReceivedFragment fragment;

    public DocumentsReceivedScrollListener(DocumentsReceivedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scroll state changes are ignored, and all the work happens in onScroll, which fires on every
     * scroll step.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // empty
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The grid has no child while empty or before layout, and then the refresh state is left
        // as it was.
        if (fragment.fileGrid.getChildAt(0) != null) {
            // Pull-to-refresh works only when the first row sits exactly at the top, so scrolling
            // up inside the grid is not taken as a refresh.
            fragment.refreshLayout.setEnabled(fragment.fileGrid.getFirstVisiblePosition() == 0 &&
                    fragment.fileGrid.getChildAt(0).getTop() == 0);
        }
    }
}
