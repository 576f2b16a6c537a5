/*
 * Holds the helpers the other fragment and activity tests share, and tests a channel's article
 * list and the search results. Host gives fragments a screen, host adds one to it, row lays out a
 * list and returns a row holder, settle runs the main looper until a condition holds, and articles
 * builds JSON records. Each test serves answers on a CircleServer, builds the fragment and waits
 * with settle. It then checks the requests and the screen a tap opens.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.activity.LinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.view.FragmentCreatorRegistry;
import app.view.FragmentFactory;

/** A channel's article list (page type 1) and the search results built for SearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {
    /** The screen the article pages are shown in, as MainActivity's tabs show them. */
    public static class Host extends BaseActivity {
        /**
         * The FrameLayout with android.R.id.custom is the container that host adds fragments into.
         */
        @Override
        public void initView() {
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        // The SDK config is set up for each test with the application from a Host that is built
        // but not started.
        ArticleSdkConfig.getInstance().init(null, Robolectric.buildActivity(Host.class).get().getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    public static Host host(BaseFragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists by the time host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        return host;
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows. Without
        // that, findViewHolderForAdapterPosition can return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Runs the main looper, its clock too (refresh animations post with delays), until condition holds. */
    public static void settle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The limit is 30 seconds of wall-clock time; once it has passed, the assert fails the
        // test with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the paused main looper's clock by 100 ms, running posted and
            // delayed work. It then sleeps 10 ms of real time so work on other threads can go on.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Joins count article records with commas but no brackets; articles(2) gives ids a0 and a1,
     * each of type 1 with the same published time. Callers wrap the result in [ ] or split it into
     * records for page.
     */
    public static String articles(int count) {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < count; i++) {
            records.append(i == 0 ? "" : ",").append("{\"clientContentId\":\"a").append(i).append("\",\"divcol\":\"d\",\"title\":\"文章").append(i).append("\",\"type\":1,\"publishedTime\":1714521600000}");
        }
        return records.toString();
    }

    @Test
    public void aChannelPageListsItsArticlesAndOpensOne() throws Exception {
        server.answer("/cms/app/channel/artlistNoElem", page(articles(10).split(",(?=\\{)")));
        // Page type 1, with a config whose ids value 9 becomes the channelid in the request body.
        BaseFragment fragment = FragmentFactory.createFragment(3, 1, "{\"ids\":9}", 0);
        Host host = host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.artlist);
        // Ten articles give eleven items, one row more than the articles.
        settle(() -> list.getAdapter().getItemCount() == 11);
        String body = server.to("/cms/app/channel/artlistNoElem").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"channelid\":9") && body.contains("\"page\":1"));

        // Tapping row 0 opens LinkActivity, recorded by the host's shadow.
        row(list, 0).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void searchResultsFollowTheKeyword() throws Exception {
        server.answer("/cms-kafka/search/title", ok("[" + articles(2) + "]"));
        // The creator builds the search fragment from a keyword, and its first search uses that
        // keyword.
        BaseFragment fragment = FragmentCreatorRegistry.getInstance().getArticleCreator().createArticleByUrl("沈阳");
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.artlist);
        // Two results give three items, one extra row as in the channel list.
        settle(() -> list.getAdapter().getItemCount() == 3);
        // A new keyword sends a new request, the second one on the search path.
        fragment.search("大连");
        settle(() -> server.to("/cms-kafka/search/title").size() == 2);
        // The keyword goes percent-encoded as UTF-8 in the query, with page 1 and size 10.
        assertTrue(server.to("/cms-kafka/search/title").get(0).getPath().contains("key=%E6%B2%88%E9%98%B3&page=1&size=10"));
        assertTrue(server.to("/cms-kafka/search/title").get(1).getPath().contains("key=%E5%A4%A7%E8%BF%9E"));
    }
}
