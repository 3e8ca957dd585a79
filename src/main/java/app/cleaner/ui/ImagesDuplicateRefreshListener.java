/*
 * Connects ImagesDuplicateFragment's swipe gesture to a delayed forceReloadOf. onLoadFinished also
 * stops the spinner, so either path can end it.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh handler for ImagesDuplicateFragment. It defers its work by one second and stops the
 * spinner afterwards.
 */
public class ImagesDuplicateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ImagesDuplicateFragment fragment;

    public ImagesDuplicateRefreshListener(ImagesDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Handler() binds to the calling thread's Looper. onRefresh arrives on the UI thread, so
        // run() also runs there, one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // This only starts the load; the grid changes later, in onLoadFinished.
                ImagesDuplicateFragment.forceReloadOf(fragment);
                SwipeRefreshLayout layout = fragment.swipeLayout;
                // onLoadFinished may already have stopped the spinner, so it is turned off only if
                // still on.
                if (layout.isRefreshing()) {
                    layout.setRefreshing(false);
                }
            }
        }, 1000L);

    }
}
