package deviceid;

import android.content.Context;

/**
 * Which device identifiers the analytics SDK may read. Each switch is kept in the "device_id"
 * preferences; until it is set, a source counts as allowed.
 */
public final class DeviceIdSwitches {
    private static final String PREFS = "device_id";

    private DeviceIdSwitches() {
    }

    public static void setWifiMacEnabled(Context context, boolean enabled) {
        set(context, "wifi_mac", enabled);
    }

    public static void setImeiEnabled(Context context, boolean enabled) {
        set(context, "imei", enabled);
    }

    public static void setSerialEnabled(Context context, boolean enabled) {
        set(context, "serial", enabled);
    }

    public static void setAndroidIdEnabled(Context context, boolean enabled) {
        set(context, "android_id", enabled);
    }

    public static void setOperatorEnabled(Context context, boolean enabled) {
        set(context, "operator", enabled);
    }

    public static void setIccidEnabled(Context context, boolean enabled) {
        set(context, "iccid", enabled);
    }

    private static void set(Context context, String key, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, enabled).apply();
    }
}
