/*
 * Formats byte counts with 1024-based units and walks directory trees to delete, total or count
 * their files. Deletion removes each file's MediaStore row before touching the file itself, with
 * further fallbacks while the file still exists. Every method is static except countFiles, which
 * adds into the instance field fileCount across recursive calls.
 */
package app.files.model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Never reset in the shown code, so a second countFiles call on the same instance adds to the
     * earlier total.
     */
    public int fileCount = 0;

    public static String formatDecimal(double n) {
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros: 1.5 gives "1.5"
        // and 2.0 gives "2". The decimal separator follows the default locale.
        return new DecimalFormat("#.##").format(n);
    }

    public static String formatSize(long sz) {
        long k = 1024;
        long m = k * 1024;
        long g = m * 1024;
        long t = g * 1024;

        // Example: 1536 is not below 1024 but is below 1048576, so it is divided by 1024 and shown
        // as "1.5 KB". Sizes of 1024 GB or more reach "???". Negative values are below k and come
        // out in bytes.
        if (sz < k) return formatDecimal(sz) + " B";
        else if (sz >= k && sz < m) return formatDecimal(sz / (double) k) + " KB";
        else if (sz >= m && sz < g) return formatDecimal(sz / (double) m) + " MB";
        else if (sz >= g && sz < t) return formatDecimal(sz / (double) g) + " GB";

        else return "???";
    }

    /**
     * Deletes every file below the given directory. For each file its MediaStore
     * entry is removed first, then the file itself; if it still exists, its
     * canonical file and finally an app-private file of the same name are deleted.
     */
    public static void deleteFilesIn(File fileToDelete, Context context) {
        try {
            // listFiles gives null for a non-directory or a read failure, and the loop then
            // throws, which the catch swallows. Any exception ends only this level's loop, because
            // each recursive call has its own catch. Directories themselves are left in place.
            File[] files = fileToDelete.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    deleteFile(file, context);

                } else {
                    deleteFilesIn(file, context);
                }
            }

        } catch (Exception ignore) {

        }


    }

    /**
     * Deletes one file: its MediaStore entry first, then the file itself; if it still exists,
     * its canonical file and finally an app-private file of the same name.
     */
    public static void deleteFile(File file, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String canonicalPath;
        try {
            // The canonical path is the first DATA key tried. If it cannot be resolved, the
            // absolute path is used instead.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // A result of 0 means no row matched. The absolute path is queried only when it differs
        // from the key already tried.
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();

            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
        // Each later attempt runs only if the file is still present after the step before it.
        if (file.exists()) {
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    // Context.deleteFile removes a file with this name from the app's private
                    // files directory, whatever the original file's location.
                    context.deleteFile(file.getName());
                }
            }
        }
    }

    public static long getTotalSize(File directory) {
        long size = 0;

        File[] files = directory.listFiles();

        // A null listing adds nothing. Hidden files are counted here, unlike in countFiles.
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    size += file.length();
                else
                    size += getTotalSize(file);
            }
        }

        return size;
    }

    public int countFiles(File file) {

        File[] files = file.listFiles();

        if (files != null) {
            for (File insideFile : files) {
                // Hidden files and directories are not counted, but hidden directories are still
                // descended into.
                if (!insideFile.isHidden() && !insideFile.isDirectory()) fileCount++;
                if (insideFile.isDirectory()) countFiles(insideFile);
            }

        }

        return fileCount;
    }

}
