// Stand-in for vivo push (com.vivo.push), not served by any registry.
package com.vivo.push;

import android.content.Context;

/** The client without a push channel: no registration id is issued, nothing arrives. */
public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush() {
    }

    public void turnOffPush() {
    }
}
