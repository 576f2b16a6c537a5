/*
 * Points the inherited StreamRequest host and path at the chat stream endpoint and sends each prompt
 * as a JSON object whose only field is prompt, tagged with the given session id.
 */
package app.home;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.StreamRequest;

/**
 * AI 对话客户端
 */
public class AiChatClient extends StreamRequest {

    public AiChatClient(Context context, StreamListener listener) {
        super(context, listener);
        this.host = "api.example";
        this.path = "/cloud/apis/operatingtools/coze/chat/stream";
    }

    public void sendPrompt(String content, String sessionId) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("prompt", content);
            start(jsonBody.toString(), sessionId);
        } catch (JSONException ignore) {
        }
    }
}
