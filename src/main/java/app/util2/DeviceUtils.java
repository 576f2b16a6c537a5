package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's identity: its id (sent with logins, counters, socket and push registrations), its
 * maker, which also decides the vendor push channel (MyApplication.setupPush), and its model.
 */
public abstract class DeviceUtils {

    /**
     * The device id: the system's Android id, or "" when the system has none. With original
     * false (every caller) the id is the same for this app on this device across starts.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context, boolean original) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /** The brand, e.g. "Xiaomi", "HUAWEI"; "" when unknown. */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /** The model, e.g. "Pixel 7"; "" when unknown. */
    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Whether the system is HarmonyOS, which reports itself through the os brand property. */
    public static boolean isHarmony() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Exception e) {
            return false;
        }
    }
}
