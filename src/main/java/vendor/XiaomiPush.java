package vendor;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import app.push2.PushManager;

/**
 * Xiaomi push: registers with the app id and key PushManager holds. The registration id arrives
 * at the app's MiMessageReceiver.
 */
public class XiaomiPush {
    private static final XiaomiPush INSTANCE = new XiaomiPush();

    public static XiaomiPush getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        MiPushClient.registerPush(context, PushManager.xiaomiAppId, PushManager.xiaomiAppKey);
    }

    public void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            MiPushClient.enablePush(context);
        } else {
            MiPushClient.disablePush(context);
        }
    }
}
