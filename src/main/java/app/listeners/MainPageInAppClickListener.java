/*
 * Click handler that opens InAppActivity from the main page, building an explicit Intent with the
 * activity as context and starting it without any extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.zenrolio.whatscleaner.InAppPurchase.InAppActivity;
import app.zenrolio.whatscleaner.MainPageActivity;

public class MainPageInAppClickListener implements View.OnClickListener {

    public final MainPageActivity activity;

    public MainPageInAppClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InAppActivity.class);
        activity.startActivity(intent);
    }
}
