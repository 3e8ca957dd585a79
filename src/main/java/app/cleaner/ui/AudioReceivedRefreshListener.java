package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AudioReceivedRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    public final AudioReceivedFragment audioFragment;
    public AudioReceivedRefreshListener(AudioReceivedFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void onRefresh() {

        // Runs one second after the pull, on the Looper of the thread that got the callback, so
        // the spinner stays visible that long.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {


                AudioReceivedFragment.restart(audioFragment);


                SwipeRefreshLayout swipeLayout = audioFragment.swipeLayout;

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        }, 1000L);


    }
}
