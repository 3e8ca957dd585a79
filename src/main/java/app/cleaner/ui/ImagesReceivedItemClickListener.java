/*
 * Handles a tap on a grid cell. It points ImageViewer's static list at the fragment's files and
 * its position at the tapped index, then starts ImageViewer with the fragment's stored context.
 * The list is assigned by reference, so ImageViewer sees any later change the fragment makes to
 * it.
 */
package app.cleaner.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.zenrolio.whatscleaner.ImageViewer;

/**
 * Opens ImageViewer at the tapped position of fragment.items.
 */
public class ImagesReceivedItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Read at tap time, so the fragment's current context and list are used.
     */
    public final ImagesReceivedFragment fragment;

    public ImagesReceivedItemClickListener(ImagesReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assigned inside the first try so the launch below can use it after the setup has passed.
        Context context;
        try {
            context = fragment.context;
            // ImageViewer reads its list and start position from static fields, so they are set
            // before launching.
            ImageViewer.mediaList = fragment.files;
            ImageViewer.currentPosition = position;
            // With no context the fields are still set, but nothing is launched.
            if (context == null) {
                return;
            }
        } catch (Exception e) {
            // An exception while setting up shows a short "Error" toast and launches nothing.
            Toast.makeText(fragment.getContext(), "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // A failure to start the activity is ignored here and shows no toast.
        try {
            context.startActivity(new Intent(context, ImageViewer.class));
        } catch (Exception e) {

        }
    }
}
