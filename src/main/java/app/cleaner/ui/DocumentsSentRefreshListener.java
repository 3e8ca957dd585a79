/*
 * Connects the SwipeRefreshLayout callback to DocumentsSentFragment: onRefresh schedules one
 * delayed task, which calls the fragment's static refresh and then stops the spinner.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh handler for DocumentsSentFragment. It waits 1000 ms on the main thread, then
 * refreshes the fragment.
 */
public class DocumentsSentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DocumentsSentFragment fragment;

    public DocumentsSentRefreshListener(DocumentsSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // new Handler() binds to the calling thread's Looper. onRefresh arrives on the UI thread,
        // so the posted task runs there too.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DocumentsSentFragment.refresh(fragment);
                // The spinner is turned off only after refresh returns, so it stays visible for
                // the whole 1000 ms wait.
                if (fragment.swipeLayout.isRefreshing()) fragment.swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
