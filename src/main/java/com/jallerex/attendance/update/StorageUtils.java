package com.jallerex.attendance.update;

import android.content.Context;

import java.io.File;

/**
 * Where downloads are kept.
 */
public class StorageUtils {

    /**
     * The app's external cache directory, which the package installer can read. Without external
     * storage (getExternalCacheDir returns null) the internal cache directory is used.
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}
