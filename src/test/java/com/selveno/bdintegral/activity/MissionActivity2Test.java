/*
 * Checks the second mission screen with a bare MockWebServer rather than CircleServer. The
 * api.base system property points the app at that server, and a single queued JSON response,
 * wrapped in its code and data envelope, answers the first request. The screen is opened through
 * its start helper, and a hand-written loop then idles the main looper until the list fills.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.selveno.bdintegral.R;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The second mission screen: each mission with how often it is done of its limit. */
@RunWith(RobolectricTestRunner.class)
public class MissionActivity2Test {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // api.base is set before the screen sends its request; tearDown clears it so later tests
        // do not reach this stopped server.
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void listsTheMissionsWithTheirCounts() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":200,\"data\":[{\"id\":1,\"type\":12,\"title\":\"看视频\",\"completeNum\":1,\"toplimit\":3}]}"));
        // start is given the application and the new-task flag; the intent it starts is read back
        // from the application's shadow and used to build the screen.
        MissionActivity2.start(app, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(MissionActivity2.class, intent).setup().get().findViewById(R.id.mission_list);
        // Five-second deadline; each pass runs the main looper's queued tasks so the response can
        // reach the adapter, then sleeps 10 ms so the network thread can progress.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The row text is the title, two spaces, then completeNum over toplimit, here 1/3.
        assertEquals("看视频  1/3", list.getAdapter().getItem(0));
        // takeRequest returns the first recorded request, which must be the missions path.
        assertEquals("/operatingtools/app/inmissions/missions", server.takeRequest().getPath());
    }
}
