/*
 * Handles taps on the duplicate grid. It plays a click animation on the tapped cell and, when that
 * ends, looks up the PathGroup at that position in the fragment's items, wraps its name as a file
 * in a FileProvider content URI, and sends a VIEW intent with an audio type.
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

import app.files.model.PathGroup;

/**
 * Opens a tapped voice entry in another app once the click animation has finished.
 */
public class VoiceNotesDuplicateItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the context, the items list and startActivity.
     */
    public final VoiceNotesDuplicateFragment host;

    public VoiceNotesDuplicateItemClickListener(VoiceNotesDuplicateFragment voiceDuplicateFragment) {
        this.host = voiceDuplicateFragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // A new Animation per click, so each tapped cell gets its own listener.
        Animation animation = AnimationUtils.loadAnimation(this.host.context, R.anim.animate);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // Runs at animation end so the animation plays fully before another app takes over.
            // The position is captured as final for this.
            public void onAnimationEnd(Animation animation) {
                // position was captured at tap time, but items is read now, after the animation.
                PathGroup audio = VoiceNotesDuplicateItemClickListener.this.host.items.get(position);
                // The group's name is used directly as the file path.
                File audioFile = new File(audio.name);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The authority is built from the running package name, so it follows the
                // applicationId.
                Uri uriForFile = FileProvider.getUriForFile(VoiceNotesDuplicateItemClickListener.this.host.context, VoiceNotesDuplicateItemClickListener.this.host.context.getPackageName() + ".my.package.name.provider", audioFile);
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read
                // the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The audio wildcard lets any app that plays audio offer to open it; data and type
                // are set together because setData and setType each clear the other.
                intent.setDataAndType(uriForFile, "audio/*");
                // Any exception from this call, such as no app handling the type, is shown only as
                // a generic toast.
                try {
                    VoiceNotesDuplicateItemClickListener.this.host.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(VoiceNotesDuplicateItemClickListener.this.host.context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
