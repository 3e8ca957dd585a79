/*
 * Handles pull-to-refresh on the sent-audio list. After a one-second delay it reloads the fragment
 * through its static refresh call, then stops the spinner.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AudiosSentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AudiosSentFragment fragment;

    public AudiosSentRefreshListener(AudiosSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // new Handler() binds to the current thread's looper. onRefresh is delivered on the UI
        // thread, so the runnable also runs there.
        Handler handler = new Handler();
        // Waits one second, reloads the fragment, then turns the spinner off if it is still
        // showing.
        handler.postDelayed(new Runnable() {
            public void run() {
                AudiosSentFragment.refresh(fragment);

                if (fragment.swipeLayout.isRefreshing()) {
                    fragment.swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
