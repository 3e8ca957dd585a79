package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles a pull-to-refresh on the video page.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFragment fragment;

    public RefreshListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        // Waits one second, then calls VideoFragment.reloadFrom and turns the refresh indicator off.
        // The Handler needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoFragment.reloadFrom(fragment);
                if (fragment.swipeLayout.isRefreshing()) {
                    fragment.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
