/*
 * Lets the pull-to-refresh gesture start only when the duplicate documents grid is scrolled to its
 * very top. Anywhere lower, a downward swipe scrolls the grid instead.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class DocumentsDuplicateScrollListener implements AbsListView.OnScrollListener {
    public final DocumentsDuplicateFragment fragment;

    public DocumentsDuplicateScrollListener(DocumentsDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * No handling is needed here. Only the scroll position matters.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reads the fragment's gridView rather than the view argument.
        if (fragment.gridView.getChildAt(0) != null) {
            // Refresh is enabled only when the first row sits exactly at the top. With an empty
            // grid there is no child and the state stays unchanged.
            fragment.refreshLayout.setEnabled(fragment.gridView.getFirstVisiblePosition() == 0 && fragment.gridView.getChildAt(0).getTop() == 0);
        }
    }
}
