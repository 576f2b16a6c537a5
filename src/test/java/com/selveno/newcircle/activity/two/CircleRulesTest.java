/*
 * Covers the rules behind several circle screens, one test each: a refused circle answer, paging's
 * end, the id card and phone checks on the application form, the guard that stops publishing
 * without a joined circle, and the guard on a theme in violation. Every test uses a local
 * CircleServer and reads toasts and dialogs through the shared helpers. The form test reuses
 * CreateCircleActivityTest.filled, which needs the temporary folder for its picture file.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.latestToast;
import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.view.RecyclerViewFootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.CircleServer;

/** The rules under the circle screens: refused answers, paging's end, form checks and the guards before a post or a like. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {
    /**
     * The rule gives each test a new directory, where filled writes its picture before picking it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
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
    public void aRefusedCircleShowsTheServersMessageAndLeavesTheHeader() throws Exception {
        // This answer is not wrapped by ok: it carries code 500 and a msg, and the screen must
        // toast that msg and leave the name empty.
        server.answer("/circle/api/circle/one", "{\"code\":500,\"msg\":\"圈子已解散\"}")
                .answer("/circle/api/circle/members", ok("[]"))
                .answer("/circle/api/theme/new", page());
        CircleDetailData data = new CircleDetailData();
        data.setCircleId("c9");
        // The screen is opened straight with a CircleDetailData extra holding only an id, not
        // through the navigator.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailsActivity.class).putExtra("data", data);
        CircleDetailsActivity activity = Robolectric.buildActivity(CircleDetailsActivity.class, intent).setup().get();
        waitFor(() -> "圈子已解散".equals(latestToast()));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void pagingGoesOnAfterAFullPageAndStopsAtAShortOne() throws Exception {
        StringBuilder full = new StringBuilder();
        // Builds twenty records with a comma before every one but the first; with total 21 this is
        // a full page and more remain.
        for (int i = 0; i < 20; i++) {
            full.append(i == 0 ? "" : ",").append("{\"id\":\"c").append(i).append("\",\"name\":\"圈").append(i).append("\",\"joined\":0}");
        }
        server.answer("/circle/api/circle/page", "{\"code\":200,\"data\":{\"records\":[" + full + "],\"total\":21}}");
        AllCircleActivity activity = Robolectric.buildActivity(AllCircleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_circle);
        RecyclerViewFootView foot = activity.findViewById(R.id.foot_view);
        // Waiting for loading to clear as well as for the rows ensures that page and the footer
        // are read after the load has fully ended.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && !activity.loading);
        // After one full page of 20 the next page to ask for is 2, and the footer is not at its
        // end.
        assertEquals(2, activity.page);
        assertTrue(!foot.isEnd());

        // A new activity gets a single record, fewer than the page size of 20, so its footer must
        // mark the end.
        server.answer("/circle/api/circle/page", page("{\"id\":\"c20\",\"name\":\"圈20\",\"joined\":0}"));
        AllCircleActivity last = Robolectric.buildActivity(AllCircleActivity.class).setup().get();
        RecyclerViewFootView lastFoot = last.findViewById(R.id.foot_view);
        waitFor(() -> ((RecyclerView) last.findViewById(R.id.rv_circle)).getAdapter().getItemCount() == 1 && !last.loading);
        assertTrue(lastFoot.isEnd());
    }

    @Test
    public void aWrongIdCardStopsTheApplicationBeforeAnyUpload() throws Exception {
        CreateCircleActivity activity = CreateCircleActivityTest.filled(folder.getRoot());
        ((EditText) activity.findViewById(R.id.et_id_card)).setText("1101051949123100");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的身份证号", latestToast());
        ((EditText) activity.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("12800138000");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号", latestToast());
        // No request at all reached the server, so the checks ran before either picture upload.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void publishingWithoutAJoinedCircleIsRefusedAndCloses() throws Exception {
        // An empty joined list and a non-owner role are what the publish screen must refuse.
        server.answer("/circle/api/circle/joined", ok("[]"))
                .answer("/circle/api/user/circleRole", ok("{\"isCircleMaster\":0}"));
        MyHomePageActivityTest.signIn("u1");
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // The refusal dialog appears only after both answers arrive, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("先加入圈子再来发布吧", ((TextView) alert.findViewById(com.selveno.bdviews.R.id.message)).getText().toString());
        // Confirming the dialog must close the publish screen.
        alert.findViewById(com.selveno.bdviews.R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aThemeInViolationShowsTheReasonInsteadOfLiking() throws Exception {
        // The theme belongs to u2 while the viewer signs in as u1; auditStatus 2 with a
        // violateReasonBrief is expected to put the reason on the page.
        server.answer("/circle/api/theme/detail", ok("{\"id\":\"t1\",\"userId\":\"u2\",\"title\":\"晨跑\",\"type\":0,"
                        + "\"auditStatus\":2,\"violateReasonBrief\":\"含广告\",\"createTime\":\"2026-12-18 08:00:00\"}"))
                .answer("/circle/api/theme/comments", page());
        MyHomePageActivityTest.signIn("u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicAndTextDetailActivity.class).putExtra("themeId", "t1");
        PicAndTextDetailActivity activity = Robolectric.buildActivity(PicAndTextDetailActivity.class, intent).setup().get();
        waitFor(() -> "晨跑".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()));
        assertEquals("含广告", ((TextView) activity.findViewById(R.id.tv_reason)).getText().toString());

        // The like tap must show the reason in a dialog instead of liking, and no request to the
        // like path may be recorded.
        activity.findViewById(R.id.ll_zan).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("含广告", ((TextView) tip.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(server.to("/circle/api/theme/like").isEmpty());
    }
}
