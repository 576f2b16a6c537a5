// Stand-in for Umeng push (com.umeng.umsdk:push), not served by any registry in a usable version.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

/**
 * The push agent without a push channel: it never gets a device token, so register and the alias
 * calls report failure; enable and disable only switch this device's side and succeed. Nothing
 * arrives by itself.
 */
public class PushAgent {
    /** Umeng's common SDK (UMConfigure) looks for this field to tell a push SDK new enough for it;
     *  without it every start shows the user its version warning. */
    private static boolean isZyb;
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Start statistics go to the push server, which is not here. */
    public void onAppStart() {
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void enable(UPushSettingCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void disable(UPushSettingCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, "no device token");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, "no device token");
    }

    // Display settings: no notification is shown by this stand-in, so they have nothing to change.

    public void setSmartEnable(boolean enable) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setNotificationOnForeground(boolean show) {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
    }
}
