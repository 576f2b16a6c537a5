// Stand-in for Huawei HMS push (com.huawei.hms.push), not served by any registry.
package com.huawei.hms.push;

import android.content.Context;

/** Push switches without a push channel: no token is issued, nothing arrives. */
public class HmsMessaging {
    private static HmsMessaging instance;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) instance = new HmsMessaging();
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
    }

    public void turnOnPush() {
    }

    public void turnOffPush() {
    }
}
