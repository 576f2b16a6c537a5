/*
 * Receives HMS push callbacks for the Harmony platform. Each incoming message is flattened into a
 * string map and handed to PushManager.notifyMessage. Each non-empty new token is saved and
 * registered through TokenRegistrar. The delivery and token-error callbacks only defer to the base
 * class.
 */
package com.renmeno.pushtencent.reciever;

import android.text.TextUtils;

import app.push2.PushManager;
import push.register.TokenRegistrar;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

/**
 * Harmony(鸿蒙平台的接收类)
 */
public class HarmonyMessageService extends HmsMessageService {
    public String tag = "HarmonyMessageService";
    @Override
    public void onMessageDelivered(String messageId, Exception e) {
        super.onMessageDelivered(messageId, e);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> msg = remoteMessage.getDataOfMap();
        // A notification part, when present, overwrites any data keys named title, text, content
        // or photo; its body fills both text and content. A data-only message reaches PushManager
        // with its keys unchanged.
        if (remoteMessage.getNotification() != null) {
            msg.put("title",remoteMessage.getNotification().getTitle());
            msg.put("text",remoteMessage.getNotification().getBody());
            msg.put("content",remoteMessage.getNotification().getBody());
            msg.put("photo",remoteMessage.getNotification().getIcon());
        }
        PushManager.getInstance().notifyMessage(msg);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // TextUtils.isEmpty treats null and "" alike, so registration is only attempted with a
        // non-empty token.
        if(!TextUtils.isEmpty(token)){
            TokenRegistrar.saveTokenAndRegister(getApplicationContext(),token);
        }
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
    }
}
