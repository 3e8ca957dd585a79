package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh for DocumentDuplicateFragment. It waits 1000 ms on the calling thread's looper, reloads
 * the list, then stops the refresh indicator.
 */
public class DocumentDuplicateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DocumentDuplicateFragment fragment;

    public DocumentDuplicateRefreshListener(DocumentDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DocumentDuplicateFragment.refreshList(fragment);
                if (fragment.refreshLayout.isRefreshing()) {
                    fragment.refreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
