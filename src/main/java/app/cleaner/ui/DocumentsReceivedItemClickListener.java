/*
 * Handles a tap on a received document. It plays the click animation on the tapped row and acts
 * only when the animation ends. It then maps the file's extension to a MIME type, wraps the path
 * in a FileProvider content URI with read permission granted, and starts an ACTION_VIEW intent.
 * Extensions that match no branch show a toast and open nothing.
 */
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

import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.io.File;

/**
 * Opens a tapped document in an external app once the click animation ends.
 */
public class DocumentsReceivedItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Gives the listener the fragment's files list and context.
	 */
	public final DocumentsReceivedFragment fragment;
	
	public DocumentsReceivedItemClickListener(DocumentsReceivedFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> p1, View p2, final int position, long p4)
	{
		// Loaded on every tap, so each click gets its own animation and listener.
		Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.animate);
		p2.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationRepeat(Animation animation){}
				@Override
				public void onAnimationStart(Animation animation){}

				@Override
				public void onAnimationEnd(Animation animation){
					// position is read when the animation ends, so it indexes files as the list
					// stands at that moment.
					MediaFile m = fragment.files.get(position);
					Intent openfile = null;
					// m.path is a file-system path, turned into a File for FileProvider.
					final File file = new File(m.path);
					// extension holds the whole file name, for example "notes.pdf", and substring
					// then takes "pdf" from it.
					String extension = file.getName();
					// This is the text after the last dot. With no dot, lastIndexOf gives -1 and
					// the whole name is used, e.g. "report" stays "report".
					String substring = extension.substring(extension.lastIndexOf(".") + 1);
					Uri URI = null;
					Context context = fragment.context;

					// The checks use contains and run in this order, so the first match wins. For
					// example, "pdfx" is treated as pdf.
					if (substring.contains("pdf")) {
						openfile = new Intent(Intent.ACTION_VIEW);
						// The authority must equal the one declared for the FileProvider, or
						// getUriForFile throws IllegalArgumentException.
						URI = FileProvider.getUriForFile(context, fragment.context.getPackageName() + ".my.package.name.provider", file);
						openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						openfile.setDataAndType(URI, "application/pdf");
					}
					else if (substring.contains("docx")) {
						openfile = new Intent(Intent.ACTION_VIEW);
						URI = FileProvider.getUriForFile(context, fragment.context.getPackageName() + ".my.package.name.provider", file);
						openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						openfile.setDataAndType(URI, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
					}
					else if (substring.contains("rar")) {
						openfile = new Intent(Intent.ACTION_VIEW);
						URI = FileProvider.getUriForFile(context, fragment.context.getPackageName() + ".my.package.name.provider", file);
						openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						openfile.setDataAndType(URI, "application/x-rar-compressed");
					}
					else if (substring.contains("zip")) {
						openfile = new Intent(Intent.ACTION_VIEW);
						URI = FileProvider.getUriForFile(context, fragment.context.getPackageName() + ".my.package.name.provider", file);
						openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						openfile.setDataAndType(URI, "application/zip");
					}
					else if (substring.contains("apk")) {
						openfile = new Intent(Intent.ACTION_VIEW);
						URI = FileProvider.getUriForFile(context, fragment.context.getPackageName() + ".my.package.name.provider", file);
						openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						openfile.setDataAndType(URI, "application/vnd.android.package-archive");
					}
					else {
						// Any other extension shows this toast and opens nothing.
						Toast.makeText(fragment.context, "You cannot open zip file", Toast.LENGTH_SHORT).show();
						return;
					}
					// Any exception thrown by startActivity is turned into a toast instead of
					// propagating.
					try {
						// openfile is non-null here, because the only branch that does not set it
						// returns.
						fragment.startActivity(openfile);
					}
					catch (Exception e) {
						Toast.makeText(fragment.context, "Something went Wrong..!", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}
}
