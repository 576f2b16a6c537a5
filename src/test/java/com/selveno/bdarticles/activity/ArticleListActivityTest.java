/*
 * Both tests start a screen through its public launcher and replay the recorded start intent into
 * Robolectric. They then wait with ArticleFragmentTest.settle until the list adapter holds three
 * items. The local server answers the channel-info and article-list endpoints, and the list reply
 * is built from two articles taken from ArticleFragmentTest.articles.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import navigation.AppNavigator;

/** A channel's screen (AppNavigator.openChannel), and the video variant the digital page opens. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        server.answer("/cms/app/channel/info", ok("{\"columnId\":5,\"columnName\":\"要闻\"}"))
                .answer("/cms/app/channel/artlistNoElem", page(ArticleFragmentTest.articles(2).split(",(?=\\{)")));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheChannelsNameAndArticles() throws Exception {
        // openChannel only queues a start intent on the application; the activity is then built
        // from that intent.
        AppNavigator.openChannel(5, RuntimeEnvironment.getApplication());
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.artlist);
        // Two served articles give three adapter items, so the list holds one row beyond the
        // articles.
        settle(() -> list.getAdapter().getItemCount() == 3);
        // The title comes from the channel-info reply, so the test waits for it as well.
        settle(() -> "要闻".contentEquals(((TextView) activity.findViewById(R.id.page_title_text)).getText()));
    }

    @Test
    public void theDigitalMoreScreenPlaysTheChannelsVideos() throws Exception {
        DigitalVideoActivity.launch(RuntimeEnvironment.getApplication(), 5, 2);
        DigitalVideoActivity activity = Robolectric.buildActivity(DigitalVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.videolist);
        settle(() -> list.getAdapter().getItemCount() == 3);
        // The list request body must carry size 5, one of the two values given to launch above.
        assertTrue(server.to("/cms/app/channel/artlistNoElem").get(0).getBody().readUtf8().contains("\"size\":5"));
    }
}
