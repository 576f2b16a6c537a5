// Stand-in for QuickTracking analytics (com.lydaas.qtsdk), not served by any registry.
package com.quick.qt.analytics;

import android.content.Context;

import java.util.Map;

public class QtTrackAgent {
    /** The real agent saves its pending statistics before the process ends; none are kept here. */
    public static void onKillProcess(Context context) {
    }

    /** The real agent uploads the event with its values; the stand-in drops it. */
    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
    }
}
