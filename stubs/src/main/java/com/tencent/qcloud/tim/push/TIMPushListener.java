// Stand-in for Tencent TIM push (com.tencent.timpush), not served by any registry.
package com.tencent.qcloud.tim.push;

public interface TIMPushListener {
    void onRecvPushMessage(TIMPushMessage message);

    void onNotificationClicked(String ext);

    void onRevokePushMessage(String messageId);
}
