package update;

import android.content.Context;

/**
 * The app's update check. The app has no update channel of its own here (it is installed and
 * updated through the app stores), so every check finds the installed version current and runs
 * the callback set with setCalllBack (the callers' "当前已是最新版本" or the next start step).
 */
public abstract class AppUpdater {
    public static Runnable callBack;

    public static void setCalllBack(Runnable callBack) {
        AppUpdater.callBack = callBack;
    }

    /** manual: the user asked (settings, web page) rather than the start of the main screen. */
    public static void checkUpdate(Context context, boolean manual) {
        if (callBack != null) {
            callBack.run();
        }
    }
}
