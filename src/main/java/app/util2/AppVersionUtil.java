/*
 * Reads the installed package's version name and label from the PackageManager.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's name and version.
 */
public abstract class AppVersionUtil {

    /** The version name (e.g. "1.0.3"); "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the package declares none, so it maps to "", as a
            // missing package does.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
