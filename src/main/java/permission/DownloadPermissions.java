package permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

/**
 * What saving a download to the shared Downloads and Pictures folders needs.
 */
public abstract class DownloadPermissions {

    /**
     * The runtime permissions to ask for first: writing to shared storage before Android 10, none
     * from Android 10 on (files go through MediaStore).
     */
    public static String[] getDownloadPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[0];
    }

    /** Whether downloads can be saved at all: the shared storage is mounted and writable. */
    public static boolean hasPermission(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
