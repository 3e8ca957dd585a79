package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DelayedRefreshListener implements SwipeRefreshLayout.h {

    public final AudioFragment2 fragment;

    public DelayedRefreshListener(AudioFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        Handler handler = new Handler();
        // Waits one second, reloads the fragment, then turns the spinner off if it is still
        // showing.
        handler.postDelayed(new Runnable() {
            public void run() {
                AudioFragment2.refreshData(fragment);

                if (fragment.swipeLayout.l) {
                    fragment.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
