/*
 * Handles swipe-to-refresh for VideosSentFragment by scheduling a one-second delayed
 * VideosSentFragment.refresh on the main thread and stopping the spinner afterward.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VideosSentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideosSentFragment fragment;

    public VideosSentRefreshListener(VideosSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Created inside onRefresh, which runs on the main thread, so the runnable is posted to
        // that thread's Looper.
        Handler handler = new Handler();
        // Waits one second, reloads the fragment, then turns the spinner off if it is still
        // showing.
        handler.postDelayed(new Runnable() {
            public void run() {
                VideosSentFragment.refresh(fragment);
                if (fragment.swipeRefreshLayout.isRefreshing()) {
                    fragment.swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
