package pushtoken;

import android.content.Context;

/**
 * The device's push token of the vendor channel, kept in the "push_token" preferences.
 */
public final class PushTokenUtil {
    private static final String PREFS = "push_token";
    private static final String KEY = "token";

    private PushTokenUtil() {
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply();
    }
}
