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
 * Opens the tapped audio file in an external app once the tap animation ends.
 */
public class AudiosSentItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Owning fragment. Its context, items list and startActivity are used only inside the
     * animation callbacks below.
     */
    public final AudiosSentFragment fragment;

    public AudiosSentItemClickListener(AudiosSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        view.startAnimation(animation);
        // The listener is attached just after the animation starts. Nothing is done in
        // onAnimationStart or onAnimationRepeat, so only the end callback does any work.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // items is read at animation end, so it must still contain this position then.
                MediaFile audio = fragment.items.get(position);
                // audio.path is used as a plain file path. FileProvider turns it into a content
                // URI so the other app never needs direct file access.
                final File file = new File(audio.path);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Authority is the package name plus a fixed suffix and must match the manifest
                // provider. getUriForFile throws for files outside its configured paths.
                Uri contentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getPackageName() + ".my.package.name.provider", file);
                intent.setDataAndType(contentUri, "audio/*");
                // Grants the receiving app read access to this URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(fragment.context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
