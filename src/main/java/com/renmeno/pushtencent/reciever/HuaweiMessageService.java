package com.renmeno.pushtencent.reciever;

import android.text.TextUtils;

import app.push2.PushManager;
import push.register.TokenRegistrar;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

/**
 * Huawei(华为平台的接收类)
 */
public class HuaweiMessageService extends HmsMessageService {
    public final String tag="HuaweiMessageService";
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // When a notification part is present, its title, body and icon are written into the data map, overwriting data keys of the
        // same name. The body fills both text and content.
        Map<String,String> msg= message.getDataOfMap();
        if (message.getNotification() != null) {
            msg.put("title",message.getNotification().getTitle());
            msg.put("text",message.getNotification().getBody());
            msg.put("content",message.getNotification().getBody());
            msg.put("photo",message.getNotification().getIcon());
        }
        PushManager.getInstance().notifyMessage(msg);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Only a non-empty token is registered.
        if(!TextUtils.isEmpty(token)){
            TokenRegistrar.saveTokenAndRegister(getApplicationContext(),token);
        }
    }
}
