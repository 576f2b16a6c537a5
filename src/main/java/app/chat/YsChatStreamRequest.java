/*
 * Streams a chat reply for a prompt from the ys chat path on the configured web API host.
 * sendPrompt wraps the prompt in a JSON object and calls start. A JSONException is dropped, so
 * then nothing is sent or reported.
 */
package app.chat;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import network.WebConfig;

public class YsChatStreamRequest extends StreamRequest {

    public YsChatStreamRequest(Context context, StreamListener listener) {
        super(context, listener);
        this.host = WebConfig.getInstance().getUrl();
        this.path = "/cloud/apis/operatingtools/coze/chat/ys/stream";
    }

    public void sendPrompt(String prompt, String requestId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prompt", prompt);
            start(jsonObject.toString(), requestId);
        } catch (JSONException ignored) {

        }
    }
}
