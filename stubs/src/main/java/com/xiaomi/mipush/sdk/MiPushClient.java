// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), not served by any registry.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** The client without a push channel: registering gives no registration id, nothing arrives. */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void enablePush(Context context) {
    }

    public static void disablePush(Context context) {
    }
}
