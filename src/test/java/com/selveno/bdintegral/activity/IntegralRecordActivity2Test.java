/*
 * Checks the two-tab record screen that pages the points log and the withdrawal log, answered by
 * CircleServer pages of one row and of two rows. setUp resets the LoginManager singleton and marks
 * the user as logged in, and tearDown clears it again, so no login state carries over into other
 * tests. The test opens the screen on the tab named by the type extra, then reads the lists of
 * both fragments.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.CircleServer;
import app.session.LoginManager;

import com.selveno.bdintegral.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points and withdrawal records, two tabs that each page their log. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivity2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // The points log serves one row and the withdrawal log serves two, so the two lists can be
        // told apart by their counts.
        server = new CircleServer()
                .answer("/operatingtools/app/ins/log", CircleServer.page("{\"title\":\"签到\",\"integral\":5,\"createTime\":\"2024-05-01\"}"))
                .answer("/operatingtools/app/conversion/log", CircleServer.page("{\"title\":\"提现\",\"integral\":-100}", "{\"title\":\"提现\",\"integral\":-50}"));
        // Clearing the static instance first makes getInstance build a fresh manager for this
        // application.
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void theTabAskedForOpensAndEachTabListsItsLog() throws Exception {
        Intent intent = new Intent(app, IntegralRecordActivity2.class).putExtra("type", 1);
        IntegralRecordActivity2 activity = Robolectric.buildActivity(IntegralRecordActivity2.class, intent).setup().get();
        // A type extra of 1 selects the pager's second page, the withdrawal tab.
        assertEquals(1, activity.viewPager.getCurrentItem());
        RecyclerView points = activity.integralFragment.requireView().findViewById(R.id.list);
        // requireView succeeds for both fragments, so the pager has built the unselected tab's
        // view as well.
        RecyclerView money = activity.exchangeFragment.requireView().findViewById(R.id.list);
        // Rows plus the list's footer.
        CircleServer.waitFor(() -> points.getAdapter().getItemCount() == 2 && money.getAdapter().getItemCount() == 3);
        // The holder is created and bound directly, without layout; binding position 0 gives the
        // single points row.
        RecyclerView.ViewHolder row = points.getAdapter().createViewHolder(points, 0);
        points.getAdapter().bindViewHolder(row, 0);
        // The positive integral of 5 is shown with a plus sign.
        assertEquals("+5", ((TextView) row.itemView.findViewById(R.id.record_value)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
    }
}
