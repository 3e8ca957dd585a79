/*
 * Opens a tapped duplicate-document row in an external app. After the tap animation ends, the
 * group at the tapped position is turned into a File. A MIME type is chosen by testing the
 * extension against a fixed list, and a FileProvider URI with read permission is passed to
 * ACTION_VIEW. Extensions outside the list show a toast, and launch failures are caught.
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

import app.files.model.PathGroup;

import java.io.File;

/**
 * Opens a tapped document in an external app once the tap animation ends. The MIME type is chosen
 * from the file extension.
 */
public class DocumentsDuplicateItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Owning fragment. It supplies the context, the documents list and startActivity.
     */
    public final DocumentsDuplicateFragment fragment;

    public DocumentsDuplicateItemClickListener(DocumentsDuplicateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        // Loads the same tap animation as the other list screens and plays it on the tapped row.
        Animation anim = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
        arg1.startAnimation(anim);
        // The listener is attached after the animation starts. All work happens in onAnimationEnd,
        // so position is read only when the animation finishes.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // position indexes fragment.documents, so that list must follow the grid order.
                // name is used as a file path.
                PathGroup document = fragment.documents.get(position);
                File file = new File(document.name);

                // getName drops the directory part, so a dot in a folder name cannot affect the
                // extension.
                String documentName = file.getName();
                // Takes the text after the last dot. If there is no dot, lastIndexOf gives -1 and
                // the whole name is used, e.g. "notes" stays "notes".
                String documentExtension = documentName.substring(documentName.lastIndexOf(".") + 1);

                Intent intent;
                Toast toast;

                // Matches with contains in this order and the first match wins, so an extension
                // that only includes "pdf" also opens as PDF.
                if (documentExtension.contains("pdf")) {
                    // ACTION_VIEW asks the system for any app that displays the given type.
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The authority is the package name plus this suffix and has to match the
                    // declared provider. getUriForFile throws if the file lies outside the
                    // provider's configured paths.
                    Uri documentUri = FileProvider.getUriForFile(
                            fragment.context,
                            fragment.context.getApplicationContext()
                                    .getPackageName() + ".my.package.name.provider", file);
                    // Each branch builds the same kind of URI and changes only the MIME type set
                    // here.
                    intent.setDataAndType(documentUri, "application/pdf");
                    // The read grant lets the receiving app open the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else if (documentExtension.contains("docx")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri documentUri = FileProvider.getUriForFile(
                            fragment.context,
                            fragment.context.getApplicationContext()
                                    .getPackageName() + ".my.package.name.provider", file);
                    // Office Open XML word-processing type, used only for extensions that contain
                    // "docx".
                    intent.setDataAndType(documentUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else if (documentExtension.contains("rar")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri documentUri = FileProvider.getUriForFile(
                            fragment.context,
                            fragment.context.getApplicationContext()
                                    .getPackageName() + ".my.package.name.provider", file);
                    // rar is tested before zip, so an extension containing both strings opens as
                    // rar.
                    intent.setDataAndType(documentUri, "application/x-rar-compressed");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (documentExtension.contains("zip")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri documentUri = FileProvider.getUriForFile(
                            fragment.context,
                            fragment.context.getApplicationContext()
                                    .getPackageName() + ".my.package.name.provider", file);
                    // Standard zip archive type for extensions that contain "zip".
                    intent.setDataAndType(documentUri, "application/zip");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (documentExtension.contains("apk")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri documentUri = FileProvider.getUriForFile(
                            fragment.context,
                            fragment.context.getApplicationContext()
                                    .getPackageName() + ".my.package.name.provider", file);
                    intent.setDataAndType(documentUri, "application/vnd.android.package-archive");
                    // setFlags replaces any flags on the new intent, leaving only the read grant.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Any extension not matched above shows this toast and returns without
                    // starting an intent.
                    toast = Toast.makeText(fragment.context, "You cannot open zip file", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // A failure to start, e.g. no app for the type, shows a toast instead of
                // propagating.
                try {
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    toast = Toast.makeText(fragment.context, "Something went Wrong..!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

}
