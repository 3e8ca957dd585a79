/*
 * Handles pull-to-refresh on the received documents screen. Each swipe schedules a delayed reload
 * through the fragment's static reloadFragment helper, then turns off the refresh spinner if it is
 * still showing.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DocumentsReceivedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DocumentsReceivedFragment fragment;

    public DocumentsReceivedRefreshListener(DocumentsReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // new Handler() binds to the calling thread's Looper, so the delayed Runnable runs on the
        // same thread that called onRefresh.
        Handler handler = new Handler();
        // Reloads 1000 ms after the swipe and then stops the spinner, so the indicator shows for
        // at least that long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DocumentsReceivedFragment.reloadFragment(fragment);
                if (fragment.refreshLayout.isRefreshing())
                    fragment.refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
