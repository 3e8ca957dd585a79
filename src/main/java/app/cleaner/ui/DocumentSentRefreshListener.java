package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh handler for DocumentSentFragment. It waits 1000 ms on the main thread, then
 * refreshes the fragment.
 */
public class DocumentSentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DocumentSentFragment fragment;

    public DocumentSentRefreshListener(DocumentSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DocumentSentFragment.refresh(fragment);
                if (fragment.swipeLayout.isRefreshing()) fragment.swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
