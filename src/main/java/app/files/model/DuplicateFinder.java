/*
 * Builds a table from an MD5 content digest to every path with that content, so any list holding
 * two or more paths is a set of identical files. collectDuplicates recurses into sub-folders and
 * calls digest once per file. The caller owns the table and may pass one already filled from other
 * folders, because new paths are appended to the existing lists.
 */
package app.files.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups files by their content.
 */
public class DuplicateFinder {

    /**
     * Walks dir and its sub-folders and adds each non-empty, non-hidden file's absolute path to
     * the list kept under the hex digest of its content. A missing dir adds nothing.
     */
    public static void collectDuplicates(HashMap<String, List<String>> table, File dir) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, so such a folder contributes
        // nothing.
        if (files == null) return;
        for (File file : files) {
            if (file.isHidden()) continue;
            if (file.isDirectory()) {
                collectDuplicates(table, file);
            } else if (file.length() > 0) {
                String key = digest(file);
                List<String> paths = table.get(key);
                if (paths == null) {
                    paths = new ArrayList<>();
                    table.put(key, paths);
                }
                paths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Reads the whole file in 8 KB chunks and returns its 16-byte MD5 as 32 lowercase hex
     * characters; a read error goes to the caller.
     */
    private static String digest(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) md.update(buffer, 0, n);
        }
        StringBuilder hex = new StringBuilder();
        // %02x pads each byte to two digits; for example, byte 10 gives "0a", not "a".
        for (byte b : md.digest()) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
