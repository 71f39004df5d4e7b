/*
 * Sums the byte sizes of the internal and external cache folders by walking each tree recursively,
 * and formats the total in binary units. Clearing walks the same two folders and deletes
 * everything inside them, but keeps the folders themselves.
 */
package com.dorlalia.app.tools;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and removal of the app's caches (internal and external cache folders).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        double size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // Example: 1,572,864 bytes gives kb 1536, which is not below 1024, so the result is
        // "1.50MB". Anything under 1024 bytes shows as "0K".
        double kb = size / 1024;
        if (kb < 1)
            return "0K";
        if (kb < 1024)
            return String.format(Locale.US, "%.2fKB", kb);
        if (kb < 1024 * 1024)
            return String.format(Locale.US, "%.2fMB", kb / 1024);
        return String.format(Locale.US, "%.2fGB", kb / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        // A null or missing folder counts as 0, so an absent external cache adds nothing to the
        // total.
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                size += folderSize(child);
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            // Children are emptied before their own delete because File.delete fails on a
            // non-empty directory; the folder passed in is never deleted itself.
            deleteContents(child);
            child.delete();
        }
    }
}
