/*
 * Handles a pull on the sent-images refresh layout by waiting one second, asking
 * ImagesSentFragment to reload its files, and then turning the spinner off if it is still showing.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ImagesSentRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    public final ImagesSentFragment fragment;
    public ImagesSentRefreshListener(ImagesSentFragment audioFragment) {
        this.fragment = audioFragment;
    }

    @Override
    public void onRefresh() {

        // One second after the pull, reloads the files and clears the spinner, on the Looper of
        // the thread that got the callback.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {


                ImagesSentFragment.reloadFiles(fragment);


                SwipeRefreshLayout refreshLayout = fragment.refreshLayout;

                // The check means setRefreshing(false) runs only while the spinner is actually
                // showing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1000L);


    }
}
