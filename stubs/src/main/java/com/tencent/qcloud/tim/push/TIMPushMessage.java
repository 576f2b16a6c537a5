// Stand-in for Tencent TIM push (com.tencent.timpush), not served by any registry.
package com.tencent.qcloud.tim.push;

/** A received push; the app only names the type. */
public class TIMPushMessage {
}
