/*
 * Reads the saved theme type from the "appTheme" preferences, and returns 0 when none has been
 * stored.
 */
package app.common;

import android.content.Context;

public abstract class ThemeStore {
    public static Integer getThemeType(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("appTheme", Context.MODE_PRIVATE)
                .getInt("type", 0);
    }
}
