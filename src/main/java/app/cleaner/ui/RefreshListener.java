package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles a pull-to-refresh on the video page.
 */
public class RefreshListener implements SwipeRefreshLayout.h {
    public final VideoFragment fragment;

    public RefreshListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {

        // Waits one second, then calls VideoFragment.restart and turns the refresh indicator off.
        // The Handler needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoFragment.restart(fragment);
                if (fragment.swipeLayout.l) {
                    fragment.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
