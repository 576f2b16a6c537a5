/*
 * Tests IntegralTaskUtil.completeMission against a MockWebServer whose URL is put into the
 * "api.base" system property. Each test first stores an IntegralConfig in IntegralStore, because
 * completeMission checks the stored mission by id before sending anything. After a successful
 * answer, the store holds the raised count and the completed flag. LoginManager's static instance
 * is reset around each test so that login state set here does not carry over.
 */
package integral.reward;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.selveno.bdintegral.data.IntegralStore;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.LoginManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mission completion: the server is told of an open mission, whose count then grows up to its limit. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTaskUtilTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the application; setUp clears it so missions from earlier tests are gone.
     */
    private final IntegralStore store = new IntegralStore(app);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the property below carries the real URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        // Clearing the singleton makes getInstance build a fresh one for this test.
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
        store.clear();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        LoginManager.instance = null;
        server.shutdown();
    }

    private void stored(String json) {
        // Parses the JSON into IntegralConfig the same way a server answer would be read.
        store.save(new Gson().fromJson(json, IntegralConfig.class));
    }

    @Test
    public void theLastAllowedCompletionMarksTheMissionComplete() throws Exception {
        // completeNum 2 against toplimit 3 leaves one completion before the limit.
        stored("{\"id\":7,\"type\":6,\"title\":\"发布动态\",\"completeNum\":2,\"toplimit\":3}");
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":200,\"data\":5}"));
        IntegralTaskUtil.completeMission(app, 7, "a1", "d1");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The query carries the mission id, the two string arguments as aid and divcol, and
        // type=1.
        assertEquals("/operatingtools/app/inmissions/complete?id=7&aid=a1&divcol=d1&type=1", request.getPath());
        // The store is updated asynchronously; this polls until the completed flag turns true.
        waitFor(() -> store.getConfig(7).blockingGet().getCompleted());
        // The count went from 2 to 3, equal to toplimit, which is why the mission reads completed.
        assertEquals(Integer.valueOf(3), store.getConfig(7).blockingGet().getCompleteNum());
    }

    @Test
    public void aCompletedMissionIsNotSentAgain() throws Exception {
        // Already completed at 3 of 3, so no request may reach the server within 300 ms.
        stored("{\"id\":8,\"type\":6,\"title\":\"发布动态\",\"completeNum\":3,\"toplimit\":3,\"completed\":true}");
        IntegralTaskUtil.completeMission(app, 8, "a1", "d1");
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void signedOutNothingIsSent() throws Exception {
        // Signed out, an open mission (0 of 3) still sends nothing.
        LoginManager.getInstance(app).setLogin(false);
        stored("{\"id\":9,\"type\":6,\"title\":\"发布动态\",\"completeNum\":0,\"toplimit\":3}");
        IntegralTaskUtil.completeMission(app, 9, "a1", "d1");
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Polls every 10 ms and idles the main looper each round so that posted results run; fails
     * after 5 seconds.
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
