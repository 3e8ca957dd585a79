/*
 * Handles a pull on the received audio page's swipe layout. It waits one second, forces the
 * fragment's loader to reload, then stops the refresh spinner.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AudiosReceivedRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    public final AudiosReceivedFragment audioFragment;
    public AudiosReceivedRefreshListener(AudiosReceivedFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void onRefresh() {

        // Runs one second after the pull, on the Looper of the thread that got the callback, so
        // the spinner stays visible that long.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {


                // Only starts the load. The rows fill in later through onLoadFinished, which also
                // stops the spinner.
                AudiosReceivedFragment.restart(audioFragment);


                SwipeRefreshLayout swipeLayout = audioFragment.swipeLayout;

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        }, 1000L);


    }
}
