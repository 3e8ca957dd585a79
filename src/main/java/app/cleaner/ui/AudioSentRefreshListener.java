package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AudioSentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AudioSentFragment fragment;

    public AudioSentRefreshListener(AudioSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        // Waits one second, reloads the fragment, then turns the spinner off if it is still
        // showing.
        handler.postDelayed(new Runnable() {
            public void run() {
                AudioSentFragment.refresh(fragment);

                if (fragment.swipeLayout.isRefreshing()) {
                    fragment.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
