/*
 * Opens CircleListActivity against a CircleServer that answers the circle page path with two
 * circles, and waits until the list adapter holds both. It then lays out the window so the rows
 * exist as children. It checks the second row's name and joined label and clicks the row. The
 * click is expected to start CircleDetailActivity2 with a CircleDetailData carrying that row's id.
 */
package com.selveno.newcircle.activity;

import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.CircleDetailData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import com.selveno.newcircle.fragment.CircleFragmentTest;

/** All circles (the "more" of the recommended strip): rows from the server, a row opens its circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleListActivityTest {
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
    public void listsCirclesAndOpensOne() throws Exception {
        // c2 has a joined value of "1", so its row should show the joined label.
        server.answer("/circle/api/circle/page", page(
                "{\"id\":\"c1\",\"name\":\"摄影\",\"describes\":\"拍照的人\",\"joined\":\"0\"}",
                "{\"id\":\"c2\",\"name\":\"跑步\",\"describes\":\"每天五公里\",\"joined\":\"1\"}"));
        CircleListActivity activity = Robolectric.buildActivity(CircleListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_circle_list);
        // The rows depend on the server's reply, so the count is polled.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The first request asks for page 1 of 20 with an empty name filter.
        assertEquals("/circle/api/circle/page?name=&pageNum=1&pageSize=20", server.to("/circle/api/circle/page").get(0).getPath());
        // Adapter items are not children until a layout pass, so the decor view is laid out before
        // getChildAt.
        CircleFragmentTest.layout(activity.getWindow().getDecorView());

        View second = list.getChildAt(1);
        assertEquals("跑步", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已加入", ((TextView) second.findViewById(R.id.tv_state)).getText().toString());
        second.performClick();
        // The start is only recorded, so the Intent is read back to check the target and its
        // extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", ((CircleDetailData) opened.getSerializableExtra("data")).getCircleId());
    }
}
