// Stand-in for Honor push (com.hihonor.push.sdk), not served by any registry.
package com.hihonor.push.sdk;

import android.content.Context;

/** The client without a push channel: no token is issued, nothing arrives. */
public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInit) {
    }

    public void turnOnNotificationCenter() {
    }

    public void turnOffNotificationCenter() {
    }
}
