package com.selveno.bdbase.qttrack;

import android.content.Context;

import com.quick.qt.analytics.QtTrackAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of the signed-in user and of share results, sent through the QuickTracking
 * agent.
 */
public final class QtTracker {
    /**
     * The signed-in user, sent with the events reported after sign-in.
     */
    public static String userId;

    private QtTracker() {
    }

    public static void setUser(String id) {
        userId = id;
    }

    /**
     * The result of a share the user made through another app.
     */
    public static void reportResult(Context context, boolean success) {
        Map<String, Object> values = new HashMap<>();
        values.put("result", success ? "成功" : "失败");
        values.put("user", userId);
        QtTrackAgent.onEventObject(context.getApplicationContext(), "分享结果", values);
    }
}
