package navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import app.router.MainRouter;
import app.router.RouteManager;
import app.session.ActivityStack;

/**
 * The app's router: opens the screen for a link or a named destination. Links are routed by
 * scheme; the app's own schemes (bdy://, bdyProgram://) never leave the app, and a link that has no
 * screen here goes to the system (a browser, the dialer, another app). Screens that only the app
 * knows (main, settings) are reached through the callbacks MyApplication registers in RouteManager
 * and MainRouter.
 */
public class AppNavigator {
    private static final String LOGIN_SCREEN = "com.selveno.bdprofile.activity.LoginActivity";

    public static void openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (scheme.equals("bdy") || scheme.equals("bdyprogram")) {
            // No screen of these links (invite, article, page, live, full-screen web) is in the
            // build yet.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Scanned text that is no link has no screen; it is dropped.
        }
    }

    /**
     * Opens the login screen, named by class: it enters the build with LoginPresenter.
     */
    public static void toLogin(Context context) {
        Intent intent = new Intent().setClassName(context.getPackageName(), LOGIN_SCREEN);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * After a login: the app's route callback opens the main screen, from the activity on top.
     */
    public static void toMain() {
        RouteManager.RouterCallback callback = RouteManager.getInstance().getCallback();
        List<Activity> activities = ActivityStack.getInstance().getActivityList();
        if (callback != null && !activities.isEmpty()) {
            callback.onLogin(activities.get(activities.size() - 1), true);
        }
    }

    public static void openMySetting(Context context) {
        MainRouter.MainCallback callback = MainRouter.getInstance().getMainCallback();
        if (callback != null) callback.openSettings(context);
    }
}
