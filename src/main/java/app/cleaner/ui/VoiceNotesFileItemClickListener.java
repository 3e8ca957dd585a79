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

/**
 * Opens the tapped voice file in another app once the tap animation has finished.
 */
public class VoiceNotesFileItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose context and items are read and which starts the viewer activity.
     */
    public final VoiceNotesFileFragment owner;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The animation is loaded fresh on every tap, so the listener set below belongs to this
        // tap alone.
        Animation animation = AnimationUtils.loadAnimation(owner.context, R.anim.animate);
        view.startAnimation(animation);
        // The intent is built in onAnimationEnd, so the animation plays out before the viewer
        // opens; position comes from the original click.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The lookup happens only when the animation ends, so position indexes whatever
                // items holds at that moment.
                MediaFile items = owner.items.get(position);
                File file = new File(items.path);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Context context = owner.context;
                StringBuilder sb = new StringBuilder();
                sb.append(owner.context.getPackageName());
                sb.append(".my.package.name.provider");
                // The authority is the package name plus ".my.package.name.provider". It must
                // match a declared FileProvider whose paths cover this file, or getUriForFile
                // throws.
                Uri uriForFile = FileProvider.getUriForFile(context, sb.toString(), file);
                intent.setDataAndType(uriForFile, "audio/*");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Any exception thrown by this call is shown as a short toast instead of
                // propagating.
                try {
                    // When no installed app accepts the intent, startActivity throws
                    // ActivityNotFoundException, which the catch turns into the toast.
                    owner.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(owner.context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public VoiceNotesFileItemClickListener(VoiceNotesFileFragment owner) {
        this.owner = owner;
    }
}
