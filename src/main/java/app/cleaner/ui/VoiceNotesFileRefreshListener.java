/*
 * Handles the swipe-down gesture on the voice grid. After a fixed one-second delay it reloads the
 * fragment through VoiceNotesFileFragment.restart, then turns the spinner off if it is still on.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VoiceNotesFileRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * The fragment to reload; its swipeLayout is read only when the delayed task runs.
     */
    public final VoiceNotesFileFragment voiceFragment;
    public VoiceNotesFileRefreshListener(VoiceNotesFileFragment voiceFragment) {
        this.voiceFragment = voiceFragment;
    }

    @Override
    public void onRefresh() {

        // Runs one second after the pull, on the Looper of the thread that got the callback, so
        // the spinner stays visible at least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // forceReload only requests a load, so the spinner is switched off below before
                // the new data has necessarily arrived.
                VoiceNotesFileFragment.restart(voiceFragment);


                SwipeRefreshLayout swipeLayout = voiceFragment.swipeLayout;

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        }, 1000L);


    }
}
