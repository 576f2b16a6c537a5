/*
 * Streams a chat reply from a fixed host, sending the prompt with the bot id from RobotConfig. It
 * extends StreamRequest directly, so a 202 counts as token expiry only if this host equals the web
 * API URL.
 */
package app.chat;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.robot.RobotConfig;

public class ChatStreamRequest extends StreamRequest{

    public ChatStreamRequest(Context context, StreamListener listener) {
        super(context, listener);
        host = "server.example";
        path = "/cloud/apis/ad-chat-coze/create";
    }

    public void sendPrompt(String prompt, String requestId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prompt", prompt);
            jsonObject.put("botId", RobotConfig.getInstance().getBotId());

            start(jsonObject.toString(), requestId);
        } catch (JSONException ignored) {

        }
    }
}
