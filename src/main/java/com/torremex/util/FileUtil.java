package com.torremex.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * Deletes the directory with all it holds; a missing directory is left as it is.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        if (!directory.delete()) {
            throw new IOException("Cannot delete " + directory);
        }
    }
}
