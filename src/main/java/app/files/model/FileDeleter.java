/*
 * File helper for the UI, holding no state. delete forwards one path to FileUtils.deleteFile and
 * ignores any failure. shareFiles wraps paths in URIs and opens a share chooser. scan returns a
 * folder's own files, and listFiles returns those of the whole folder tree.
 */
package app.files.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes and shares the app's files, and lists the files of a folder.
 */
public class FileDeleter {

    public FileDeleter() {
    }

    /**
     * Deletes one file as FileUtils.deleteFilesIn does for each file. Like its try, a failure
     * (e.g. a SecurityException from the resolver) is ignored.
     */
    public void delete(String path, Context context) {
        try {
            FileUtils.deleteFile(new File(path), context);
        } catch (Exception ignore) {
        }
    }

    /**
     * Shares the files in one chooser. Each file goes through the FileProvider, or as a plain
     * file URI when the provider cannot serve it.
     */
    public void shareFiles(ArrayList<String> paths, Context context) {
        // One URI per path, in the given order. An empty list still opens the chooser, with no
        // streams.
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".my.package.name.provider", file);
            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
            uris.add(uri);
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType("*/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // context must be able to start an activity. From a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK, this call throws.
        context.startActivity(Intent.createChooser(share, "Share File"));
    }

    /**
     * The regular, non-hidden files directly in dir (Sent/ and Private/ are left out); empty
     * when dir is missing.
     */
    public List<File> scan(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.isHidden()) result.add(file);
            }
        }
        return result;
    }

    /**
     * Every non-hidden file below dir, sub-folders included; empty when dir is missing.
     */
    public static ArrayList<File> listFiles(File dir) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) continue;
                // Recursion goes as deep as the folders do, and a hidden folder is skipped with
                // all of its contents.
                if (file.isDirectory()) result.addAll(listFiles(file));
                else result.add(file);
            }
        }
        return result;
    }
}
