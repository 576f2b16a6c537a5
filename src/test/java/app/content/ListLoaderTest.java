/*
 * Runs ListLoader against a dispatcher-driven MockWebServer that answers the page request with
 * three elements, two of element id 1 (banner_ids "5" and a single space) and one of id 6, and any
 * other request with the JSON in banners. Tests change banners or bannersFail before loading to
 * vary the banner answer. paths records every request path in arrival order, so a test can check
 * which banner requests were made. load runs the loader with a set-up ComponentActivity as owner
 * and pumps the main looper until finish is called.
 */
package app.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.selveno.bdbase.entity.Element;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's elements, with the banners of each banner element (id 1) filled in. */
@RunWith(RobolectricTestRunner.class)
public class ListLoaderTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new ArrayList<>();
    /**
     * The banner answer's data; a test may replace it, as with "null".
     */
    private String banners = "[{\"pic\":\"p\",\"link\":\"https://a.example\"}]";
    /**
     * When true, banner requests get a closed socket instead of an answer.
     */
    private boolean bannersFail = false;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // startsWith matches the path together with its query, such as ids=5.
                if (bannersFail && request.getPath().startsWith("/facade/app/elements/banners")) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                }
                // Each config is a JSON string inside the JSON, hence the double escaping; the
                // second banner element's banner_ids is a single space.
                String body = request.getPath().startsWith("/facade/app/elements/page")
                        ? "{\"code\":200,\"data\":[{\"elementid\":1,\"config\":\"{\\\"banner_ids\\\":\\\"5\\\"}\"},"
                        + "{\"elementid\":1,\"config\":\"{\\\"banner_ids\\\":\\\" \\\"}\"},{\"elementid\":6,\"config\":\"{}\"}]}"
                        : "{\"code\":200,\"data\":" + banners + "}";
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void bannerElementsGetTheirBannersAndBlankIdsAskForNone() throws Exception {
        List<Element> got = new ArrayList<>();
        // A throwaway finish counter; only load's wait reads it.
        load(got, new int[1]);

        assertEquals(3, got.size());
        // Only the first element, with id "5", gets its one banner; the blank id gets none and
        // element 6 is no banner element.
        assertEquals(1, got.get(0).getData().size());
        assertNull(got.get(1).getData());
        assertNull(got.get(2).getData());
        // Exactly two requests: the page, then one banner request for ids=5, so the blank id
        // caused no request.
        assertEquals(List.of("/facade/app/elements/page?pageId=1&type=0", "/facade/app/elements/banners?ids=5"), paths);
    }

    @Test
    public void aBannerAnswerWithoutDataStillDeliversTheListAndFinishesOnce() throws Exception {
        // data null in the banner answer.
        banners = "null";
        List<Element> got = new ArrayList<>();
        int[] finishes = {0};
        load(got, finishes);

        assertEquals(3, got.size());
        assertNull(got.get(0).getData());
        // finish still comes once, with the list delivered and the banner left null.
        assertEquals(1, finishes[0]);
    }

    @Test
    public void aBannerRequestThatFailsStillDeliversTheListAndFinishesOnce() throws Exception {
        // The banner request now fails at the socket.
        bannersFail = true;
        List<Element> got = new ArrayList<>();
        int[] finishes = {0};
        load(got, finishes);

        assertEquals(3, got.size());
        assertNull(got.get(0).getData());
        assertEquals(1, finishes[0]);
    }

    /** Loads page 1's elements into got and runs the main thread until finish is called, then once more. */
    private void load(List<Element> got, int[] finishes) throws Exception {
        // setup drives the activity to resumed, so it can serve as both context and lifecycle
        // owner.
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        new ListLoader(0, owner, owner, new ListLoader.ListCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onElementsLoaded(List elements) {
                got.addAll(elements);
            }

            @Override public void error(int errorCode, String msg) {}
            @Override public void onLoading() {}
            @Override public void finish() { finishes[0]++; }
        }).loadElements(1);
        // Unlike a failing wait, this gives up silently after 5 s and lets the assertions report.
        long end = System.currentTimeMillis() + 5000;
        while (finishes[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted after finish, so a second finish would be counted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
