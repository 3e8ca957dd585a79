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

import app.files.model.PathGroup;

public class AudiosDuplicateItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the context, the audioFiles list and startActivity.
     */
    public final AudiosDuplicateFragment fragment;

    public AudiosDuplicateItemClickListener(AudiosDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // The tapped file opens only after the tap animation ends.
        Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The item is looked up when the animation ends, using the position captured at
                // tap time.
                PathGroup vid = fragment.audioFiles.get(position);
                // The group's name field is used as the file path to open.
                File video = new File(vid.name);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The authority is the package name plus a fixed suffix and must match a
                // FileProvider declared for the app. The read grant lets the receiving app open
                // the content URI.
                Uri uri = FileProvider.getUriForFile(fragment.context, fragment.context.getPackageName() + ".my.package.name.provider", video);
                // The wildcard subtype lets any app that takes audio offer to open it.
                intent.setDataAndType(uri, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Any exception from the call below is reported with a short toast instead of
                // being propagated.
                try {
                    // Launched from the fragment, so the new activity is started on behalf of the
                    // fragment's host activity.
                    fragment.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(fragment.context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
