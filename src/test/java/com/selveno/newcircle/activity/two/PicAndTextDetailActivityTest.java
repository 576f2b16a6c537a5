/*
 * Tests the picture-and-text detail screen opened directly with a themeId extra. The first test
 * checks that the detail and the first comment page are fetched with that id, that the fields are
 * bound, and that tapping the like control sends a like and raises the count by one. The second
 * opens a comment's replies and checks how a reply's text is trimmed before it is shown.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selveno.newcircle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** A picture-and-text theme opened from a card with its themeId: the theme and its comments from the server, then a like. */
@RunWith(RobolectricTestRunner.class)
public class PicAndTextDetailActivityTest {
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
    public void showsTheThemeAndCommentsAndLikesIt() throws Exception {
        // The like call answers a null body, so the new count shown after the tap comes from the
        // screen itself, not from the server.
        server.answer("/circle/api/theme/detail", ok("{\"id\":\"t1\",\"userId\":\"u2\",\"userName\":\"小李\",\"title\":\"晨跑\","
                        + "\"content\":\"五公里\",\"circleName\":\"跑步\",\"type\":0,\"likes\":2,\"liked\":0,\"auditStatus\":1,"
                        + "\"createTime\":\"2026-12-18 08:00:00\"}"))
                .answer("/circle/api/theme/comments", page("{\"id\":\"k1\",\"userName\":\"老张\",\"content\":\"加油\",\"createTime\":\"2026-12-18 09:00:00\"}"))
                .answer("/circle/api/theme/like", ok("null"));
        MyHomePageActivityTest.signIn("u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicAndTextDetailActivity.class).putExtra("themeId", "t1");
        PicAndTextDetailActivity activity = Robolectric.buildActivity(PicAndTextDetailActivity.class, intent).setup().get();

        waitFor(() -> "晨跑".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()));
        // The themeId extra is sent as the id query parameter.
        assertEquals("/circle/api/theme/detail?id=t1", server.to("/circle/api/theme/detail").get(0).getPath());
        assertEquals("五公里", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("跑步", ((TextView) activity.findViewById(R.id.tv_circle_name)).getText().toString());
        RecyclerView comments = activity.findViewById(R.id.rv_comments);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        // Comments are asked for from page 1, 20 per page.
        assertEquals("/circle/api/theme/comments?themeId=t1&pageNum=1&pageSize=20", server.to("/circle/api/theme/comments").get(0).getPath());

        TextView likes = activity.findViewById(R.id.tv_like);
        assertEquals("2", likes.getText().toString());
        activity.findViewById(R.id.ll_zan).performClick();
        // Starting from likes 2 with liked 0, one tap shows 3.
        waitFor(() -> "3".contentEquals(likes.getText()));
        assertEquals("/circle/api/theme/like?id=t1", server.to("/circle/api/theme/like").get(0).getPath());
    }

    @Test
    public void aReplyKeepsTheColonsAfterItsFirst() throws Exception {
        // The comment carries childCount 1, and the reply names k1 as the comment it answers.
        server.answer("/circle/api/theme/detail", ok("{\"id\":\"t1\",\"title\":\"晨跑\",\"type\":0}"))
                .answer("/circle/api/theme/comments", page("{\"id\":\"k1\",\"userName\":\"老张\",\"content\":\"几点？\",\"childCount\":1}"))
                .answer("/circle/api/theme/replies", page("{\"id\":\"r1\",\"userName\":\"小李\",\"content\":\"小李：明早：七点集合\",\"replyCommentId\":\"k1\"}"));
        // No signIn call here, so replies are loaded without a logged-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicAndTextDetailActivity.class).putExtra("themeId", "t1");
        PicAndTextDetailActivity activity = Robolectric.buildActivity(PicAndTextDetailActivity.class, intent).setup().get();

        RecyclerView comments = activity.findViewById(R.id.rv_comments);
        // Child count, not adapter count, is awaited because the test needs a laid-out row to
        // click.
        waitFor(() -> comments.getChildCount() == 1);
        View row = comments.getChildAt(0);
        // Tapping the row's more control fetches its replies into the row's own nested list.
        row.findViewById(R.id.ll_more).performClick();
        RecyclerView replies = row.findViewById(R.id.rv);
        waitFor(() -> replies.getChildCount() == 1);
        // Replies use commentId and a page size of 10, half the comment page size.
        assertEquals("/circle/api/theme/replies?commentId=k1&pageNum=1&pageSize=10", server.to("/circle/api/theme/replies").get(0).getPath());
        // Everything up to and including the first full-width colon is dropped: "小李：明早：七点集合"
        // becomes "明早：七点集合", and the later colon is kept.
        assertEquals("明早：七点集合", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
    }
}
