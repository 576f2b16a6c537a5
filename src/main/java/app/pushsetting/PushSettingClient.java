package app.pushsetting;

import android.content.Context;

import com.galretix.yun.umeng.UmengNotificationService;
import com.umeng.message.UmengMessageService;
import com.umeng.message.api.UPushSettingCallback;

import app.push.PushManagerBase;

/**
 * The app's Umeng statistics and push client. stop() runs first at every start and leaves it
 * idle: nothing is registered and no statistics run. start() runs only once the privacy terms are
 * agreed (MyApplication.initSdks): it pre-initialises Umeng, then initialises statistics and push
 * (PushManagerBase.initUmeng checks the consent again). Pushes arrive in UmengNotificationService.
 */
public class PushSettingClient extends PushManagerBase {
    public static PushSettingClient instance;
    public boolean started = false;

    public PushSettingClient(Context context) {
        super(context);
    }

    /** The context is used only on the first call, to build the instance. */
    public static PushSettingClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushSettingClient(context);
        }
        return instance;
    }

    /** Starts Umeng once; later calls (each splash runs it again) change nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        preInit();
        initUmeng();
    }

    public synchronized void stop() {
        started = false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Class<UmengMessageService> getMessageDealService() {
        return (Class) UmengNotificationService.class;
    }

    @Override
    public void onInitialized() {
    }

    /**
     * Switches the push on or off. Before the push has registered (no consent yet), the choice the
     * callers saved under "upush"/"open" is applied at registration, so it counts as done.
     */
    public void setPushEnabled(boolean enabled, UPushSettingCallback callback) {
        if (pushAgent == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        switchPush(enabled, callback);
    }
}
