/*
 * Reaches SubmitActivity as a signed-in user would, through the circle tab's submit button, with a
 * CircleServer answering the tab's and the chooser's requests. One test picks a circle in the
 * chooser dialog, types a post, ticks the check box and submits. It then checks the saved body and
 * that the server's msg becomes the toast. The other test checks that a first page holding no
 * joined circle makes the chooser ask for page 2. The tab's own paths get empty answers so that
 * opening it gets a reply.
 */
package com.selveno.newcircle.activity;

import static api.CircleServer.latestToast;
import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivityTest;
import com.selveno.newcircle.fragment.CircleFragment;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.CircleServer;

/** The circle tab's submit button: a circle chosen, a text-only post (type 0) saved; the server's answer closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {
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
    public void savesATextPostInTheChosenCircle() throws Exception {
        // hot and theme/page feed the circle tab with empty lists, and circle/page gives the
        // chooser one joined circle. The save answer is a raw JSON string whose msg is expected as
        // the toast.
        server.answer("/circle/api/circle/hot", ok("[]"))
                .answer("/circle/api/theme/page", page())
                .answer("/circle/api/circle/page", page("{\"id\":\"c1\",\"name\":\"跑步\",\"joined\":\"1\"}"))
                .answer("/circle/api/theme/save", "{\"code\":200,\"msg\":\"发布成功\"}");
        SubmitActivity activity = openFromTheCircleTab();

        activity.findViewById(R.id.ll_select_circle).performClick();
        // The chooser is a dialog, found as the latest one shown.
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView circles = chooser.findViewById(R.id.rv_select_circle);
        // The adapter may be set only once the server answers, so both its presence and its count
        // are polled.
        waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getItemCount() == 1);
        // Laid out so the row exists as a child before its select view is clicked.
        CircleFragmentTest.layout(chooser.getWindow().getDecorView());
        circles.getChildAt(0).findViewById(R.id.tv_select).performClick();
        assertEquals("跑步", ((TextView) activity.findViewById(R.id.tv_already_circle_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_centent)).setText("周末一起跑");
        // The counter shows characters typed against a limit of 500, and the post text has 5.
        assertEquals("5/500", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        activity.findViewById(R.id.tv_submit).performClick();
        // The screen finishes only after the server answers, so waiting for isFinishing also waits
        // for the save request.
        waitFor(activity::isFinishing);
        String body = server.to("/circle/api/theme/save").get(0).getBody().readUtf8();
        // The body is checked piece by piece, so field order and extra fields do not matter.
        assertTrue(body, body.contains("\"circleId\":\"c1\"") && body.contains("\"content\":\"周末一起跑\"") && body.contains("\"type\":0"));
        assertEquals("发布成功", latestToast());
    }

    @Test
    public void theChooserAsksForTheNextPageWhenAFullPageKeepsNoCircleToScroll() throws Exception {
        // Twenty circles, a full page at pageSize 20, and none of them joined.
        String[] notJoined = new String[20];
        for (int i = 0; i < notJoined.length; i++) {
            notJoined[i] = "{\"id\":\"n" + i + "\",\"name\":\"圈" + i + "\",\"joined\":\"0\"}";
        }
        // The page-1 query gets the unjoined circles and any other page request gets the joined
        // one; the exact path is listed before the bare one.
        server.answer("/circle/api/circle/hot", ok("[]"))
                .answer("/circle/api/theme/page", page())
                .answer("/circle/api/circle/page?name=&pageNum=1&pageSize=20", page(notJoined))
                .answer("/circle/api/circle/page", page("{\"id\":\"c1\",\"name\":\"跑步\",\"joined\":\"1\"}"));
        SubmitActivity activity = openFromTheCircleTab();

        activity.findViewById(R.id.ll_select_circle).performClick();
        RecyclerView circles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_select_circle);
        // One row means the unjoined circles were left out and the second page supplied the only
        // circle shown.
        waitFor(() -> circles.getAdapter().getItemCount() == 1);
        assertEquals(2, server.to("/circle/api/circle/page").size());
        // The second request is page 2, with the same name filter and size.
        assertEquals("/circle/api/circle/page?name=&pageNum=2&pageSize=20", server.to("/circle/api/circle/page").get(1).getPath());
    }

    /** Signs in and opens the screen by the circle tab's submit button. */
    private static SubmitActivity openFromTheCircleTab() {
        // Signs in before the tab is built.
        MyHomePageActivityTest.signIn("u1");
        BaseFragment tab = CircleFragment.newInstance();
        CircleFragmentTest.HostActivity host = CircleFragmentTest.host(tab);
        tab.getView().findViewById(R.id.iv_submit).performClick();
        // The button's click only records the start Intent, and the activity is then built from
        // it.
        return Robolectric.buildActivity(SubmitActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
