package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh handler for VideoFragment3. It waits 1000 ms on the main thread, then reloads
 * the fragment.
 */
public class DelayedRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    public final VideoFragment3 fragment;

    public DelayedRefreshListener2(VideoFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                VideoFragment3.reloadOf(fragment);
                if (fragment.refreshLayout.isRefreshing()) fragment.refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
