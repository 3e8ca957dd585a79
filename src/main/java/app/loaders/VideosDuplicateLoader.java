/*
 * Background loader that finds duplicate videos. DuplicateFinder.collectDuplicates fills a
 * key-to-paths map for WhatsAppFolders.video, or for AltWhatsAppFolders.video when the first is
 * missing. Each key with two or more paths becomes a PathGroup with its final path as last, and
 * every such path is logged. An exception ends the scan, and the groups built up to that point are
 * returned.
 */
package app.loaders;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import app.files.model.AltWhatsAppFolders;
import app.files.model.DuplicateFinder;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds groups of paths that DuplicateFinder.collectDuplicates places under one key, scanning
 * WhatsAppFolders.video or its alternate.
 */
public class VideosDuplicateLoader extends AsyncTaskLoader<List<PathGroup>> {
    /**
     * Runs on the loader's worker thread; the result is never null.
     */
    @Override
    public List<PathGroup> loadInBackground() {
        // Declared outside the try so a partial list survives an exception.
        ArrayList<PathGroup> duplicates = new ArrayList<>();
        try {


            // Filled in place by collectDuplicates; how keys are formed is decided there.
            HashMap<String, List<String>> table = new HashMap<>();
            // The alternate folder is used whenever the primary is missing, without checking that
            // it exists.
            if (WhatsAppFolders.video.exists()) {
                DuplicateFinder.collectDuplicates(table, WhatsAppFolders.video);

                for (List<String> files : table.values()) {
                    // Single-path keys are skipped. A key holding [a, b, c] becomes one group of
                    // all three, with c passed as last.
                    if (files.size() > 1) {
                        String last = files.get(files.size() - 1);

                        // Paths are copied into a new list, so the group does not share the map's
                        // list.
                        ArrayList<String> list = new ArrayList<>();
                        for (String file : files) {
                            // Every path of a duplicate group is logged under the DUP_FILE tag.
                            Log.e("DUP_FILE", file);
                            list.add(file);
                        }

                        PathGroup group = new PathGroup(list, last);

                        duplicates.add(group);
                    }
                }
            } else {
                // Same grouping and logging, applied to the alternate video folder.
                DuplicateFinder.collectDuplicates(table, AltWhatsAppFolders.video);

                for (List<String> files : table.values()) {
                    if (files.size() > 1) {
                        String last = files.get(files.size() - 1);

                        ArrayList<String> list = new ArrayList<>();
                        for (String file : files) {
                            Log.e("DUP_FILE", file);
                            list.add(file);
                        }

                        PathGroup group = new PathGroup(list, last);

                        duplicates.add(group);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the groups built so far are returned, so the result may
            // be partial. Group order follows HashMap iteration.
            Log.d("Helo", e.toString());
        }
        return duplicates;
    }

    /**
     * Forwards the context; scanning waits for loadInBackground.
     */
    public VideosDuplicateLoader(Context context) {
        super(context);
    }
}
