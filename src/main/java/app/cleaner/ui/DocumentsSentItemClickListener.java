/*
 * Opens a tapped sent document in another app. Each tap plays an animation on the tapped cell.
 * When the animation ends, the listener looks up the file at that position and picks a MIME type
 * from its extension. It wraps the file in a FileProvider content URI and starts an ACTION_VIEW
 * intent. Extensions matching none of the handled types show a toast and open nothing.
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

public class DocumentsSentItemClickListener implements AdapterView.OnItemClickListener {
    public final DocumentsSentFragment fragment;

    public DocumentsSentItemClickListener(DocumentsSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
        // A new Animation is loaded on every tap, so each tap gets its own end listener and
        // position.
        Animation animSlideDown = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        v.startAnimation(animSlideDown);

        // The file opens only after the tap animation ends.
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // The position is read at animation end, so the list must not change before this
                // runs.
                MediaFile file = fragment.files.get(position);
                // FileProvider must be set up to cover this path's directory, or getUriForFile
                // throws IllegalArgumentException.
                File f = new File(file.path);
                String filename = f.getName();
                // The text after the last dot, e.g. "report.pdf" gives "pdf". With no dot,
                // lastIndexOf returns -1 and the whole name is used.
                String documentExtension = filename.substring(filename.lastIndexOf(".") + 1);
                Intent fileIntent;
                Uri fileContentUri;
                // The match uses contains, not equals, and the first branch that matches wins. A
                // name with no dot can match on its own text.
                if (documentExtension.contains("pdf")) {
                    fileIntent = new Intent(Intent.ACTION_VIEW);
                    // The authority must match a declared FileProvider. Otherwise getUriForFile
                    // throws IllegalArgumentException.
                    fileContentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", f);
                    // Lets the viewer app read the content URI.
                    fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileIntent.setDataAndType(fileContentUri, "application/pdf");
                } else if (documentExtension.contains("docx")) {
                    fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileContentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", f);
                    fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileIntent.setDataAndType(fileContentUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (documentExtension.contains("rar")) {
                    fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileContentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", f);
                    fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileIntent.setDataAndType(fileContentUri, "application/x-rar-compressed");
                } else if (documentExtension.contains("zip")) {
                    fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileContentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", f);
                    fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileIntent.setDataAndType(fileContentUri, "application/zip");
                } else if (documentExtension.contains("apk")) {
                    fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileContentUri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".my.package.name.provider", f);
                    fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileIntent.setDataAndType(fileContentUri, "application/vnd.android.package-archive");
                } else {
                    Toast t = Toast.makeText(fragment.context, "You cannot open zip file",
                            Toast.LENGTH_SHORT);
                    t.show();
                    return;
                }

                // Any exception while launching becomes a toast, not a crash.
                try {
                    // If no installed app handles the MIME type, Android throws
                    // ActivityNotFoundException, which the catch below turns into a toast.
                    fragment.startActivity(fileIntent);
                } catch (Exception e) {
                    Toast.makeText(fragment.context, "Something went Wrong..!", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });


    }
}
