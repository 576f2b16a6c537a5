package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.User;

/**
 * The login data shared by every module: the access and refresh tokens the login stores, and
 * the state derived from them and the saved user (UserSave).
 */
public abstract class ConnectorDataUtil {
    private static final String FILE = "connector_data";
    private static final String KEY_ACCESS = "access_token";
    private static final String KEY_REFRESH = "refresh_token";

    private static Context appContext;

    /** Keeps the application context; the other methods take a context of their own. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context.getApplicationContext() : appContext;
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveTokens(String accessToken, String refreshToken, Context context) {
        prefs(context).edit()
                .putString(KEY_ACCESS, accessToken)
                .putString(KEY_REFRESH, refreshToken)
                .apply();
    }

    /** The access token, or "" when none is stored. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_ACCESS, "");
    }

    /** The code the message sockets identify the session by: the access token. */
    public static String getJspCode(Context context) {
        return getToken(context);
    }

    /** The saved user's id, or "" when nobody is signed in. */
    public static String getMemberId(Context context) {
        User user = UserSave.getUser(context);
        return user == null || user.getId() == null ? "" : user.getId();
    }

    /** A stored access token is what keeps a login usable. */
    public static boolean isLoginValid(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    /** Signed in: a user is saved and the login is still valid. */
    public static boolean isLoggedIn(Context context) {
        return UserSave.getUser(context) != null && isLoginValid(context);
    }

    /** Forgets the tokens and the saved user. */
    public static void clearUser(Context context) {
        prefs(context).edit().remove(KEY_ACCESS).remove(KEY_REFRESH).apply();
        UserSave.clear(context);
    }

    /** True for a debuggable build. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
