package app.cleaner.ui;

import android.content.Context;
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

public class VideosReceivedItemClickListener implements AdapterView.OnItemClickListener {
    public final VideosReceivedFragment fragment;

    public VideosReceivedItemClickListener(VideosReceivedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
        Animation animSlideDown = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        // Setting the listener after the start still works, because the animation only runs on
        // later frames.
        v.startAnimation(animSlideDown);

        // The file opens only when the tap animation ends, so the press feedback finishes first.
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // The position is read at animation end, so the list must not change between the
                // tap and this point.
                MediaFile file = fragment.items.get(position);
                // The path must lie under a directory the FileProvider is configured to serve.
                File f = new File(file.path);

                Intent vidIntent = new Intent();
                vidIntent.setAction(android.content.Intent.ACTION_VIEW);
                Context context = fragment.context;
                // The authority must match a FileProvider declared with this suffix. Otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri fileContentUri = FileProvider.getUriForFile(context, fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", f);
                // Lets the receiving app read the content URI.
                vidIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The wildcard MIME type lets any video player offer to open the file.
                vidIntent.setDataAndType(fileContentUri, "video/*");

                // Any exception while launching becomes a toast, not a crash.
                try {
                    fragment.startActivity(vidIntent);
                } catch (Exception e) {
                    Toast.makeText(fragment.context, "Something went wrong.", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
