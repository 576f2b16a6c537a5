/*
 * Formats a timestamp according to the global AppFlags.displayMode and returns an empty string for
 * null.
 */
package app.settings;

public abstract class TimeFormatter {

    public static String formatTime(Long time) {
        if (time == null) {
            return "";
        }
        if (AppFlags.displayMode == 1) {
            // The time.TimeFormatter class is fully qualified because it shares this class's simple name.
            // Mode 1 gives the full date with minutes, mode 2 the compact form, and any other
            // value, including the default 0, the friendly form.
            return new time.TimeFormatter(time).format("yyyy-MM-dd HH:mm");
        } else if (AppFlags.displayMode == 2) {
            return new time.TimeFormatter(time).formatCompact();
        } else {
            return new time.TimeFormatter(time).format();
        }
    }
}
