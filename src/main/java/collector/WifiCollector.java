package collector;

/**
 * Whether the SDK may collect Wi-Fi information.
 */
public final class WifiCollector {
    private static volatile boolean enabled = true;

    private WifiCollector() {
    }

    public static void setEnabled(boolean enabled) {
        WifiCollector.enabled = enabled;
    }
}
