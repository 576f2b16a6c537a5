package vendor;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushClient;

/**
 * Honor push: initialises the client with automatic token issue; the token arrives at the app's
 * HonorMsgService.onNewToken.
 */
public class HonorPush {
    private static final HonorPush INSTANCE = new HonorPush();

    public static HonorPush getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        HonorPushClient.getInstance().init(context.getApplicationContext(), true);
    }

    public void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            HonorPushClient.getInstance().turnOnNotificationCenter();
        } else {
            HonorPushClient.getInstance().turnOffNotificationCenter();
        }
    }
}
