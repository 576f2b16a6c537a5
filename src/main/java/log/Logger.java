package log;

import android.util.Log;

/**
 * Debug log of the app's own messages (configurations, bridge calls), under the tag "Logger".
 */
public class Logger {
    public static void log(String message) {
        Log.d("Logger", String.valueOf(message));
    }
}
