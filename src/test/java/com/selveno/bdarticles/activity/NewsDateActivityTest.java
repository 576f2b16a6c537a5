/*
 * Starts NewsDateActivity through AppNavigator.openChannelNews and builds it from the intent that
 * call started. It checks that the activity picks the latest day with news: the first date row is
 * selected and that day's articles are listed. Channel info, the seven-day counts and the day's
 * timeline each come from their own served path.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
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

/** A channel's news by date (AppNavigator.openChannelNews): the latest day with news is picked and listed. */
@RunWith(RobolectricTestRunner.class)
public class NewsDateActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void picksTheLatestDayWithNewsAndListsIt() throws Exception {
        // Of the two days, 2024-05-02 has count 0, so 2024-05-01 is the latest day with news. Only
        // its timeline path is answered, with two articles.
        server.answer("/cms/app/channel/info", ok("{\"columnId\":5,\"columnName\":\"要闻\",\"icon\":\"c\"}"))
                .answer("/cms/app/channel/articlesCountLast7Days", ok("[{\"date\":\"2024-05-01\",\"count\":2},{\"date\":\"2024-05-02\",\"count\":0}]"))
                .answer("/cms/app/timeline/arts/5/2024-05-01", ok("[" + ArticleFragmentTest.articles(2) + "]"));
        // The navigator starts the activity from the application, so the application's shadow
        // records the intent the next line builds from.
        AppNavigator.openChannelNews(RuntimeEnvironment.getApplication(), 5, null);
        NewsDateActivity activity = Robolectric.buildActivity(NewsDateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView articles = activity.findViewById(R.id.article_list);
        settle(() -> articles.getAdapter().getItemCount() == 2);
        RecyclerView dates = activity.findViewById(R.id.date_selector);
        // The selected day shows as month.day, so 2024-05-01 becomes 05.01.
        assertEquals("05.01", ((TextView) ArticleFragmentTest.row(dates, 0).itemView.findViewById(R.id.date)).getText().toString());
        assertTrue(ArticleFragmentTest.row(dates, 0).itemView.isSelected());
        // The seven-day count request carries the channel id 5 passed to the navigator.
        assertTrue(server.to("/cms/app/channel/articlesCountLast7Days").get(0).getPath().contains("channelId=5"));
        // The title comes from channel info's columnName and may arrive after the list, so the
        // test waits for it.
        settle(() -> "要闻".contentEquals(((TextView) activity.findViewById(R.id.page_title_text)).getText()));
    }
}
