/*
 * Tests ApiClient against a MockWebServer whose URL goes into the "api.base" property. The first
 * test shows that a base URL named in code is replaced by the property's server. The second shows
 * that the Authorization header is sent by one getRetrofit variant and not by the other, checked
 * through callers built on each. Answers come from ApiObserverTest's json() helper.
 */
package network;

import static org.junit.Assert.*;
import static network.ApiObserverTest.json;

import android.content.Context;

import app.content.BannerApi;
import app.content.BannerLoader;
import app.login.CaptchaLoginConfigPresenter;
import com.selveno.bdconnector.data.ConnectorDataUtil;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiClient's server address and token, through first-commit callers. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Every client built in these tests sends to this server instead of the base it names.
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void aServerTheCodeNamesIsReachedThroughTheApiBaseSetting() throws Exception {
        server.enqueue(json("{\"code\":200,\"data\":[]}"));
        // The request still reaches the mock server, at the banner path without the named base's
        // /cloud/apis/ prefix; blockingFirst waits for the answer.
        ApiClient.withBaseUrl(context, "https://api.example/cloud/apis/").getRetrofit(false, false)
                .create(BannerApi.class).getBanners("3", "north").blockingFirst();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The two getBanners arguments become the ids and region query values.
        assertEquals("/facade/app/elements/banners?ids=3&region=north", request.getPath());
    }

    @Test
    public void theStoredTokenGoesOnlyWhereTheCallerAsksForIt() throws Exception {
        // Stores the access token "tok-a" and the refresh token "tok-r".
        ConnectorDataUtil.saveTokens("tok-a", "tok-r", context);
        server.enqueue(json("{\"code\":200,\"data\":{}}"));
        // Answers are served in order: the captcha config request first, then the banners.
        server.enqueue(json("{\"code\":200,\"data\":[]}"));
        // getRetrofit() attaches the token, getRetrofit(false, false) does not.
        new CaptchaLoginConfigPresenter(context, null, null).loadCaptchaLoginConfig();
        // The stored access token is sent with the Bearer prefix.
        assertEquals("Bearer tok-a", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Authorization"));
        new BannerLoader(context, null).loadBanners("3", null);
        // The banner request carries no Authorization header at all.
        assertNull(server.takeRequest(5, TimeUnit.SECONDS).getHeader("Authorization"));
    }
}
