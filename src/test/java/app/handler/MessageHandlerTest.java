/*
 * Hands MessageHandler.handleMessage a push payload of title, content and url, then reads the
 * posted notification back through Robolectric's NotificationManager shadow. The payload's content
 * becomes the notification text, and the intent behind the notification's tap opens the notify
 * activity with the payload's url as its "url" extra.
 */
package app.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message becomes a notification whose tap opens the message's link. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void aPushedMessagesNotificationOpensItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        data.put("title", "通知");
        data.put("content", "社区图书馆今日开放");
        data.put("url", "https://app.portal.example/news/1");
        MessageHandler.handleMessage(app, data);

        // The first notification posted, expected to be the one this message produced.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("社区图书馆今日开放", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the Intent the tap's PendingIntent was built from.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.galretix.yun.umeng.OnlineNotifyActivity", tap.getComponent().getClassName());
        assertEquals("https://app.portal.example/news/1", tap.getStringExtra("url"));
    }
}
