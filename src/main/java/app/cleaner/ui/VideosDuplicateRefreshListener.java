/*
 * Answers a pull-to-refresh on the duplicate-video grid by reloading the fragment after a
 * one-second delay and then stopping the spinner.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles a pull-to-refresh on the video page.
 */
public class VideosDuplicateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideosDuplicateFragment fragment;

    public VideosDuplicateRefreshListener(VideosDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        // Waits one second, then calls VideosDuplicateFragment.reloadFrom and turns the refresh indicator off.
        // The Handler needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reload runs before the spinner is turned off, and isRefreshing skips a
                // spinner that was already stopped.
                VideosDuplicateFragment.reloadFrom(fragment);
                if (fragment.swipeLayout.isRefreshing()) {
                    fragment.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
