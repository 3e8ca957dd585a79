/*
 * Loads, off the main thread, the files of the voice-notes folder as MediaFile paths. It lists the
 * WhatsAppFolders location if that directory exists, otherwise the AltWhatsAppFolders one. It uses
 * the static FileDeleter.listFiles rather than scan.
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

public class VoiceNotesLoader extends AsyncTaskLoader<List<MediaFile>> {
    public FileDeleter fileScanner;

    public VoiceNotesLoader(Context context) {
        super(context);
    }

    @Override
    public List<MediaFile> loadInBackground() {

        fileScanner = new FileDeleter();
List<MediaFile> mediaFiles = new ArrayList<>();

        if (WhatsAppFolders.voiceNotes.exists()) {
                   // The cast requires listFiles to return an ArrayList instance, or it throws
                   // ClassCastException.
                   ArrayList<File> files = (ArrayList<File>) FileDeleter.listFiles(WhatsAppFolders.voiceNotes);
                    for (int i=0; i<files.size();i++ ){
                        mediaFiles.add(new MediaFile(files.get(i).getAbsolutePath()));
                    }
        }else {
            // The alternate folder is listed without its own existence check.
            ArrayList<File>files=(ArrayList<File>) FileDeleter.listFiles(AltWhatsAppFolders.voiceNotes);
            for (int i=0; i<files.size();i++ ){
                mediaFiles.add(new MediaFile(files.get(i).getAbsolutePath()));
            }
        }
        return mediaFiles;
    }


}
