package com.zentetor.thermalsdk.live;

import java.io.File;


/**
 * Static holder for the authentication file storage directory.
 */
abstract class AuthenticationFileStorage {
    private static File fullPath;

    public AuthenticationFileStorage() {
    }

    /**
     * Only the first successful call stores the directory; later calls leave it unchanged.
     */
    public static void init(File storage) {
        if (fullPath == null) {
            // File.mkdir creates just the last path element and reports false when it already
            // exists or its parent is missing. A null storage fails here with a
            // NullPointerException. The path is kept only once the directory exists.
            if (!storage.mkdir() && !storage.isDirectory()) {
                throw new IllegalStateException("Authentication file storage path couldn't be created, path:" + storage.getAbsolutePath());
            }
            fullPath = storage;
        } else {
            System.err.println("Authentication file storage path is already set");
        }
    }

    public static File getStorage() {
        return fullPath;
    }

    /**
     * Get full path authentication file storage name
     */
    public static String getFullPath() {
        // Null until init has run.
        return fullPath != null ? fullPath.getAbsolutePath() : null;
    }
}
