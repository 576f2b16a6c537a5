// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer), not served by any registry.
package com.aliyun.player.bean;

public enum InfoCode {
    BufferedPosition,
    CurrentPosition
}
