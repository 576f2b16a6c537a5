/*
 * Opens MyMessageActivity, checks its page title, then waits for one comment from the served page
 * and checks the paging query and the comment's text. Tapping the row does not start the next
 * screen at once, so the test settles on a started activity before checking that it is
 * LinkActivity.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;
import com.selveno.bdelements.activity.LinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** The user's comments (MyPageFragment's messages entry): date and text; a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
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
    public void underItsTitleListsTheCommentsAndOpensTheirArticle() throws Exception {
        // One comment on article n1 is served, and the article info answer covers a lookup by the
        // same id and divcol.
        server.answer("/cms/app/art/myComments", page("{\"artid\":\"n1\",\"divcol\":\"d\",\"content\":\"说得好\",\"checktime\":1714521600000}"))
                .answer("/cms/app/art/info", ok("{\"clientContentId\":\"n1\",\"divcol\":\"d\",\"type\":1,\"title\":\"新闻\"}"));
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // page_title_text comes from the bdviews module's resources, not from this module's R.
        assertEquals("我的评论", ((TextView) activity.findViewById(com.selveno.bdviews.R.id.page_title_text)).getText().toString());
        settle(() -> activity.adapter.getItemCount() == 1);
        // The first request pages with pageNum=1 and pageSize=20.
        assertEquals("/cms/app/art/myComments?pageNum=1&pageSize=20", server.requests.get(0).getPath());
        TextView content = ArticleFragmentTest.row(activity.messageList, 0).itemView.findViewById(R.id.content);
        assertEquals("说得好", content.getText().toString());

        ArticleFragmentTest.row(activity.messageList, 0).itemView.performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LinkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
