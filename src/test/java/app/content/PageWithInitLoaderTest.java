/*
 * Checks that PageWithInitLoader requests a tab's pages and delivers them parsed into a
 * PageWithInit, and that a parsed Page keeps its fields through a Parcel write and read. A single
 * enqueued answer carries init and two tabs: the first sets commended 2, the second sets config,
 * nav fields and an image ratio but leaves commended out. The test pumps the main looper until
 * onObject fills got or 5 s pass, then asserts on the request and the result.
 */
package app.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import androidx.activity.ComponentActivity;

import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's channels as MainPageFragment loads them. */
@RunWith(RobolectricTestRunner.class)
public class PageWithInitLoaderTest {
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
    public void theTabsPagesAndFirstPositionArriveAndAPageSurvivesAParcel() throws Exception {
        // config is a JSON string embedded in the JSON, hence the escaped quotes.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"code\":200,\"data\":{\"init\":1,\"tabs\":[{\"id\":1,\"type\":1,\"title\":\"要闻\",\"commended\":2},"
                        + "{\"id\":5,\"type\":3,\"config\":\"{\\\"link\\\":\\\"https://a.example\\\"}\",\"title\":\"网页\","
                        + "\"navType\":1,\"navImageNor\":\"n.png\",\"imageRatio\":2.5,\"navLogoStyle\":3}]}}"));
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // An array so the anonymous callback can hand out the result.
        PageWithInit[] got = new PageWithInit[1];

        new PageWithInitLoader(owner, owner, new PageWithInitLoader.PageWithInitCallback() {
            @Override public void onStarted() {}
            @Override public void onCompleted() {}
            @Override public void error(int code, String msg) {}
            @Override public void finish() {}

            @Override
            public void onObject(Object obj) {
                got[0] = (PageWithInit) obj;
            }
        }).loadPageWithInit(1);
        long end = System.currentTimeMillis() + 5000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The tab id given to loadPageWithInit arrives as the tabId query.
        assertEquals("/facade/app/tab/pageWithInit?tabId=1", server.takeRequest().getPath());
        assertEquals(1, got[0].getInit());
        assertEquals(2, got[0].getTabs().size());
        // The second tab, because it sets the most fields.
        Page page = got[0].getTabs().get(1);
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        Page copy = Page.CREATOR.createFromParcel(parcel);
        // The id comes back as a Long.
        assertEquals(Long.valueOf(5), copy.getId());
        assertEquals(3, copy.getType());
        assertEquals("{\"link\":\"https://a.example\"}", copy.getConfig());
        assertEquals(1, copy.getNavType());
        assertEquals(2.5, copy.getImageRatio(), 0);
        assertEquals(Integer.valueOf(3), copy.getNavLogoStyle());
        // commended, absent in the JSON, stays null after the parcel instead of turning into 0.
        assertNull(copy.getCommended());
    }
}
