/*
 * Process-wide mutable flags held in public static fields; TimeFormatter reads displayMode, where
 * the default 0 selects friendly formatting.
 */
package app.settings;

public abstract class AppFlags {
    public static boolean isRecording = false;
    public static long cacheTimeoutMillis = 10 * 60 * 1000;
    public static boolean isNightMode = false;
    public static int displayMode = 0;
    public static boolean isMuted = false;
    public static boolean isOffline = false;
    public static boolean isSyncing;

}
