/*
 * Sends NotificationClickReceiver the broadcasts for a dismissed and a tapped notification. post
 * puts a notification with a known id on a channel. A cancel with remoteid only removes that
 * notification. A tap while signed out opens MainActivity with the link and also removes the
 * notification. A tap after setLogin(true) opens LinkActivity directly.
 */
package com.galretix.yun.umeng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import app.session.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push notification's tap and dismissal, as the notification's broadcasts bring them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @After
    public void tearDown() {
        LoginManager.instance = null;
    }

    private void post(int id) {
        // On API 26 and up, a notification built with a channel id needs that channel; creating it
        // again with the same id on the second post is harmless.
        manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(id, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
    }

    @Test
    public void aTapOpensTheLinkForASignedInUserOrTheMainScreenAndEveryActionCancels() {
        post(7);
        // remoteid 7 matches the posted id, so the manager ends up empty and no screen is started.
        new NotificationClickReceiver().onReceive(app, new Intent("notification_cancelled").putExtra("remoteid", 7));
        assertEquals(0, shadowOf(manager).size());
        assertNull(shadowOf(app).getNextStartedActivity());

        post(8);
        new NotificationClickReceiver().onReceive(app, new Intent("notification_clicked")
                .putExtra("url", "https://www.portal.example/a").putExtra("remoteid", 8));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galretix.yun.MainActivity", main.getComponent().getClassName());
        assertEquals("https://www.portal.example/a", main.getStringExtra("url"));
        assertEquals(0, shadowOf(manager).size());

        // From here on the user counts as signed in; this tap carries no remoteid.
        LoginManager.getInstance(app).setLogin(true);
        new NotificationClickReceiver().onReceive(app, new Intent("notification_clicked")
                .putExtra("url", "https://www.portal.example/b"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdelements.activity.LinkActivity", page.getComponent().getClassName());
        assertEquals("https://www.portal.example/b", page.getStringExtra("url"));
    }
}
