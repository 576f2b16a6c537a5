/*
 * Handles vivo push callbacks. A received registration id is handed to TokenRegistrar without an
 * emptiness check. Foreground messages add their display fields to the params map and go to
 * PushManager.notifyMessage. A notification click forwards the url param to
 * PushManager.notifyToken.
 */
package com.renmeno.pushtencent.reciever;

import android.content.Context;

import app.push2.PushManager;
import push.register.TokenRegistrar;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

/**
 * vivo(Vivo的平台接收类)
 */
public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context,regId);
        TokenRegistrar.saveTokenAndRegister(context,regId);

    }
    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        super.onForegroundMessageArrived(message);
        Map<String,String> msg =message.getParams();
        // Title, target content, content and cover url overwrite params with the keys title, text,
        // content and photo.
        msg.put("title",message.getTitle());
        msg.put("text",message.getTargetContent());
        msg.put("content",message.getContent());
        msg.put("photo",message.getCoverUrl());
        PushManager.getInstance().notifyMessage(msg);
    }
    @Override
    public void onNotificationMessageClicked(final Context context, UPSNotificationMessage message) {
        super.onNotificationMessageClicked(context,message);
        Map<String,String> extra=message.getParams();
        // Yields null when the params carry no url, and that value is still forwarded.
        String url=extra.get("url");
        PushManager.getInstance().notifyToken(context,url); //主动触发
    }
}
