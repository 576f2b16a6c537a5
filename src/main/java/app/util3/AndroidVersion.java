/*
 * Reports whether the device runs API level Q (29) or later, which selects the storage directory.
 */
package app.util3;

import android.os.Build;

public abstract class AndroidVersion {
    public static boolean isAndroidQOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return false;
        }
    }
}
