package com.mibevio.ajd.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes the folder and everything in it; true when nothing is left.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        return delete(dir);
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return f.delete();
    }
}
