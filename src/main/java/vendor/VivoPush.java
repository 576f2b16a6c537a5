package vendor;

import android.content.Context;

import com.vivo.push.PushClient;

/**
 * vivo push: initialises the client and turns push on; the registration id arrives at the app's
 * VivoMessageReceiver.onReceiveRegId.
 */
public class VivoPush {
    private static final VivoPush INSTANCE = new VivoPush();

    public static VivoPush getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        PushClient client = PushClient.getInstance(context.getApplicationContext());
        client.initialize();
        client.turnOnPush();
    }

    public void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            PushClient.getInstance(context.getApplicationContext()).turnOnPush();
        } else {
            PushClient.getInstance(context.getApplicationContext()).turnOffPush();
        }
    }
}
