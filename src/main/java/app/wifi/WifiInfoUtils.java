package app.wifi;

import android.net.wifi.WifiInfo;

/**
 * Reads a WifiInfo, tolerating a null one.
 */
public final class WifiInfoUtils {
    private WifiInfoUtils() {
    }

    /** The SSID without the quotes Android puts around a UTF-8 name; null without info. */
    public static String getSsid(WifiInfo info) {
        if (info == null) return null;
        String ssid = info.getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBssid(WifiInfo info) {
        return info == null ? null : info.getBSSID();
    }

    /** -1 without info, as Android reports for no network. */
    public static int getNetworkId(WifiInfo info) {
        return info == null ? -1 : info.getNetworkId();
    }
}
