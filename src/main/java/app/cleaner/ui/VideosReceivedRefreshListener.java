/*
 * Handles a swipe-to-refresh on VideosReceivedFragment by posting a delayed reload through
 * VideosReceivedFragment.reloadOf, then stopping the spinner if it is still showing.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh handler for VideosReceivedFragment. It waits 1000 ms on the main thread, then reloads
 * the fragment.
 */
public class VideosReceivedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final VideosReceivedFragment fragment;

    public VideosReceivedRefreshListener(VideosReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The no-argument Handler binds to the calling thread's Looper, and onRefresh comes from
        // touch handling on the main thread, so the runnable also runs there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                VideosReceivedFragment.reloadOf(fragment);
                if (fragment.refreshLayout.isRefreshing()) fragment.refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
