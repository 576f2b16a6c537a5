/*
 * Runs CircleDetailActivity2 against a CircleServer that answers three paths with canned JSON and
 * records the requests it gets. The activity opens with a CircleDetailData holding only a circle
 * id. The test waits for the header, checks the query that was sent, and clicks the state view to
 * join. It then checks the join body and the themes query. The server is created before and shut
 * down after each test, so no requests carry over.
 */
package com.selveno.newcircle.activity;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.CircleDetailData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** The old circle detail, opened from a circle row with its id: header from the server, then a join. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivity2Test {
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
    public void showsTheCircleAndJoinsIt() throws Exception {
        // A joined value of "0" is the not-joined case, so the state view starts as the join
        // label; the join call answers ok with null data.
        server.answer("/circle/api/circle/one", ok("{\"id\":\"c1\",\"name\":\"摄影\",\"describes\":\"拍照的人\",\"joined\":\"0\"}"))
                .answer("/circle/api/theme/new", page("{\"id\":\"t1\",\"userName\":\"小王\",\"content\":\"晨跑\",\"type\":0}"))
                .answer("/circle/api/circle/join", ok("null"));
        CircleDetailData data = new CircleDetailData();
        // Only the id is set; every other header field comes from the server.
        data.setCircleId("c1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity2.class).putExtra("data", data);
        CircleDetailActivity2 activity = Robolectric.buildActivity(CircleDetailActivity2.class, intent).setup().get();

        TextView state = activity.findViewById(R.id.tv_state);
        // The header depends on a request, so the test waits for the name rather than asserting at
        // once.
        waitFor(() -> "摄影".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        assertEquals("拍照的人", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        // The id travels as a query parameter on the header request.
        assertEquals("/circle/api/circle/one?id=c1", server.to("/circle/api/circle/one").get(0).getPath());
        assertEquals("加入", state.getText().toString());

        state.performClick();
        waitFor(() -> "已加入".contentEquals(state.getText()));
        // The join is sent as a JSON body holding only circleId.
        assertEquals("{\"circleId\":\"c1\"}", server.to("/circle/api/circle/join").get(0).getBody().readUtf8());
        waitFor(() -> !server.to("/circle/api/theme/new").isEmpty());
        // The themes list is asked for page 1 of 20 with an empty keyword.
        assertEquals("/circle/api/theme/new?circleId=c1&keyword=&pageNum=1&pageSize=20", server.to("/circle/api/theme/new").get(0).getPath());
    }
}
