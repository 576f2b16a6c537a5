package app.router;

import android.content.Context;

/**
 * Holds the route callback that MyApplication registers, so that code which cannot name the app's
 * screens can leave the login or splash screen (AppNavigator.toMain).
 */
public class RouteManager {
    private static RouteManager instance;
    private RouterCallback callback;

    public interface RouterCallback {
        /** Returns true when it opened the next screen. */
        boolean onLogin(Context context, boolean ok);

        boolean onSplash(Context context);
    }

    public static RouteManager getInstance() {
        if (instance == null) instance = new RouteManager();
        return instance;
    }

    public void setCallback(RouterCallback callback) {
        this.callback = callback;
    }

    public RouterCallback getCallback() {
        return callback;
    }
}
