/*
 * Handles taps on the sent-videos grid. The row plays a short animation, and only when it ends is
 * the file at the tapped position wrapped in a FileProvider content URI and sent in an ACTION_VIEW
 * intent. A failure to launch, including no app that can handle the intent, is caught and shown as
 * a toast.
 */
package app.cleaner.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenrolio.whatscleaner.R;

import java.io.File;

import app.files.model.MediaFile;

/**
 * Opens the tapped video in an external app once the tap animation ends.
 */
public class VideosSentItemClickListener implements AdapterView.OnItemClickListener {

    public final VideosSentFragment fragment;

    public VideosSentItemClickListener(VideosSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        view.startAnimation(animation);
        // The listener is set after startAnimation but still gets onAnimationEnd, because the
        // animation only runs on later drawing frames.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // position comes from the click, but files is read only at animation end, so the
                // list must still hold that index then.
                MediaFile item = fragment.files.get(position);
                final File file = new File(item.path);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Authority is the package name plus this suffix and must match the provider in
                // the manifest. getUriForFile throws IllegalArgumentException for paths the
                // provider does not cover.
                Uri contentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getPackageName() + ".my.package.name.provider", file);
                intent.setDataAndType(contentUri, "video/*");
                // Lets the receiving app read this content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // Started from the fragment, so the intent is launched through its host
                    // activity.
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    // getUriForFile runs before this try, so an exception from it is not caught
                    // here.
                    Toast.makeText(fragment.context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
