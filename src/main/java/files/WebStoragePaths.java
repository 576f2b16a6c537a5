package files;

import android.content.Context;

/**
 * Where web pages keep their databases and granted geolocation origins: folders of the app's
 * private storage.
 */
public abstract class WebStoragePaths {

    public static String getDatabasePath(Context context) {
        return context.getDir("webview_database", Context.MODE_PRIVATE).getPath();
    }

    public static String getGeolocationPath(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE).getPath();
    }
}
