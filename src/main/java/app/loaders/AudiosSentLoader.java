/*
 * Loader typed to List of MediaFile that scans the sent audio folder, WhatsAppFolders.sentAudio
 * when it exists and AltWhatsAppFolders.sentAudio otherwise, and wraps each found file's absolute
 * path in a MediaFile in scan order. Being generic, its result needs no cast, unlike the raw
 * received loaders.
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
 * Loads sent audio files, preferring the main WhatsApp location over the one under Android/media.
 */
public class AudiosSentLoader extends AsyncTaskLoader<List<MediaFile>> {
    /**
     * Public so other code can reach the scanner of the latest load; it stays null until
     * loadInBackground first runs.
     */
    public FileDeleter fileScanner;

    public AudiosSentLoader(Context context) {
        super(context);
    }

    @Override
    public List<MediaFile> loadInBackground() {

        // A new scanner is made on every load and kept in the public field.
        fileScanner = new FileDeleter();
List<MediaFile> mediaFiles = new ArrayList<>();

        if (WhatsAppFolders.sentAudio.exists()) {
                List<File> files = fileScanner.scan(WhatsAppFolders.sentAudio);
                // A null result from scan leaves the list empty instead of failing the load.
                if (files != null) {
                    // Example: a scan returning three files gives three MediaFile entries in the
                    // same order.
                    for (int i=0; i<files.size();i++ ){
                        mediaFiles.add(new MediaFile(files.get(i).getAbsolutePath()));
                    }
                }
        }else {
            List<File>files=fileScanner.scan(AltWhatsAppFolders.sentAudio);
            if (files != null) {
                for (int i=0; i<files.size();i++ ){
                    mediaFiles.add(new MediaFile(files.get(i).getAbsolutePath()));
                }
            }
        }
        // Never null; empty when the scan found nothing or returned null.
        return mediaFiles;
    }


}
