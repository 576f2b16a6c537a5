package com.renmeno.pushtencent.reciever;

import android.text.TextUtils;

import app.push2.PushManager;
import push.register.TokenRegistrar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * Honor(荣耀平台的接收类)
 */
public class HonorMsgService extends HonorMessageService {

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        //获取消息内容
        String content = message.getData();   //JSON格式
        Map<String,String> msg=new HashMap<>();
        Gson gson = new Gson();
        // The data payload is parsed as a JSON object, and its title, text, content and photo
        // members are read as strings when present.
        JsonObject data=gson.fromJson(content,JsonObject.class);
        msg.put("title",data.has("title")?data.get("title").getAsString():null);
        msg.put("text",data.has("text")?data.get("text").getAsString():null);
        msg.put("content",data.has("content")?data.get("content").getAsString():null);
        msg.put("photo",data.has("photo")?data.get("photo").getAsString():null);
        // The keys match the other platforms, so PushManager gets the same map shape from every
        // source.
        PushManager.getInstance().notifyMessage(msg);
    }

    @Override
    public void onNewToken(String pushToken) {
        //获取新token
        if(!TextUtils.isEmpty(pushToken)){
            // Only a non-empty token is registered.
            TokenRegistrar.saveTokenAndRegister(getApplicationContext(),pushToken);
        }
    }
}
