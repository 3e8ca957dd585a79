/*
 * Holds fixed File locations for a WhatsApp data tree kept under Android/media/com.whatsapp on
 * shared external storage. Each path is built once, when the class is initialized, by appending a
 * fixed relative path to Environment.getExternalStorageDirectory(). The loaders use these
 * locations when the matching WhatsAppFolders directory does not exist.
 */
package app.files.model;

import android.os.Environment;

import java.io.File;

public class AltWhatsAppFolders {

    // Main Whatsapp Directories

    public final static File databases = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Databases");
    /**
     * The root and the Databases folder sit beside the Media tree, not inside it.
     */
    public final static File root = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp");


    // Main Media Directories

    public final static File voiceNotes = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes");

    public final static File images = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images");
    /**
     * Each Sent folder is nested inside its media folder, so the media folder's path is a prefix
     * of its Sent path.
     */
    public final static File sentImages = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/Sent");

    public final static File video = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video");
    public final static File sentVideo = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video/Sent");

    public final static File audio = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Audio");
    public final static File sentAudio = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Audio/Sent");

    public final static File documents = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents");
    public final static File sentDocuments = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents/Sent");
}
