/*
 * Keeps swipe-to-refresh in VideosSentFragment enabled only while the grid is scrolled to its very
 * top, checking on every scroll callback.
 */
package app.cleaner.ui;

import android.widget.AbsListView;

public class VideosSentScrollListener implements AbsListView.OnScrollListener
{

    public final VideosSentFragment fragment;

    /**
     * clickListener is the owning fragment; its gridView and swipeRefreshLayout are read on each
     * scroll.
     */
    public VideosSentScrollListener(VideosSentFragment clickListener){
        fragment = clickListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Allow pull-to-refresh only while the grid is scrolled to the top
        if (fragment.gridView.getChildAt(0) == null) return;

        // Refresh is enabled only when item 0 is first and its top is flush at 0; a partly
        // scrolled-off first row has a negative top. An empty grid returns early and leaves the
        // setting unchanged.
        fragment.swipeRefreshLayout.setEnabled((fragment.gridView.getFirstVisiblePosition() == 0) &&
                (fragment.gridView.getChildAt(0).getTop() == 0));
    }

    /**
     * Scroll state changes are ignored; only the first row's position matters.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

}
