package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/**
 * Reads values of the current theme.
 */
public abstract class ThemeUtils {

    /** The colour the context's theme gives the attribute attr (0 when it gives none). */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    /** The float the theme gives the attribute attr, or def. */
    public static float getFloat(Context context, int attr, float def) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        return def;
    }

    /** True while the system shows its dark (night) theme. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
