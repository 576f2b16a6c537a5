// Stand-in for OPPO push (com.heytap.msp.push), not served by any registry.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/** The manager without a push channel: register reports a failure (code -1, no id). */
public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) callback.onRegister(-1, null);
    }

    public static void resumePush() {
    }

    public static void pausePush() {
    }
}
