/*
 * Reacts to broadcasts from notification actions. A "notification_clicked" action opens the
 * carried URL, directly for a logged-in user and otherwise by handing it to MainActivity. Every
 * action then cancels the notification whose id came in "remoteid".
 */
package com.galretix.yun.umeng;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galretix.yun.MainActivity;

import app.session.LoginManager;

import navigation.AppNavigator;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("notification_clicked")) {
            String url = intent.getStringExtra("url");
            // -1 means no id was sent, so only intents that carry "remoteid" cancel anything.
            int remoteid = intent.getIntExtra("remoteid", -1);
            if (LoginManager.getInstance(context).isLoggedIn()) {
                AppNavigator.openUrl(url, context);
            } else {
                Intent mainAct = new Intent(context, MainActivity.class);
                mainAct.putExtra("url", url);
                // A receiver has no activity task of its own, so NEW_TASK is needed to start an
                // activity from its context.
                mainAct.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainAct);
            }

            if (remoteid != -1) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(remoteid);
            }
        } else {
            int remoteid = intent.getIntExtra("remoteid", -1);
            if (remoteid != -1) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(remoteid);
            }
        }
    }
}
