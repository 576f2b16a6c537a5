/*
 * Checks that the radio channel screen hands the program on air to the player service, and that
 * the service plays the channel's m3u8 address. Robolectric creates the service and registers it
 * for binding, and the screen is started through its static start from a plain caller activity.
 * The service start intent that the screen sends is then delivered to the service by hand. The
 * program answer holds one entry with the start and end timestamps shown.
 */
package com.selveno.bdlive.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import api.CircleServer;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.serviceplayer.LivePlayerService;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The radio channel's screen plays the program on air, the channel's HLS stream, in the player service. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityTest {
    /**
     * Set inside the test and shut down in tearDown.
     */
    private CircleServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theProgramOnAirPlaysTheChannelsHlsStream() throws Exception {
        server = new CircleServer().answer("/live/api/program/getNewProgram", CircleServer.ok("[{\"day\":\"\",\"time\":[\"全天\"],"
                + "\"name\":[\"音乐不间断\"],\"startTimeStamp\":[\"0\"],\"endTimeStamp\":[\"4102444800\"],\"pullDomain\":[\"\"]}]"));
        Application app = RuntimeEnvironment.getApplication();
        // The pull field is itself a JSON string holding the m3u8 address, which is why its quotes
        // are escaped twice.
        Domain radio = new Gson().fromJson("{\"id\":\"9001\",\"showName\":\"音乐广播\",\"types\":2,\"timeShiftDays\":3,"
                + "\"pull\":\"{\\\"m3u8\\\":\\\"http://127.0.0.1:9/fm/9001.m3u8\\\"}\"}", Domain.class);
        ArrayList<Domain> list = new ArrayList<>();
        list.add(radio);
        // The player service as Android runs it: created once, bound by the screen, then given the screen's start.
        LivePlayerService service = Robolectric.buildService(LivePlayerService.class).create().get();
        // Binding to LivePlayerService from the app yields this service's binder, so the screen
        // and the test share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LivePlayerService.class), service.onBind(null));
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BroadcastActivity.start(radio, list, caller, true);
        Intent open = shadowOf(caller).getNextStartedActivity();
        ActivityController<BroadcastActivity> screen = Robolectric.buildActivity(BroadcastActivity.class, open).setup();
        BroadcastActivity activity = screen.get();
        // The screen fills mIntent only after its load, so the test waits for it before reading
        // the started service.
        CircleServer.waitFor(() -> activity.mIntent != null);

        // Robolectric records service starts instead of running them, so onStartCommand is called
        // with that intent by hand.
        Intent play = shadowOf(app).getNextStartedService();
        service.onStartCommand(play, 0, 1);
        // The URI of the played media item must be the pull address from the channel.
        assertEquals("http://127.0.0.1:9/fm/9001.m3u8", service.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The player reports to the main looper until it is stopped.
        service.stop();
        // The screen is destroyed only after the player has stopped.
        screen.destroy();
    }
}
