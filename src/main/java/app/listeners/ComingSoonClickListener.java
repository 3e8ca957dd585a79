/*
 * Click handler that only shows a short toast saying the tapped feature is not available yet,
 * using the stored activity as the toast's context.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.zenrolio.whatscleaner.MainPageActivity;

public class ComingSoonClickListener implements View.OnClickListener {

    public final MainPageActivity activity;

    public ComingSoonClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity, "This feature will coming soon.", Toast.LENGTH_SHORT).show();
    }
}
