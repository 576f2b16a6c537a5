/*
 * Points the inherited ChatEvents host and path at the chat stream endpoint and sends each prompt
 * as a JSON object whose only field is prompt, tagged with the given session id.
 */
package app.home;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import base.ChatEvents;

/**
 * AI 对话客户端
 */
public class AiChatClient extends ChatEvents {

    public AiChatClient(Context context, ChatEventListener listener) {
        super(context, listener);
        this.host = "api.example";
        this.path = "/cloud/apis/operatingtools/coze/chat/stream";
    }

    public void sendPrompt(String content, String sessionId) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("prompt", content);
            send(jsonBody.toString(), sessionId);
        } catch (JSONException ignore) {
        }
    }
}
