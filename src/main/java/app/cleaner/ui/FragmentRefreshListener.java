package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentRefreshListener implements SwipeRefreshLayout.h {
    public final ImageFragment3 owner;

    /**
     * After a one-second delay this calls ImageFragment3.restart, then stops the spinner if it is
     * still showing. The Handler needs a Looper on the calling thread.
     */
    @Override
    public void a() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageFragment3.restart(owner);
                if (owner.swipeLayout.l)
                    owner.swipeLayout.setRefreshing(false);
            }
        }, 1000L);
    }

    public FragmentRefreshListener(ImageFragment3 owner) {
        this.owner = owner;
    }
}
