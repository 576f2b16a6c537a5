package com.selveno.bdrobot.activity;

import android.content.Context;

import com.selveno.bdrobot.entity.MessageItem;

import app.chat.YsChatStreamRequest;

/**
 * The chat with the business-environment robot: the robot chat screen whose answers stream from
 * the "ys" chat of the web API host. Its chat is not kept: the history belongs to the bot-id robot.
 */
public class BusinessRobotActivity extends RobotActivity2 {

    public static void start(Context context, int flags) {
        context.startActivity(intent(context, BusinessRobotActivity.class, flags));
    }

    @Override
    void ask(String text, String id) {
        if (request == null) request = new YsChatStreamRequest(this, this);
        ((YsChatStreamRequest) request).sendPrompt(text, id);
    }

    @Override
    void loadHistory() {
    }

    @Override
    void save(MessageItem item) {
    }
}
