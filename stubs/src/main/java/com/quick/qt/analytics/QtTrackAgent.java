// Stand-in for QuickTracking analytics (com.lydaas.qtsdk), not served by any registry.
package com.quick.qt.analytics;

import android.content.Context;

public class QtTrackAgent {
    /** The real agent saves its pending statistics before the process ends; none are kept here. */
    public static void onKillProcess(Context context) {
    }
}
