package app.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galretix.yun.MainActivity;
import com.selveno.bdconnector.data.LocalData;

import java.util.Map;

import app.session.LoginManager;
import navigation.AppNavigator;
import notification.NotificationHelper;

/**
 * What the vendor push channels hand to the app (PushManager's listener). A pass-through message
 * (keys title, text, content, url) is shown as a notification and kept as the recent notice
 * (LocalData "notice": text, url, time), which the main screen shows as a popup when it opens
 * within a minute; a tap on the notification opens the url (OnlineNotifyActivity). handleToken
 * opens a link that a channel hands on: at once when signed in, else by the main screen after it
 * starts.
 */
public abstract class MessageHandler {

    public static void handleMessage(Context context, Map data) {
        String title = (String) data.get("title");
        String text = (String) data.get("text");
        if (TextUtils.isEmpty(text)) {
            text = (String) data.get("content");
        }
        String url = (String) data.get("url");
        LocalData.putString(context, "notice", "text", text);
        LocalData.putString(context, "notice", "url", url);
        LocalData.putString(context, "notice", "time", String.valueOf(System.currentTimeMillis()));
        NotificationHelper.showNotification(context, title, text, url);
    }

    public static void handleToken(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (LoginManager.getInstance(context).isLoggedIn()) {
            AppNavigator.openUrl(url, context);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("url", url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
