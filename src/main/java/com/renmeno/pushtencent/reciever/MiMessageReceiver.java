/*
 * Handles Xiaomi push callbacks. A successful register command stores the first command argument
 * as regId and passes it to TokenRegistrar. Pass-through messages are copied into the extras map
 * and sent to PushManager.notifyMessage, while notified ones are left to the system. A click reads
 * the url extra and forwards it to PushManager.notifyToken.
 */
package com.renmeno.pushtencent.reciever;

import android.content.Context;

import app.push2.PushManager;
import push.register.TokenRegistrar;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * Xiaomi (小米平台的接收类)
 */
public class MiMessageReceiver extends PushMessageReceiver {
    /**
     * Holds the id from the most recent successful register command and stays null until one
     * arrives.
     */
    public String regId;
    public final String tag="MiMessageReceiver";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first command argument, or null when the list is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 saves the id; any other code is ignored and nothing is
            // registered.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                TokenRegistrar.saveTokenAndRegister(context,regId);
            }
        }
    }

    /**
     * Repeats the register handling of onReceiveRegisterResult, so whichever of the two callbacks
     * reports a successful register saves the id.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                TokenRegistrar.saveTokenAndRegister(context,regId);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if(message.isNotified()){
            //通知类型的不处理,交于系统去显示
        }else{
            //透传消息,交用户显示
            Map<String,String> msg=message.getExtra();
            msg.put("title",message.getTitle());
            msg.put("content",message.getContent());
            msg.put("text",message.getDescription());
            PushManager.getInstance().notifyMessage(msg);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Map<String,String> msg=message.getExtra();
        // Yields null when the message carries no url extra, and that value is still passed on.
        String url=msg.get("url");
        PushManager.getInstance().notifyToken(context,url); //主动触发
    }
}
