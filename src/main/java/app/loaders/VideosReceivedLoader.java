/*
 * Background loader that lists videos: it creates a FileDeleter, scans WhatsAppFolders.video, or
 * AltWhatsAppFolders.video when the primary is absent, and wraps each returned file's absolute
 * path in a MediaFile.
 */
package app.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import app.files.model.AltWhatsAppFolders;
import app.files.model.FileDeleter;
import app.files.model.MediaFile;
import app.files.model.WhatsAppFolders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Raw AsyncTaskLoader, so callers cast the result to a list of MediaFile. It wraps each file that
 * scan finds in WhatsAppFolders.video, or in the alternate folder when that is missing.
 */
public class VideosReceivedLoader extends AsyncTaskLoader {
    /**
     * A new FileDeleter is stored here on each load; it is null until the first load.
     */
    public FileDeleter scanner;

    @Override
    public Object loadInBackground() {

        scanner = new FileDeleter();
        // The raw loader returns Object, but the value is always this list of MediaFile, never
        // null.
        ArrayList<MediaFile> files = new ArrayList<>();

        if (WhatsAppFolders.video.exists()) {
            List<File> list = scanner.scan(WhatsAppFolders.video);

            // A null scan result yields an empty list. Paths keep the order scan returned them in.
            if (list != null) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    String path = list.get(i).getAbsolutePath();
                    files.add(new MediaFile(path));
                }
            }
        } else {
            // Alternate branch, same wrapping; a scan of [v1, v2] gives two entries in that order.
            List<File> list = scanner.scan(AltWhatsAppFolders.video);
            if (list != null) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    String path = list.get(i).getAbsolutePath();
                    files.add(new MediaFile(path));
                }
            }
        }

        return files;
    }

    /**
     * Stores the context only; the scan runs later in loadInBackground.
     */
    public VideosReceivedLoader(Context context) {
        super(context);
    }
}
