/*
 * Reads the push switch from the upush preferences under the key open, and answers true when it
 * was never written.
 */
package app.settings;

import android.content.Context;

public abstract class PushSwitchUtil {

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences("upush", Context.MODE_PRIVATE)
                .getBoolean("open", true);
    }
}
