/*
 * Handles taps on the sent-images grid by handing the fragment's file list and the tapped position
 * to ImageViewer through its static fields, then starting that activity from the fragment's
 * context. Any exception raised along the way is caught and dropped, so a failed launch leaves the
 * tap with no visible effect.
 */
package app.cleaner.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.zenrolio.whatscleaner.ImageViewer;

/**
 * Opens ImageViewer at the tapped grid position.
 */
public class ImagesSentItemClickListener implements AdapterView.OnItemClickListener {
    public final ImagesSentFragment fragment;

    public ImagesSentItemClickListener(ImagesSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Context context = fragment.context;
            // ImageViewer reads its list and start position from static fields, so they are set
            // before the activity starts.
            ImageViewer.mediaList = fragment.files;
            // The same list object is assigned here, with no copy made at this point.
            ImageViewer.currentPosition = position;
            // With no context the fields are still set, but nothing is launched.
            if (context != null) {
                context.startActivity(new Intent(context, ImageViewer.class));
            }
        } catch (Exception e) {
        }
    }
}
