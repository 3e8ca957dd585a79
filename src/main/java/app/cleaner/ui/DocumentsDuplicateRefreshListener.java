/*
 * Connects the swipe gesture to the static DocumentsDuplicateFragment.refreshList and turns the
 * indicator off only after that call returns.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh for DocumentsDuplicateFragment. It waits 1000 ms on the calling thread's looper, reloads
 * the list, then stops the refresh indicator.
 */
public class DocumentsDuplicateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DocumentsDuplicateFragment fragment;

    public DocumentsDuplicateRefreshListener(DocumentsDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A Handler built with no arguments binds to the current thread's Looper. The refresh
        // callback comes on the UI thread, so run executes there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DocumentsDuplicateFragment.refreshList(fragment);
                // The check skips the call when the indicator is already off.
                if (fragment.refreshLayout.isRefreshing()) {
                    fragment.refreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
