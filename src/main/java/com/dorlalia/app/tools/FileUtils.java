/*
 * Checks and removes files by path string.
 */
package com.dorlalia.app.tools;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A directory gives false and is left in place, because isFile fails first.
        return file.isFile() && file.delete();
    }
}
