/*
 * Hosts the timeline for channel 5 with answers for the channel's info, its day list and one day's
 * articles. Each day row shows the channel name taken from the info answer. Tapping a day's expand
 * control fetches that day's articles, which are added as child views inside the row.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** A channel's timeline: its days under the channel's name; "展开" lists a day's articles. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineFragmentTest {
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
    public void listsTheDaysAndExpandsOne() throws Exception {
        server.answer("/cms/app/channel/info", ok("{\"columnId\":5,\"columnName\":\"要闻\"}"))
                .answer("/cms/app/timeline/list", ok("[{\"pubDate\":\"2024-05-02\",\"page\":1,\"size\":3},{\"pubDate\":\"2024-05-01\",\"page\":1,\"size\":3}]"))
                .answer("/cms/app/timeline/arts/5/2024-05-01", ok("[" + ArticleFragmentTest.articles(2) + "]"));
        TimeLineFragment fragment = TimeLineFragment.newInstance(5);
        ArticleFragmentTest.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        // Two days and the list's footer row.
        settle(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 is the second day in the list answer.
        RecyclerView.ViewHolder day = ArticleFragmentTest.row(list, 1);
        assertEquals("要闻", ((TextView) day.itemView.findViewById(R.id.time_line_channel)).getText().toString());

        day.itemView.findViewById(R.id.time_line_expand).performClick();
        // The holder is fetched again on each check, since the expanded row may be rebound to a
        // new view.
        settle(() -> {
            RecyclerView.ViewHolder holder = ArticleFragmentTest.row(list, 1);
            return ((LinearLayout) holder.itemView.findViewById(R.id.time_line_articles)).getChildCount() == 2;
        });
    }
}
