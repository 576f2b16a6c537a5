package vendor;

import android.content.Context;

import com.huawei.hms.push.HmsMessaging;

/**
 * Huawei push: turns on automatic token issue; the token arrives at the app's
 * HuaweiMessageService.onNewToken.
 */
public class HuaweiPush {
    private static final HuaweiPush INSTANCE = new HuaweiPush();

    public static HuaweiPush getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }

    public void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            HmsMessaging.getInstance(context).turnOnPush();
        } else {
            HmsMessaging.getInstance(context).turnOffPush();
        }
    }
}
