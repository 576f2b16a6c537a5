package com.selveno.bdconference.notify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdconference.activity.ConferencePageActivity;

import app.notify.ConferenceNotifier;

/**
 * Receives the actions of a conference notification (ConferenceNotifier): "message_clicked" opens
 * the conference of the "conferenceId" extra, and both it and "message_cancel" remove the
 * notification of the "remoteId" extra.
 */
public class MessageClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ConferenceNotifier.actionClicked.equals(action)) {
            ConferencePageActivity.start(context, intent.getStringExtra(ConferenceNotifier.conferenceIdKey));
        } else if (!ConferenceNotifier.actionCancel.equals(action)) {
            return;
        }
        manager.cancel(intent.getIntExtra(ConferenceNotifier.remoteIdKey, 0));
    }
}
