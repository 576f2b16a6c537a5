/*
 * Declares callbacks for a network response, covering its status code and headers, chunks of
 * received data, and the finish event.
 */
package app.network;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.Map;

public interface ResponseCallback {
    void onResponseCode(int resposneCode, Map headers);
    void onDataReceiveSize(int id, int dataSize, ByteArray buffer);
    void onFinish(DefaultFinishEvent event);
}
