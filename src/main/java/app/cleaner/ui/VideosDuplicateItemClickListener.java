/*
 * Handles taps on the duplicate-videos grid. It plays the tap animation on the tapped row and,
 * when that animation ends, builds a view intent for the file named by the group at that position.
 * That intent is handed to another app through a FileProvider content URI. A failure to start the
 * viewer becomes a toast instead of being thrown.
 */
package app.cleaner.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenrolio.whatscleaner.R;

import app.files.model.PathGroup;

import java.io.File;

/**
 * Plays a tap animation, then opens the tapped video in another app.
 */
public class VideosDuplicateItemClickListener implements AdapterView.OnItemClickListener
{
    public final VideosDuplicateFragment fragment;

    public VideosDuplicateItemClickListener(VideosDuplicateFragment clickListener)
    {
        fragment = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
    {
        Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        // The listener is attached just after the start call. onAnimationEnd still fires, because
        // the animation runs on later frames.
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            // Nothing happens at the start or on repeat. All the work waits for the end.
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The item is read when the animation ends, so whatever sits at this position then
                // is what opens; its name is used as the file path.
                PathGroup data = fragment.items.get(position);
                File file = new File(data.name);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The authority is the package name plus this suffix and must match the
                // FileProvider declared for the app.
                intent.setDataAndType(FileProvider.getUriForFile(fragment.context,
                        fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", file),
                        "video/*");
                // Gives the receiving app read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Try to show a video
                try {
                    // Any exception from starting the viewer, such as no app handling video, ends
                    // in a short toast.
                    fragment.startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(fragment.context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }
}
