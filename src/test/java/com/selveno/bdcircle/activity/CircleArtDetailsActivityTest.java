/*
 * Runs CircleArtDetailsActivity against a local MockWebServer, whose base URL the app reads from
 * the "api.base" system property. It checks that the activity shows the title it was started with,
 * loads the first page of comments for the theme id, and sends a like when the like view is
 * tapped. Replies are queued in the order the requests are made: the comment list first, then the
 * like. waitFor idles the main looper until the views reflect each reply.
 */
package com.selveno.bdcircle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
public class CircleArtDetailsActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // This is set only after start so that url() carries the real port. tearDown clears it so
        // later tests in the same JVM do not use a stopped server.
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void showsTheCommentsAndLikesTheTheme() throws Exception {
        // MockWebServer serves queued replies in arrival order, so the list request must come
        // before the like request.
        server.enqueue(json("{\"code\":200,\"data\":{\"records\":[{\"id\":\"c1\",\"userName\":\"Li\",\"content\":\"好\"}]}}"));
        server.enqueue(json("{\"code\":200}"));
        // start is given the Application, so the started intent is recorded on the application's
        // shadow.
        CircleArtDetailsActivity.start(RuntimeEnvironment.getApplication(), 12, "春游", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CircleArtDetailsActivity activity = Robolectric.buildActivity(CircleArtDetailsActivity.class, intent).setup().get();
        assertEquals("春游", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView comments = activity.findViewById(R.id.lv_comments);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        // A row joins the user name and the content with a full-width colon: "Li" and "好" give
        // "Li：好".
        assertEquals("Li：好", comments.getAdapter().getItem(0));
        // takeRequest returns requests in arrival order, waiting up to 5 s; the first is the
        // comment list for id 12, page 1 of 20.
        RecordedRequest list = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/circle/api/theme/commentListApp?id=12&pageNum=1&pageSize=20", list.getPath());

        TextView like = activity.findViewById(R.id.tv_like);
        like.performClick();
        // The tap has only taken effect once the label changes to the liked text, which happens
        // after the reply is handled.
        waitFor(() -> "已赞".contentEquals(like.getText()));
        RecordedRequest liked = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/circle/api/theme/like", liked.getPath());
        // The numeric theme id 12 from start is sent as the JSON string "12".
        assertEquals("{\"id\":\"12\"}", liked.getBody().readUtf8());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After 5 seconds the assertion fails the test instead of letting the loop spin forever.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the main thread, where the activity applies the network
            // replies to its views.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
