/*
 * Tests how LoginTypePresenter.loadLoginType fetches the login type and stores its domain in
 * WebConfig, which decides the prefix that getLoginApiPre returns. setUp fixes the app host and
 * scene id and clears any domain. Each test queues a JSON answer and waits in awaitAnswer, which
 * first waits for the request count to rise and then idles the main looper for a while, because
 * the answer is handled there. The first test also shows that a type kept by LoginTypeData applies
 * as soon as the next load starts, and that a failed answer does not override it.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selveno.bdprofile.data.LoginTypeData;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import network.WebConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login type the app asks for at start (MyApplication), which picks the login host. */
@RunWith(RobolectricTestRunner.class)
public class LoginTypePresenterTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        WebConfig.getInstance().setUrl("api.media.example");
        WebConfig.getInstance().setSceneId("bdrm");
        // WebConfig is one shared instance, so the domain is cleared both before and after each
        // test to keep one test's host out of the next.
        WebConfig.getInstance().setLoginDomain(null);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        WebConfig.getInstance().setLoginDomain(null);
        server.shutdown();
    }

    @Test
    public void theServersTypeSetsTheLoginHostAndIsKeptForTheNextStart() throws Exception {
        // status 1 means the type is in use; the next test sends status 0 with the same domain.
        server.enqueue(json("{\"code\":200,\"data\":{\"status\":1,\"identifier\":0,\"domain\":\"d7\"}}"));
        load();
        assertEquals("/background/api/feign/getVersionIdentifier", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("https://bdrm.d7.apphost.example/cloud/apis/", WebConfig.getInstance().getLoginApiPre());

        // Next start: the kept type applies before the server answers, and a failed answer keeps it.
        WebConfig.getInstance().setLoginDomain(null);
        server.enqueue(json("{\"code\":500,\"msg\":\"busy\"}"));
        new LoginTypePresenter(context, null).loadLoginType();
        // Checked before the answer arrives, so this value can only come from the locally kept
        // type.
        assertEquals("https://bdrm.d7.apphost.example/cloud/apis/", WebConfig.getInstance().getLoginApiPre());
        // Two requests in total: the first load's and this one's.
        awaitAnswer(2);
        assertEquals("https://bdrm.d7.apphost.example/cloud/apis/", WebConfig.getInstance().getLoginApiPre());
        assertEquals("d7", LoginTypeData.getLocal(context).getDomain());
    }

    @Test
    public void aTypeThatIsNotInUseLeavesTheAppHost() throws Exception {
        server.enqueue(json("{\"code\":200,\"data\":{\"status\":0,\"identifier\":0,\"domain\":\"d7\"}}"));
        load();
        assertEquals("https://api.media.example/cloud/apis/", WebConfig.getInstance().getLoginApiPre());
    }

    private void load() throws InterruptedException {
        // Counts the requests already served, so the wait also works for a test's second load.
        int requests = server.getRequestCount() + 1;
        new LoginTypePresenter(context, null).loadLoginType();
        awaitAnswer(requests);
    }

    /** Waits for the request, then runs the main looper a while: the answer is handled there. */
    private void awaitAnswer(int requests) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Stops at the deadline without failing; the assertions that follow decide the outcome.
        while (server.getRequestCount() < requests && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // There is no callback to wait on, so 30 rounds of 10 ms give the answer time to be posted
        // and run on the looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
