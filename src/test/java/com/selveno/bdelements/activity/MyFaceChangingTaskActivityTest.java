/*
 * Runs the user's face-swap result list and its detail screen against a local MockWebServer whose
 * dispatcher answers by path. setUp points the app at the server through the api.base system
 * property before any activity is built, and tearDown clears it. The test loads one result and
 * taps it to get the detail Intent, then builds the detail screen from that Intent. It triggers
 * delete from the share sheet and checks both the finished result and the DELETE request the
 * server received. waitFor runs the main looper between polls, so callbacks posted to it by
 * network work can run.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import app.toast.ToastUtil;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's face-swap results, and deleting one from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFaceChangingTaskActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/operatingtools/api/faceSwapSource/getMyTask")) {
                    // The cover and link point back at this same server, so image loading stays
                    // local. The /t1.jpg path itself falls through to the 404.
                    String img = server.url("/t1.jpg").toString();
                    return json("{\"code\":200,\"data\":{\"records\":[{\"id\":\"t1\",\"type\":0,\"cover\":\"" + img
                            + "\",\"link\":\"" + img + "\"}]}}");
                }
                if (path.startsWith("/operatingtools/api/faceSwapSource/deleteFaceSwapTask")) {
                    return json("{\"code\":200}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 picks a free port, and the server's actual URL is read back on the next line.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        // Gives ToastUtil a context, since the screens under test may show toasts.
        ToastUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void aResultOpensAsTheUsersOwnItemWhichCanBeDeleted() throws Exception {
        MyFaceChangingTaskActivity list = Robolectric.buildActivity(MyFaceChangingTaskActivity.class).setup().get();
        RecyclerView tasks = list.findViewById(R.id.task_list);
        // The list fills only after the getMyTask response arrives, so its item count is polled.
        waitFor(() -> tasks.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list makes it create its row views; without this,
        // getChildAt(0) would have no row to click.
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tasks.layout(0, 0, 1080, 1920);

        tasks.getChildAt(0).performClick();

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FunServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // my is true because the detail was opened from the user's own list, and id is the
        // record's id, t1.
        assertTrue(detail.getBooleanExtra("my", false));
        assertEquals("t1", detail.getStringExtra("id"));

        FunServiceDetailActivity screen = Robolectric.buildActivity(FunServiceDetailActivity.class, detail).setup().get();
        // In the user's own mode, the share button is shown and the take-photo button hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.take_photo).getVisibility());
        screen.onShareItemClick(6, false);   // the share sheet's delete entry

        // Deletion goes through a network call, so the finish is awaited rather than checked at
        // once.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        RecordedRequest delete = null;
        // takeRequest waits for the next recorded request, so the loop reads requests in arrival
        // order and breaks at the first delete, skipping the list and image requests before it.
        for (RecordedRequest r; (r = server.takeRequest()) != null; ) {
            if (r.getPath().contains("deleteFaceSwapTask")) {
                delete = r;
                break;
            }
        }
        assertEquals("DELETE", delete.getMethod());
        // The body is a JSON array of ids, here holding only t1.
        assertEquals("[\"t1\"]", delete.getBody().readUtf8());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Polls for up to 5000 ms, idling the main looper and sleeping 10 ms between checks. It fails
     * with timed out once the deadline passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
