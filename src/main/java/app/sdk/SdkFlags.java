package app.sdk;

/**
 * Switch of the shared SDK that MyApplication sets before SdkInitializer.init reads it.
 */
public abstract class SdkFlags {
    /** Whether the SDK's own extras are switched on; the app turns them off. */
    public static boolean enabled = true;
}
