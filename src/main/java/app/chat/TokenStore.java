package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access token of the speech and chat servers (the client-credentials token that
 * TokenManager fetches) in the app's preferences.
 */
public class TokenStore {
    private static final String PREFS = "robotToken";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored token, or "" when none is stored. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static void clearToken(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }
}
