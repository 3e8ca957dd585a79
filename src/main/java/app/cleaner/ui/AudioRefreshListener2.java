package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh for VoiceFragment2. It waits 1000 ms on the calling thread's looper, reloads the
 * data, then stops the refresh indicator.
 */
public class AudioRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    public final VoiceFragment2 owner;

    public AudioRefreshListener2(VoiceFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceFragment2.refresh(owner);
                if (owner.swipeLayout.isRefreshing()) {
                    owner.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
