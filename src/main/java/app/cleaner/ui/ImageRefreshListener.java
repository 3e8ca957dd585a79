package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ImageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFragment2 fragment;

    public ImageRefreshListener(VideoFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        // Waits one second, reloads the fragment, then turns the spinner off if it is still
        // showing.
        handler.postDelayed(new Runnable() {
            public void run() {
                VideoFragment2.refresh(fragment);
                if (fragment.swipeRefreshLayout.isRefreshing()) {
                    fragment.swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
