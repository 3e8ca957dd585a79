/*
 * Holds fixed File locations for a WhatsApp tree directly under the external storage root, built
 * once when the class is initialized. The loaders check these first and fall back to
 * AltWhatsAppFolders. The class also defines string category codes and the key used to pass them.
 * These codes are static but not final, so any code can reassign them.
 */
package app.files.model;

import android.os.Environment;

import java.io.File;

public class WhatsAppFolders {

    // Main Whatsapp Directories

    public final static File databases = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Databases");
    /**
     * Every other folder in this class has this root's path as its prefix.
     */
    public final static File root = new File(Environment.getExternalStorageDirectory() + "/WhatsApp");

    // Main Media Directories

    public final static File voiceNotes = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes");

    public final static File images = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images");
    /**
     * Sent folders are nested inside their media folder.
     */
    public final static File sentImages = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent");

    public final static File video = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video");
    public final static File sentVideo = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/Sent");

    public final static File audio = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio");
    public final static File sentAudio = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/Sent");

    public final static File documents = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents");
    public final static File sentDocuments = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/Sent");



    // Categories, passed under checkFlag
    public static String imagesCategory = "0";
    public static String audioCategory = "1";
    public static String videoCategory = "2";
    public static String voiceNotesCategory = "3";
    /**
     * The profile and wallpaper codes have no matching folder field in this class.
     */
    public static String profileCategory = "4";
    public static String wallpapersCategory = "5";
    public static String documentsCategory = "6";
    /**
     * Key name paired with one of the category codes above.
     */
    public static String checkFlag = "Check_Flag";
}
