package app.wifi;

import android.text.TextUtils;

/**
 * Tells a real SSID from the placeholders Android gives when none is known.
 */
public final class SsidValidator {
    private SsidValidator() {
    }

    public static boolean isValidSsid(String ssid) {
        return !TextUtils.isEmpty(ssid) && !"<unknown ssid>".equals(ssid);
    }
}
