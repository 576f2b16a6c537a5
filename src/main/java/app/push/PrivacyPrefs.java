package app.push;

import android.content.Context;

/**
 * A utility class for detecting if the user agreed privacy policy of this app.
 */
public abstract class PrivacyPrefs {

    /**
     * commit writes synchronously, so the agreement is stored before this returns.
     */
    public static void setAgree(Context context) {
        context
                .getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("agree", true)
                .commit();
    }

    /**
     * False until setAgree has been called on this device.
     */
    public static boolean isAgreed(Context context) {
        return context
                .getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .getBoolean("agree", false);
    }
}
