/*
 * Streams a chat reply from the fz chat path on the configured web API host. sendPrompt puts the
 * prompt into a JSON body and calls start. If building the JSON throws, the request is silently
 * skipped.
 */
package app.chat;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import network.WebConfig;

public class FzChatStreamRequest extends StreamRequest {

    public FzChatStreamRequest(Context context, StreamListener listener) {
        super(context, listener);
        this.host = WebConfig.getInstance().getUrl();
        this.path = "/cloud/apis/operatingtools/coze/chat/fz/stream";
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
