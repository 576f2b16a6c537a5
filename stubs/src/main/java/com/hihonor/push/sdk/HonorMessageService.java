// Stand-in for Honor push (com.hihonor.push.sdk), not served by any registry.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's Honor service: a plain Service; no push channel delivers to it. */
public class HonorMessageService extends Service {

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
