/*
 * Handles the pull-to-refresh gesture for the duplicate-audio grid. refreshData forces a load
 * whose onLoadFinished also turns off the spinner, so the check below only stops it if it is still
 * on.
 */
package app.cleaner.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AudiosDuplicateRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{

    public final AudiosDuplicateFragment fragment;

    /**
     * The parameter is the fragment whose swipeLayout and loader are used.
     */
    public AudiosDuplicateRefreshListener(AudiosDuplicateFragment clickListener){ fragment = clickListener; }

    @Override
    public void onRefresh()
    {
        // Reloads after a one-second delay, then stops the spinner only if it is still showing.
        new Handler().postDelayed(new Runnable() {
            @Override public void run()
            {
                AudiosDuplicateFragment.refreshData(fragment);

                SwipeRefreshLayout swipeLayout = fragment.swipeLayout;
                if(swipeLayout.isRefreshing()){
                    swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
