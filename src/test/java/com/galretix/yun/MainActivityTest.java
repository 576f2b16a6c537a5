package com.galretix.yun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galretix.yun.fragment.MyPageFragment;
import com.galretix.yun.fragment.TopTabCenterFragment;

import app.view.FragmentCreatorRegistry;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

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

/** The main screen: its five bottom tabs, the home channels from the server, tab switches, deep links. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();

    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Channels of a type that is registered but has no creator show as blank pages.
        FragmentCreatorRegistry.getInstance().addTypes(99);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/facade/app/tab/pageWithInit?tabId=1")) {
                    return json("{\"code\":200,\"data\":{\"init\":0,\"tabs\":["
                            + "{\"id\":101,\"type\":99,\"title\":\"推荐\",\"commended\":2,\"config\":\"{}\"},"
                            + "{\"id\":102,\"type\":99,\"title\":\"要闻\",\"commended\":1,\"config\":\"{}\"},"
                            + "{\"id\":103,\"type\":99,\"title\":\"本地\",\"commended\":0,\"config\":\"{}\"}]}}");
                }
                if (path.startsWith("/facade/app/tab/page?tabId=2")) {
                    return json("{\"code\":200,\"data\":[{\"id\":201,\"type\":99,\"title\":\"短视频\",\"config\":\"{}\"}]}");
                }
                return new MockResponse().setResponseCode(404);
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

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(0);
        return main;
    }

    @Test
    public void theMainScreenShowsItsTabs() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<String> tabs = texts(main.bottomTab);
        assertEquals(List.of("首页", "视频", "服务", "我的"), tabs);
        assertEquals(5, main.bottomTab.getChildCount());
        assertTrue(main.bottomTab.getChildAt(0).isSelected());
        assertTrue(main.homeFragment.isVisible());
    }

    @Test
    public void aCommandLinkInTheClipboardOpensItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("clip", "打开云查看 bdrm://open?id=3&url=https%3A%2F%2Fnews.example%2Fa%3Fb%3D1 复制本段");
        start(intent);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.toUri(0), opened.toUri(0).contains("news.example"));
    }

    @Test
    public void aTabClickShowsItsFragment() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.bottomTab.getChildAt(1).performClick();
        idle(0);
        assertEquals(2, main.currentTab);
        assertTrue(main.bottomTab.getChildAt(1).isSelected());
        assertFalse(main.bottomTab.getChildAt(0).isSelected());
        TopTabCenterFragment video = (TopTabCenterFragment) main.getSupportFragmentManager().findFragmentByTag(main.videoTag);
        assertTrue(video.isVisible());
        assertFalse(main.homeFragment.isVisible());
        assertEquals(2, video.tabId);
        for (int i = 0; i < 100 && video.titles == null; i++) idle(50);
        assertEquals(List.of("短视频"), texts(video.tabLayout));
    }

    @Test
    public void aDeepLinkOpensItsTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdrm://main?tab=5"));
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = start(link);
        assertEquals(5, main.currentTab);
        assertTrue(main.myFragment instanceof MyPageFragment);
        assertTrue(main.myFragment.isVisible());
        assertTrue(main.bottomTab.getChildAt(4).isSelected());
        assertNull(main.homeFragment);
    }
}
