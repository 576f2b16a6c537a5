// Stand-in for Tencent TIM push (com.tencent.timpush), not served by any registry.
package com.tencent.qcloud.tim.push;

import android.content.Context;

/**
 * The push manager without a push channel: it keeps the registration id it is given, but
 * registerPush fails, and no push or click ever reaches a listener.
 */
public class TIMPushManager {
    private static TIMPushManager instance;
    private String registrationId;

    public static synchronized TIMPushManager getInstance() {
        if (instance == null) {
            instance = new TIMPushManager();
        }
        return instance;
    }

    /** Nothing arrives here, so the listener is never called. */
    public void addPushListener(TIMPushListener listener) {
    }

    public void setRegistrationID(String id, TIMPushCallback callback) {
        registrationId = id;
        if (callback != null) callback.onSuccess(null);
    }

    public void getRegistrationID(TIMPushCallback callback) {
        if (callback != null) callback.onSuccess(registrationId);
    }

    public void registerPush(Context context, int appId, String appKey, TIMPushCallback callback) {
        if (callback != null) callback.onError(-1, "no push service", null);
    }

    /** Nothing is registered, so there is nothing to undo. */
    public void unRegisterPush(TIMPushCallback callback) {
        if (callback != null) callback.onSuccess(null);
    }
}
