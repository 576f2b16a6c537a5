/*
 * Opens another user's main page with a local server that answers the user lookup and the count
 * summary. The first test checks the name, the placeholder signature, the follow label, the counts
 * and the userId query. The second test first records consent through the launcher's prompt. It
 * then files a report from the share sheet and checks the category and the target sent to the
 * server.
 */
package com.galretix.yun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import api.CircleServer;

import com.galretix.yun.R;

import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdreport.views.ReportView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Another user's page: the user and the counts load, and the follow button shows the follow state. */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // follow=1 is expected to show as 已关注 and fans=6 in fans_count; the user JSON has no
        // signature.
        server = new CircleServer()
                .answer("/background/api/feign/one", CircleServer.ok("{\"id\":\"u7\",\"name\":\"乙\"}"))
                .answer("/circle/api/theme/getNewNum",
                        CircleServer.ok("{\"follow\":1,\"like\":3,\"followNum\":4,\"pub\":5,\"fans\":6}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anotherUsersPageShowsTheUserAndCounts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserMainPageActivity.start(host, "u7");
        UserMainPageActivity activity = Robolectric.buildActivity(UserMainPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView fans = activity.findViewById(R.id.fans_count);
        // Waits on the fans count, which comes only from the getNewNum response.
        CircleServer.waitFor(() -> "6".contentEquals(fans.getText()));
        assertEquals("乙", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        // Without a signature in the user data, the page shows this placeholder text.
        assertEquals("TA还没有设置个性签名", ((TextView) activity.findViewById(R.id.signature)).getText().toString());
        TextView follow = activity.findViewById(R.id.follow);
        assertEquals("已关注", follow.getText().toString());
        // The edit button stays hidden because the page belongs to someone else.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_btn).getVisibility());
        // The userId comes from the id given to start, u7.
        assertTrue(server.to("/circle/api/theme/getNewNum").get(0).getPath().contains("userId=u7"));
    }

    @Test
    public void aReportFromTheShareSheetIsSent() throws Exception {
        // Answers are added to the server started in setUp, for the report types and the report
        // submission.
        server.answer("/oauth/api/dictionaries/detail/all", CircleServer.ok("[{\"code\":\"c1\",\"name\":\"垃圾广告\"}]"))
                .answer("/inform/api/record/save", "{\"code\":200,\"msg\":\"success\"}");
        // Consent as the app records it at the start: agreeing on the launcher's prompt starts the SDKs.
        app.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).edit().putBoolean("open", false).commit();
        Robolectric.buildActivity(AdActivity.class).setup().get().findViewById(R.id.agree_btn).performClick();
        // Waits until UMSDKManager reports itself initialized after the agree click, before the
        // page is opened.
        CircleServer.waitFor(() -> sdk.UMSDKManager.getInstance().isInitialized());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserMainPageActivity.start(host, "u7");
        UserMainPageActivity activity = Robolectric.buildActivity(UserMainPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.more_btn).performClick();
        ((SharePopupWindow) shadowOf(app).getLatestPopupWindow()).onItemClick(0);
        // The first share-sheet item brings up a ReportView dialog.
        ReportView report = (ReportView) ShadowDialog.getLatestDialog();
        // One row per dictionary entry; the response has exactly one, c1.
        CircleServer.waitFor(() -> report.typeList.getChildCount() == 1);
        // Confirm stays unclickable until a report type is picked.
        assertFalse(report.confirmButton.isClickable());
        ((ReportView.ReportTypeViewHolder) report.typeList.findViewHolderForAdapterPosition(0)).typeName.performClick();
        report.confirmButton.performClick();
        CircleServer.waitFor(() -> "举报成功".equals(CircleServer.latestToast()));
        String body = server.to("/inform/api/record/save").get(0).getBody().readUtf8();
        // category is the picked dictionary code and tableId the page's user id; the body is the
        // assertion message, so a failure prints what was sent.
        assertTrue(body, body.contains("\"category\":\"c1\"") && body.contains("\"tableId\":\"u7\""));
    }
}
