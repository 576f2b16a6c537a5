// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer), not served by any registry.
package com.aliyun.player.bean;

/** A player info event: its code and value (a position in ms for the position codes). */
public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
