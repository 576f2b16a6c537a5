package app.util2;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache (the cache folders, images and pages kept to show them faster) and its local
 * data (files it saved: downloads, logs). Clearing either keeps the login and the settings.
 */
public abstract class CacheUtil {

    /** The size of the cache folders, e.g. "1.5MB", "0.0KB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size >= 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fMB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fKB", size / 1024.0);
    }

    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    public static void clearLocalData(Context context) {
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getExternalFilesDir(null));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
