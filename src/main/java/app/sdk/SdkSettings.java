package app.sdk;

/**
 * Settings of the shared SDK, assigned by MyApplication before SdkInitializer.init.
 */
public abstract class SdkSettings {
    public static boolean loginEnabled = false;
    public static boolean cacheEnabled = false;
    /** Layout style of the SDK's pages (the app uses 2). */
    public static int styleMode = 0;
    public static boolean debugEnabled = false;
    public static boolean shareEnabled = false;
}
