/*
 * Builds the video channel through FragmentFactory for channel 7 and answers artlistNoElem with
 * pages of video records. The first test fills a full page of five. It checks that five were
 * requested, that the list still offers more, and that play marks a row as playing. The second
 * test turns a video's collection on and off through the adapter and checks the query of the
 * cancel request.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdviews.list.LoadingRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.view.FragmentFactory;

/** The video channel (page type 10): five videos a page, each row playing in place. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        ArticleSdkConfig.getInstance().init(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aFullPageOfFiveKeepsLoadingAndATapPlaysTheRow() throws Exception {
        String[] videos = new String[5];
        // Each video gets its own id, title and a URL on a local port, and every one has type 2.
        for (int i = 0; i < 5; i++) {
            videos[i] = "{\"clientContentId\":\"v" + i + "\",\"type\":2,\"title\":\"视频" + i + "\",\"url\":\"http://127.0.0.1:9/v" + i + ".mp4\"}";
        }
        server.answer("/cms/app/channel/artlistNoElem", page(videos));
        VideoFragment fragment = (VideoFragment) FragmentFactory.createFragment(3, 10, "{\"ids\":7}", 0);
        ArticleFragmentTest.host(fragment);
        LoadingRecyclerView list = fragment.getView().findViewById(R.id.videolist);
        settle(() -> fragment.adapter.getItemCount() == 5);
        String body = server.to("/cms/app/channel/artlistNoElem").get(0).getBody().readUtf8();
        // The body asks for a page size of 5, and channelid comes from the ids value of the
        // config.
        assertTrue(body, body.contains("\"size\":5") && body.contains("\"channelid\":7"));
        // A page as full as the requested size leaves the list in LOAD_MORE, ready to ask for the
        // next page.
        assertEquals(LoadingRecyclerView.LOAD_MORE, list.getLoadState());

        // play is called on the adapter directly, without a tap on the row.
        fragment.adapter.play(1);
        assertEquals(1, fragment.adapter.getPlayingPosition());
    }

    @Test
    public void aCollectedVideoIsTakenOutOfTheCollectionByTheNextToggle() throws Exception {
        // The record carries a divcol value. The collect and cancel paths both answer with a code
        // 200 body.
        server.answer("/cms/app/channel/artlistNoElem", page("{\"clientContentId\":\"v0\",\"divcol\":\"202512\",\"type\":2,\"title\":\"视频\"}"))
                .answer("/cms-kafka/app/acitve/collect", "{\"code\":200,\"msg\":\"success\"}")
                .answer("/cms-kafka/app/acitve/collectCancel", "{\"code\":200,\"msg\":\"success\"}");
        VideoFragment fragment = (VideoFragment) FragmentFactory.createFragment(3, 10, "{\"ids\":7}", 0);
        ArticleFragmentTest.host(fragment);
        settle(() -> fragment.adapter.getItemCount() == 1);

        fragment.adapter.toggleCollect(0);
        // Each toggle is awaited until the item flips, so the second toggle starts from the
        // collected state.
        settle(() -> fragment.adapter.getItem(0).isCollected());
        fragment.adapter.toggleCollect(0);
        settle(() -> !fragment.adapter.getItem(0).isCollected());
        // The cancel query carries both the content id and the record's divcol.
        assertEquals("/cms-kafka/app/acitve/collectCancel?id=v0&divcol=202512",
                server.to("/cms-kafka/app/acitve/collectCancel").get(0).getPath());
    }
}
