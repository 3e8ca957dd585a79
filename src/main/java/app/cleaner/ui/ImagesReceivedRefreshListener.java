/*
 * Handles the swipe gesture on ImagesReceivedFragment's refresh layout. It schedules a reload one
 * second later and stops the spinner at that time, on the thread that handled the swipe.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ImagesReceivedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment whose loader is restarted and whose swipe layout is stopped.
     */
    public final ImagesReceivedFragment owner;

    /**
     * After a one-second delay this calls ImagesReceivedFragment.reloadFrom, then stops the spinner if it is
     * still showing. The Handler needs a Looper on the calling thread.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImagesReceivedFragment.reloadFrom(owner);
                if (owner.swipeLayout.isRefreshing())
                    owner.swipeLayout.setRefreshing(false);
            }
        }, 1000L);
    }

    public ImagesReceivedRefreshListener(ImagesReceivedFragment owner) {
        this.owner = owner;
    }
}
