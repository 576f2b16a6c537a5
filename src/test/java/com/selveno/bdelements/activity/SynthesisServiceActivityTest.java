/*
 * Builds SynthesisServiceActivity against a MockWebServer whose dispatcher records every request
 * path. It answers the tab page list with three pages and every other path with two article
 * titles. The test waits for the tabs, for the request the hot voice page makes and for that
 * page's items. It then presses the read button and checks the list handed to
 * HotVoiceReadActivity. Here, waitFor advances the main looper's clock by 50 ms per round through
 * idle, rather than only running tasks already due.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdelements.fragment.HotVoiceFragment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

@RunWith(RobolectricTestRunner.class)
public class SynthesisServiceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds every request path in arrival order, so the test can check which endpoints were
     * called.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Pages -6 and -4 carry no type, while page 7 has type 999. Any other path,
                // including the ranking request, gets the two titles.
                String body = request.getPath().startsWith("/facade/app/tab/page")
                        ? "{\"code\":200,\"data\":[{\"id\":-6,\"title\":\"热点播报\"},{\"id\":7,\"type\":999,\"title\":\"无\"},{\"id\":-4,\"title\":\"搜索\"}]}"
                        : "{\"code\":200,\"data\":[{\"articleTitle\":\"第一条\"},{\"articleTitle\":\"第二条\"}]}";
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
    public void theServersPagesBecomeTabsAndTheHotVoiceTabReadsItsTitles() throws Exception {
        SynthesisServiceActivity activity = Robolectric.buildActivity(SynthesisServiceActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.synth_tab);

        // The page of an unknown type builds a blank page, which gets no tab.
        waitFor(() -> tabs.getTabCount() == 2);
        // The test sets no tab id, so tabId=9 is the one the activity requests by itself.
        assertTrue(paths.contains("/facade/app/tab/page?tabId=9"));
        // The hot voice page asks the ranking endpoint for ten items.
        waitFor(() -> paths.contains("/bdyyq/yqdata/api/ranking/shengAbstracts?size=10"));
        // Its items list must then hold the two served titles.
        waitFor(() -> hotVoice(activity) != null && hotVoice(activity).items.size() == 2);

        activity.findViewById(R.id.hot_voice_read).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotVoiceReadActivity.class.getName(), started.getComponent().getClassName());
        // The list travels as a Serializable extra, and the second item keeps the title served
        // second.
        List<?> titles = (List<?>) started.getSerializableExtra(HotVoiceReadActivity.EXTRA_LIST);
        assertEquals("第二条", ((DigitalServices) titles.get(1)).getArticleTitle());
    }

    /**
     * Returns null until the hot voice fragment has been added to the activity.
     */
    private static HotVoiceFragment hotVoice(SynthesisServiceActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotVoiceFragment) return (HotVoiceFragment) fragment;
        }
        return null;
    }

    /**
     * idleFor moves the main looper's clock on by 50 ms, so delayed posts falling within that
     * window also run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
