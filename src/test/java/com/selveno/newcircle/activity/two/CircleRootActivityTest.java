/*
 * Opens the circle root through the callback that CircleModule's setup puts on CircleNavigator, so
 * the launch path itself is under test. The server answers the home-feed circles with joined "0"
 * and a single circle, and a theme page with two entries. The test waits for both lists and the
 * strip title, checks the first theme's title, then checks that the submit button launches
 * PublishActivity.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.newcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.circle.CircleModule;
import navigation.CircleNavigator;

/** The circle root through the navigator CircleModule registers: the home tab's circles and themes, then publish. */
@RunWith(RobolectricTestRunner.class)
public class CircleRootActivityTest {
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
    public void showsTheHomeFeedAndOpensPublish() throws Exception {
        // joined "0" with one circle is the case in which the strip title is expected to read
        // "热门群圈" and the circle list to hold one item.
        server.answer("/circle/api/circle/hotOrJoined", ok("{\"joined\":\"0\",\"circleList\":[{\"id\":\"c1\",\"name\":\"摄影\"}]}"))
                .answer("/circle/api/theme/page", page(
                        "{\"id\":\"t1\",\"title\":\"晨跑五公里\",\"userName\":\"小王\",\"type\":0}",
                        "{\"id\":\"t2\",\"title\":\"日落\",\"userName\":\"小李\",\"type\":0}"));
        // setup comes first so that the navigator holds the callback called two lines below.
        CircleModule.getInstance().setup();
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        CircleNavigator.getInstance().getCallback().openCircleRoot(host);
        CircleRootActivity activity = Robolectric.buildActivity(CircleRootActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView themes = activity.findViewById(R.id.rv_topic);
        // The themes and the strip title load on separate requests, so each gets its own wait.
        waitFor(() -> themes.getAdapter().getItemCount() == 2);
        // The strip's title view belongs to another module's layout, so its id is taken from
        // com.selveno.bdbase.R.
        TextView stripTitle = activity.findViewById(com.selveno.bdbase.R.id.element_title_text);
        waitFor(() -> "热门群圈".contentEquals(stripTitle.getText()));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_circle)).getAdapter().getItemCount());
        CircleFragmentTest.layout(activity.getWindow().getDecorView());
        assertEquals("晨跑五公里", ((TextView) themes.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.iv_submit).performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
