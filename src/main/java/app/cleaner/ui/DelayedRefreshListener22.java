package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh handler for DocumentFragment. It waits 1000 ms on the main thread, then
 * refreshes the fragment.
 */
public class DelayedRefreshListener22 implements SwipeRefreshLayout.OnRefreshListener {

    public final DocumentFragment fragment;

    public DelayedRefreshListener22(DocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DocumentFragment.refresh(fragment);
                if (fragment.swipeLayout.isRefreshing()) fragment.swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
