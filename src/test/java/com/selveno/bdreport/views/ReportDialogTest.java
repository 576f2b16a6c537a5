/*
 * Checks the report sheet. Without stored privacy consent, showReportDialog creates no dialog.
 * With consent, the sheet shows, the reasons load from the dictionary endpoint, and picking one
 * and confirming closes the sheet and creates a sender. The privacy preferences are cleared in
 * tearDown so the consent does not carry over to other tests.
 */
package com.selveno.bdreport.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import api.CircleServer;
import app.push.PrivacyPrefs;

import com.selveno.bdreport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reporting an item: without consent nothing opens; with it the reasons load and a confirmed one closes the sheet. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer().answer("/oauth/api/dictionaries/detail/all",
                CircleServer.ok("[{\"code\":\"1\",\"name\":\"色情低俗\"},{\"code\":\"2\",\"name\":\"谣言\"}]"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // commit writes synchronously, so the cleared consent is in place before the next test
        // starts.
        app.getSharedPreferences("privacy", 0).edit().clear().commit();
    }

    @Test
    public void theReasonsLoadAndAConfirmedReasonClosesTheSheet() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog's views need an AppCompat theme, which is set before the dialog is built.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        ReportDialog report = new ReportDialog(activity, 1, "1663225440690");
        report.showReportDialog("doc-1", "d");
        // Without consent, the dialog is never created.
        assertNull(report.dialog);

        PrivacyPrefs.setAgree(app);
        report.showReportDialog("doc-1", "d");
        assertTrue(report.dialog.isShowing());
        RecyclerView types = report.dialog.findViewById(R.id.report_types);
        CircleServer.waitFor(() -> types.getAdapter().getItemCount() == 2);
        // A RecyclerView creates child rows only after measure and layout; this gives it an exact
        // 1000 px width and at most 2000 px of height so both rows exist.
        types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1000, types.getMeasuredHeight());
        // Selects the second of the two reasons.
        types.getChildAt(1).findViewById(R.id.type_text).performClick();
        report.dialog.findViewById(R.id.report_confirm).performClick();
        assertFalse(report.dialog.isShowing());
        // Confirming created the sender.
        assertNotNull(report.sender);
    }
}
