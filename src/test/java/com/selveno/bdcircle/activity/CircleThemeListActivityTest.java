/*
 * Starts CircleThemeListActivity with a circle id and list type against a local MockWebServer,
 * whose base URL the app reads from "api.base". It checks the JSON body of the list request for
 * each list type, how rows are labelled, and which screen a tapped row opens with which extras.
 * start builds the activity from an intent carrying the extras it reads, and waitFor idles the
 * main looper until the queued reply has reached the list.
 */
package com.selveno.bdcircle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.selveno.bdcircle.R;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleThemeListActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void listsTheCircleArticlesAndOpensArticlesAndVideos() throws Exception {
        // The first record has a title. The second has no title, only content and a video cover,
        // which exercises both the row label and the video route.
        server.enqueue(json("{\"code\":200,\"data\":{\"records\":["
                + "{\"id\":\"31\",\"divcol\":\"d1\",\"title\":\"春游\"},"
                + "{\"id\":\"32\",\"divcol\":\"d2\",\"content\":\"短片\",\"videoCover\":\"https://img.example/c.jpg\"}]}}"));
        // With list type 3 the body below must hold cover 1 and video -1, while type 4 in the next
        // test gives cover -1.
        CircleThemeListActivity activity = start(3);
        ListView list = activity.findViewById(R.id.lv_themes);
        waitFor(() -> list.getAdapter().getCount() == 2);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/circle/api/theme/list", request.getPath());
        String body = request.getBody().readUtf8();
        // Passing the body as the assertion message makes a failure print what was actually sent.
        // The "id" extra "12" arrives in the body as circleId.
        assertTrue(body, body.contains("\"circleId\":\"12\"") && body.contains("\"cover\":1")
                && body.contains("\"video\":-1") && body.contains("\"pageNum\":1"));
        // A theme without a title is listed by its text.
        assertEquals("短片", list.getAdapter().getItem(1));

        // Position 0 is the titled record, which opens the article details screen with the
        // record's id.
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleArtDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("31", article.getStringExtra("id"));
        // The second record, the one with a video cover, opens CircleVideoActivity with both its
        // id and its divcol.
        list.performItemClick(null, 1, 1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("32", video.getStringExtra("id"));
        assertEquals("d2", video.getStringExtra("divcol"));
    }

    @Test
    public void listTypeFourAsksForAllThemes() throws Exception {
        // An empty page is enough here, since only the request body is checked.
        server.enqueue(json("{\"code\":200,\"data\":{\"records\":[]}}"));
        start(4);
        // No waitFor is needed: takeRequest itself blocks for up to 5 s until the list request
        // arrives.
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body, body.contains("\"cover\":-1") && body.contains("\"circleId\":\"12\""));
    }

    private static CircleThemeListActivity start(int listType) {
        // The id goes in as a String, while listType is an int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleThemeListActivity.class)
                .putExtra("id", "12").putExtra("listType", listType).putExtra("title", "圈子");
        return Robolectric.buildActivity(CircleThemeListActivity.class, intent).setup().get();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 5 second limit, after which the assertion fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Answers come back on other threads and update the views through posted main-thread
            // tasks, which idle runs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
