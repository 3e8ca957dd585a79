/*
 * Each swipe posts its own delayed runnable; when it fires, it goes through the fragment's static
 * refresh, so a reload starts before the indicator is turned off.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh for VoiceNotesDuplicateFragment. It waits 1000 ms on the calling thread's looper, reloads the
 * data, then stops the refresh indicator.
 */
public class VoiceNotesDuplicateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VoiceNotesDuplicateFragment owner;

    public VoiceNotesDuplicateRefreshListener(VoiceNotesDuplicateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceNotesDuplicateFragment.refresh(owner);
                // Guarded so setRefreshing(false) is called only while the indicator is still
                // showing.
                if (owner.swipeLayout.isRefreshing()) {
                    owner.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
