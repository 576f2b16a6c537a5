package vendor;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;

import app.push2.PushManager;
import pushcore.PushCallbackHolder;

/**
 * OPPO push: registers with the key and secret PushManager holds. OPPO has no receiver in the
 * app, so a registration id it answers with goes to PushCallbackHolder.
 */
public class OppoPush {
    private static final OppoPush INSTANCE = new OppoPush();

    public static OppoPush getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        Context app = context.getApplicationContext();
        HeytapPushManager.init(app, false);
        HeytapPushManager.register(app, PushManager.oppoAppKey, PushManager.oppoAppSecret, (code, registerId) -> {
            // Code 0 is success; a failed registration hands nothing on.
            if (code == 0) {
                PushCallbackHolder.getInstance().notifyToken(app, registerId);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            HeytapPushManager.resumePush();
        } else {
            HeytapPushManager.pausePush();
        }
    }
}
