package style;

import android.content.Context;

import theme.ThemeUtils;

/**
 * Which variant of the two-state marks (a selected and a plain look) a page shows.
 */
public abstract class StyleUtils {

    /** True under the dark theme: marks then take their selected (light) look. */
    public static boolean useSelectedStyle(Context context) {
        return ThemeUtils.isNightMode(context);
    }
}
