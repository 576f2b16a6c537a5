// Stand-in for Honor push (com.hihonor.push.sdk), not served by any registry.
package com.hihonor.push.sdk;

/** A data message: its payload text. */
public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
