package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final GenericMediaFragment owner;

    /**
     * After a one-second delay this calls ImageFragment3.restart, then stops the spinner if it is
     * still showing. The Handler needs a Looper on the calling thread.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GenericMediaFragment.reloadFrom(owner);
                if (owner.swipeLayout.isRefreshing())
                    owner.swipeLayout.setRefreshing(false);
            }
        }, 1000L);
    }

    public FragmentRefreshListener(GenericMediaFragment owner) {
        this.owner = owner;
    }
}
