// Stand-in for Tencent TIM push (com.tencent.timpush), not served by any registry.
package com.tencent.qcloud.tim.push;

public interface TIMPushCallback {
    void onSuccess(Object data);

    void onError(int code, String message, Object data);
}
