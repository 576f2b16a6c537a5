/*
 * Gives UmengNotificationService two push bodies. A push with a title, a text and a url extra
 * becomes one notification whose tap intent opens OnlineNotifyActivity with that url. A push whose
 * extra holds no url adds no notification, so the count stays at 1.
 */
package com.galretix.yun.umeng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.galretix.yun.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push that arrives while the app runs becomes a notification that opens its link. */
@RunWith(RobolectricTestRunner.class)
public class UmengNotificationServiceTest {

    @Test
    public void aPlainPushIsPostedWithItsTitleTextAndLink() {
        // packageName is a static field, so this value stays set for any later test in the same
        // process.
        MyApplication.packageName = "com.galretix.yun";
        UmengNotificationService service = Robolectric.buildService(UmengNotificationService.class).create().get();
        service.onMessage(service, new Intent().putExtra("body",
                "{\"body\":{\"title\":\"通知\",\"text\":\"内容\"},\"extra\":{\"url\":\"https://www.portal.example/n\"}}"));
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent wrapped in the PendingIntent, which is the one a tap
        // would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OnlineNotifyActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://www.portal.example/n", tap.getStringExtra("url"));

        // A push with "extra" but no link is dropped.
        service.onMessage(service, new Intent().putExtra("body", "{\"body\":{\"title\":\"a\"},\"extra\":{}}"));
        // Still 1: the second push, with an empty extra, posted nothing.
        assertEquals(1, shadowOf(manager).size());
    }
}
