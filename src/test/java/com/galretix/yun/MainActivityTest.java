/*
 * Drives MainActivity under Robolectric against a MockWebServer whose dispatcher answers by path
 * prefix. It serves home channels, the video, TV and service tab pages, TV channels, an auth
 * answer and a programme guide, and returns 404 for anything else. Tests start the activity from
 * an intent, then alternate short sleeps with idling the main looper until views built from
 * network answers appear. They read visible text with texts and count views of a class with count.
 * The offline flag makes every answer a dropped connection.
 */
package com.galretix.yun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretix.yun.fragment.MainPageFragment;
import com.galretix.yun.fragment.MyPageFragment;
import com.google.gson.Gson;
import com.selveno.bdbase.fragment.BaseFragmentTest;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.fragment.ActivityLiveFragment;
import com.selveno.bdlive.fragment.ActivityLiveFragment2;
import com.selveno.bdlive.fragment.LiveFragment2;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.galretix.yun.fragment.TopTabCenterFragment;

import app.view.FragmentCreatorRegistry;
import app.view.FragmentFactory;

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
import org.robolectric.RuntimeEnvironment;

/** The main screen: its five bottom tabs, the home channels from the server, tab switches, deep links. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads it on the server's thread while the test thread sets
     * it.
     */
    private volatile boolean offline;

    /**
     * Sleeps first so IO threads can post their answers, then runs all tasks queued on the main
     * looper; an interrupt fails the test.
     */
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
                // Checked first, so while offline every path, known or not, drops the connection.
                if (offline) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                }
                // One article; its clientContentId c1 and divcol 2025 reappear at the end of the
                // url the home test expects when the article is tapped.
                if (path.startsWith("/cms/app/channel/artlistNoElem")) {
                    return json("{\"code\":200,\"data\":{\"total\":1,\"records\":[{\"id\":\"a1\",\"clientContentId\":\"c1\",\"title\":\"图书馆今日开放\","
                            + "\"divcol\":\"2025\",\"publishedTime\":1766040000000,\"readedNum\":9,\"type\":0,\"channelId\":101}]}}");
                }
                // Three home channels with commended 2, 1 and 0; the home test expects the one
                // with 0 to stay out. Type 99 is the type registered in setUp that has no creator.
                if (path.startsWith("/facade/app/tab/pageWithInit?tabId=1")) {
                    return json("{\"code\":200,\"data\":{\"init\":0,\"tabs\":["
                            + "{\"id\":101,\"type\":1,\"title\":\"推荐\",\"commended\":2,\"config\":\"{\\\"channelId\\\":101}\"},"
                            + "{\"id\":102,\"type\":99,\"title\":\"要闻\",\"commended\":1,\"config\":\"{}\"},"
                            + "{\"id\":103,\"type\":99,\"title\":\"本地\",\"commended\":0,\"config\":\"{}\"}]}}");
                }
                // Video tab: a blank page and a type-25 live page configured by LIVE_PAGE.
                if (path.startsWith("/facade/app/tab/page?tabId=2")) {
                    return json("{\"code\":200,\"data\":[{\"id\":201,\"type\":99,\"title\":\"短视频\",\"config\":\"{}\"},"
                            + "{\"id\":202,\"type\":25,\"title\":\"直播\",\"config\":" + LIVE_PAGE + "}]}");
                }
                // TV tab: a type-11 channel page with a programme guide, and a type-29 replay page
                // with the same live config.
                if (path.startsWith("/facade/app/tab/page?tabId=3")) {
                    return json("{\"code\":200,\"data\":[{\"id\":301,\"type\":11,\"title\":\"电视\",\"config\":"
                            + "\"{\\\"tv\\\":\\\"1\\\",\\\"tvProgram\\\":1,\\\"channels\\\":\\\"101\\\",\\\"channelNames\\\":\\\"推荐\\\"}\"},"
                            + "{\"id\":302,\"type\":29,\"title\":\"回看\",\"config\":" + LIVE_PAGE + "}]}");
                }
                // Service tab: one page whose config carries a web link.
                if (path.startsWith("/facade/app/tab/page?tabId=10")) {
                    return json("{\"code\":200,\"data\":[{\"id\":1001,\"type\":3,\"title\":\"便民服务\","
                            + "\"config\":\"{\\\"link\\\":\\\"https://app.portal.example/pages/service\\\"}\"}]}");
                }
                // Two TV channels, 11 and 12; the TV test expects two entries in the channel list.
                if (path.startsWith("/live/api/domain/getGroupDomain?groupId=1")) {
                    return json("{\"code\":200,\"data\":[" + channel("11", "综合频道") + "," + channel("12", "新闻频道") + "]}");
                }
                // data is itself a JSON string holding a pull key and a refer value; the playback
                // test expects an auth_key query on the played URL.
                if (path.startsWith("/live/api/domain/getOauth")) {
                    return json("{\"code\":200,\"data\":\"{\\\"pullKey\\\":\\\"k\\\",\\\"refer\\\":\\\"live.example\\\"}\"}");
                }
                // Times are in seconds relative to now, so the guide always holds a past programme
                // (two hours ago to one hour ago) and a current one (one hour ago to one hour
                // ahead). The playback test sees these labelled 回看 and 直播.
                if (path.startsWith("/live/api/program/getNewProgram")) {
                    long now = System.currentTimeMillis() / 1000;
                    return json("{\"code\":200,\"data\":[{\"day\":\"\",\"time\":[\"06:00\",\"全天\"],\"name\":[\"早间新闻\",\"今日直播\"],"
                            + "\"startTimeStamp\":[\"" + (now - 7200) + "\",\"" + (now - 3600) + "\"],"
                            + "\"endTimeStamp\":[\"" + (now - 3600) + "\",\"" + (now + 3600) + "\"],\"pullDomain\":[\"\",\"\"]}]}");
                }
                // Any other path gets a 404, so an unexpected request fails in the app instead of
                // waiting on the server.
                return new MockResponse().setResponseCode(404);
            }
        });
        // The dispatcher is set before start, so it handles the very first request.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    /** The config of a type-25/29 live page: its three categories. */
    private static final String LIVE_PAGE = "\"{\\\"activity\\\":{\\\"type\\\":1,\\\"title\\\":\\\"活动直播\\\",\\\"id\\\":\\\"a1\\\"},"
            + "\\\"slow\\\":{\\\"type\\\":2,\\\"title\\\":\\\"慢直播\\\"},\\\"publish\\\":{\\\"type\\\":3,\\\"title\\\":\\\"发布会\\\"}}\"";

    /** A TV channel: its stream in pull, as {"m3u8":…}. */
    private static String channel(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"types\":0,\"timeShiftDays\":3,"
                + "\"pull\":\"{\\\"m3u8\\\":\\\"https://live.example/tv/" + id + ".m3u8\\\"}\"}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped together with all its children, so
     * text in hidden tabs or pages is never collected.
     */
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
        // setup runs the activity through create, start and resume; idle(0) then runs what those
        // steps posted, without sleeping.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(0);
        return main;
    }

    @Test
    public void theMainScreenShowsItsTabs() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<String> tabs = texts(main.bottomTab);
        // Four texts from five tab children: one child contributes no visible non-empty text.
        assertEquals(List.of("首页", "视频", "服务", "我的"), tabs);
        assertEquals(5, main.bottomTab.getChildCount());
        assertTrue(main.bottomTab.getChildAt(0).isSelected());
        assertTrue(main.homeFragment.isVisible());
    }

    private static int count(View view, Class<?> type) {
        // The view itself counts when it matches, then every descendant is added.
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    private static List<String> homeTexts(MainActivity main, String awaited) {
        // Polls up to 100 times at 50 ms, about five seconds, and returns the texts either way, so
        // a missing text shows up as a failed assertion.
        for (int i = 0; i < 100 && !texts(main.homeFragment.outLayout).contains(awaited); i++) idle(50);
        return texts(main.homeFragment.outLayout);
    }

    @Test
    public void theHomeTabShowsTheServedChannelsAndArticlesWithNoErrorView() throws Exception {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<String> shown = homeTexts(main, "图书馆今日开放");
        assertTrue(shown.toString(), shown.containsAll(List.of("推荐", "要闻", "图书馆今日开放")));
        assertFalse("a channel the server does not commend stays out", shown.contains("本地"));
        assertEquals(0, count(main.homeFragment.outLayout, NetErrView.class) + count(main.homeFragment.outLayout, BusyConnectView.class));
        int loads = 0;
        // Drains every recorded request to count home channel loads; exactly one load must be
        // made.
        for (int i = server.getRequestCount(); i > 0; i--) {
            if (server.takeRequest().getPath().startsWith("/facade/app/tab/pageWithInit")) loads++;
        }
        assertEquals(1, loads);

        // The first row is article c1, whose tap must start an activity with a url ending in its
        // id and divcol.
        RecyclerView list = main.homeFragment.outLayout.findViewById(com.selveno.bdarticles.R.id.artlist);
        list.getChildAt(0).performClick();
        String page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(page, page.endsWith("?id=c1&divcol=2025"));
    }

    @Test
    public void aFailedHomeRequestShowsTheNetErrorViewWhoseRetryLoadsTheChannels() {
        offline = true;
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainPageFragment home = main.homeFragment;
        // Waits up to about five seconds for the error view to appear.
        for (int i = 0; i < 100 && count(home.outLayout, NetErrView.class) == 0; i++) idle(50);
        assertEquals(1, count(home.outLayout, NetErrView.class));
        assertEquals(0, count(home.outLayout, BusyConnectView.class));
        // Back online before the retry, so the retry's request gets the channels.
        offline = false;
        home.outLayout.findViewById(com.selveno.bdviews.R.id.net_err_retry).performClick();
        assertTrue(homeTexts(main, "图书馆今日开放").contains("推荐"));
        assertEquals(0, count(home.outLayout, NetErrView.class));
    }

    @Test
    public void theUsersChannelChoiceReplacesTheHomeChannels() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        homeTexts(main, "图书馆今日开放");
        main.homeFragment.plusButton.performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelEditActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList<Page> chosen = new ArrayList<>(List.of(new Gson().fromJson(
                "{\"id\":103,\"type\":99,\"title\":\"本地\",\"commended\":1,\"config\":\"{}\"}", Page.class)));
        // Returns result code 200 with the chosen list under mychannels; afterwards only 本地 must
        // be in the tab strip, though the server did not commend it.
        shadowOf(main).receiveResult(edit, 200, new Intent().putParcelableArrayListExtra("mychannels", chosen));
        idle(0);
        assertEquals(List.of("本地"), texts(main.homeFragment.tabLayout));
    }

    @Test
    public void aCommandLinkInTheClipboardOpensItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A bdrm link between other text, with a percent-encoded url parameter; the started intent
        // must mention its host news.example.
        intent.putExtra("clip", "打开云查看 bdrm://open?id=3&url=https%3A%2F%2Fnews.example%2Fa%3Fb%3D1 复制本段");
        start(intent);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.toUri(0), opened.toUri(0).contains("news.example"));
    }

    /**
     * Clicks a bottom tab, finds its fragment by the tag MainActivity gives it, waits until its
     * titles are loaded, then idles 200 ms more so its pages are built.
     */
    private TopTabCenterFragment showTab(MainActivity main, int index, String tag) {
        main.bottomTab.getChildAt(index).performClick();
        idle(0);
        TopTabCenterFragment tab = (TopTabCenterFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        for (int i = 0; i < 100 && tab.titles == null; i++) idle(50);
        idle(200);
        assertTrue(tab.isVisible());
        return tab;
    }

    @Test
    public void theVideoTvAndServiceTabsShowTheirPages() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TopTabCenterFragment video = showTab(main, 1, main.videoTag);
        // Bottom child 1 maps to currentTab 2, so tab numbers and child positions differ by one;
        // tab 5 is child 4 in the deep-link test.
        assertEquals(2, main.currentTab);
        assertTrue(main.bottomTab.getChildAt(1).isSelected());
        assertFalse(main.homeFragment.isVisible());
        assertEquals(List.of("短视频", "直播"), texts(video.tabLayout));
        assertTrue(video.fragments.get(1) instanceof ActivityLiveFragment);
        assertTrue(texts(video.fragments.get(1).requireView()).containsAll(List.of("活动直播", "慢直播", "发布会")));

        TopTabCenterFragment tv = showTab(main, 2, main.tvTag);
        assertEquals(List.of("电视", "回看"), texts(tv.tabLayout));
        LiveFragment2 channels = (LiveFragment2) tv.fragments.get(0);
        // The two channels from getGroupDomain.
        assertEquals(2, channels.tvProgramView.programList.getAdapter().getItemCount());
        assertTrue(tv.fragments.get(1) instanceof ActivityLiveFragment2);

        TopTabCenterFragment service = showTab(main, 3, main.serviceTag);
        assertEquals(List.of("便民服务"), texts(service.tabLayout));
        assertNotNull(service.fragments.get(0).requireView().findViewById(com.selveno.bdelements.R.id.web));
    }

    @Test
    public void aLivePageWithoutItsPublishSectionStillOpensItsThirdCategory() {
        Bundle args = new Bundle();
        // Has activity and slow sections but no publish section.
        args.putString(FragmentFactory.keyConfig, "{\"activity\":{\"type\":1,\"id\":\"act1\"},\"slow\":{\"type\":2,\"id\":\"act2\"}}");
        ActivityLiveFragment live = ActivityLiveFragment.newInstance(args);
        Robolectric.buildActivity(BaseFragmentTest.HostActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.custom, live).commitNow();
        live.typeLayout3.performClick();
        // Tapping the third category still selects index 2.
        assertEquals(2, live.selectedIndex);
    }

    @Test
    public void aTvChannelTapOpensItsGuideAndAProgrammeTapHandsItsStreamToThePlayer() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView list = ((LiveFragment2) showTab(main, 2, main.tvTag).fragments.get(0)).tvProgramView.programList;
        // Gives the list a real size so its rows are laid out and exist as children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1000);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, opened).setup().get();
        RecyclerView rows = null;
        // Polls up to about five seconds for LiveActivity's programme list to appear.
        for (int i = 0; i < 100 && rows == null; i++) {
            idle(50);
            rows = live.findViewById(com.selveno.bdlive.R.id.program_list);
        }
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 1000);
        // Two guide rows, each showing time, name and state: the past programme reads 回看 and the
        // current one 直播.
        assertEquals(List.of("06:00", "早间新闻", "回看", "全天", "今日直播", "直播"), texts(rows));
        // Tapping the first row hands channel 11's stream to the player with an auth_key query
        // appended.
        rows.getChildAt(0).performClick();
        String url = (String) live.videoView.getDataSourceObject();
        assertTrue(url, url.startsWith("https://live.example/tv/11.m3u8?auth_key="));
    }

    @Test
    public void aDeepLinkOpensItsTab() {
        // tab=5 opens the My page, which is bottom child 4.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdrm://main?tab=5"));
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = start(link);
        assertEquals(5, main.currentTab);
        assertTrue(main.myFragment instanceof MyPageFragment);
        assertTrue(main.myFragment.isVisible());
        assertTrue(main.bottomTab.getChildAt(4).isSelected());
        // Starting on tab 5 creates no home fragment until the home tab is chosen.
        assertNull(main.homeFragment);
        // Switching to home and back must show the same My page again, with home hidden.
        main.bottomTab.getChildAt(0).performClick();
        idle(0);
        main.bottomTab.getChildAt(4).performClick();
        idle(0);
        assertTrue("the My page shows again when chosen again", main.myFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());
    }
}
