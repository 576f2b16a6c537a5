/*
 * Starts LivePlayerService with two play items and a starting index, binds to it, and records the
 * index changes its binder listener receives. The single test follows one session: the start
 * command plays the given item under a foreground notification titled with its name, a binder call
 * moves to the other item, and stopping through NotifyManager ends the service, drops its player
 * and clears every notification.
 */
package com.selveno.bdlive.serviceplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdlive.entity.LivePlayItem;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.notify.NotifyPlayerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The audio channel's background player: the chosen program plays under a notification until a screen stops it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerServiceTest {

    /**
     * Each item's resource path is built from its name, so items differ only in name and live
     * flag.
     */
    private static LivePlayItem item(String name, boolean live) {
        LivePlayItem item = new LivePlayItem();
        item.setName(name);
        item.setLive(live);
        item.setResource("http://127.0.0.1:9/fm/" + name + ".mp3");
        return item;
    }

    @Test
    public void playsTheChosenProgramUnderANotificationUntilAScreenStopsIt() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<LivePlayItem> items = new ArrayList<>();
        items.add(item("morning", false));
        items.add(item("now", true));
        Intent intent = new Intent(app, LivePlayerService.class)
                .putExtra(LivePlayerService.EXTRA_ITEMS, items)
                .putExtra(LivePlayerService.EXTRA_INDEX, 1);
        // Only created, not yet started, so the listener can be attached before the start command
        // delivers the first index change.
        ServiceController<LivePlayerService> controller = Robolectric.buildService(LivePlayerService.class, intent).create();
        LivePlayerService service = controller.get();
        LivePlayerService.PlayerBinder binder = (LivePlayerService.PlayerBinder) service.onBind(intent);
        List<String> calls = new ArrayList<>();
        binder.setListener(new NotifyPlayerService.PlayerListener() {
            @Override
            public void onIndexChanged(int index, boolean limited) {
                calls.add(index + " " + limited);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onProgress(long position, long duration, long buffered) {
            }
        });
        // Delivers the intent's items and index 1 to the service.
        controller.startCommand(0, 1);

        // Index 1 is the live item and arrives with limited true; after setMusic(0) the non-live
        // item arrives with limited false.
        assertEquals(List.of("1 true"), calls);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("now", shown.extras.getString(Notification.EXTRA_TITLE));

        binder.setMusic(0);
        assertEquals(List.of("1 true", "0 false"), calls);

        // Stopped through the NotifyManager singleton, not the service; the three assertions that
        // follow check the service stopped itself, its player is null and no notification is left.
        NotifyManager.getInstance(app).stop();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.player);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
