package api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.toast.ToastUtil;

/**
 * The circle tests' server: a MockWebServer on 127.0.0.1 that the app reaches through api.base,
 * answering each path (without its query, or with it where an answer names one) with the JSON
 * given to answer, 404 otherwise, and keeping every request it got.
 */
public class CircleServer {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public CircleServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath().replaceFirst("\\?.*", "");
                String body = answers.getOrDefault(request.getPath(), answers.get(path));
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        // MyApplication hands ToastUtil its context at start; the screens' refusals toast through it.
        ToastUtil.setContext(RuntimeEnvironment.getApplication());
    }

    /** Answers path (such as "/circle/api/theme/page", or with its query for that request only) with json. */
    public CircleServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** The requests made to path (without query), in order. */
    public List<RecordedRequest> to(String path) {
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().replaceFirst("\\?.*", "").equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    public void shutdown() throws IOException {
        System.clearProperty("api.base");
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The text of the latest toast: ToastUtil shows it in its own view, a plain toast has text only. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(com.selveno.bdviews.R.id.message)).getText().toString();
    }

    /** A page of records, as the paged lists answer. */
    public static String page(String... records) {
        return "{\"code\":200,\"data\":{\"records\":[" + String.join(",", records) + "],\"total\":" + records.length + "}}";
    }

    public static String ok(String data) {
        return "{\"code\":200,\"msg\":\"成功\",\"data\":" + data + "}";
    }
}
