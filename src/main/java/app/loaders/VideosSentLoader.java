/*
 * Loader typed to List of MediaFile that scans the sent video folder, WhatsAppFolders.sentVideo
 * when it exists and AltWhatsAppFolders.sentVideo otherwise, turning each found file's absolute
 * path into a MediaFile in scan order. Its generic type lets callers use the result without a
 * cast.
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
 * Loads sent videos, using the Android/media location only when the main WhatsApp folder is
 * absent.
 */
public class VideosSentLoader extends AsyncTaskLoader<List<MediaFile>> {
    /**
     * Public handle on the scanner of the latest load; null until loadInBackground first runs.
     */
    public FileDeleter fileScanner;

    public VideosSentLoader(Context context) {
        super(context);
    }

    @Override
    public List<MediaFile> loadInBackground() {

        // A new scanner is made on every load and kept in the public field.
        fileScanner = new FileDeleter();
        List<MediaFile> mediaFiles = new ArrayList<>();

        if (WhatsAppFolders.sentVideo.exists()) {
                List<File> files = fileScanner.scan(WhatsAppFolders.sentVideo);
                // A null result from scan yields an empty list rather than an exception.
                if (files != null) {
                    // Example: a scan returning two files yields two MediaFile entries, in the
                    // same order.
                    for (int i=0; i<files.size();i++ ){
                        mediaFiles.add(new MediaFile(files.get(i).getAbsolutePath()));
                    }
                }
        }else {
            List<File>files=fileScanner.scan(AltWhatsAppFolders.sentVideo);
            if (files != null) {
                for (int i=0; i<files.size();i++ ){
                    mediaFiles.add(new MediaFile(files.get(i).getAbsolutePath()));
                }
            }
        }
        // Never null; empty when the scan found no files or returned null.
        return mediaFiles;
    }


}
