/*
 * Checks the mission centre: points from the counts answer, one mission from the missions answer,
 * and the exchange entry. Login is reset and set around the test. The mission row is bound by hand
 * instead of through layout, and the exchange tap is checked by the class of the next started
 * activity.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

/** The mission centre: points, today's missions, and the way to the exchange and the records. */
@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/operatingtools/app/ins/counts", CircleServer.ok("{\"all\":120}"))
                .answer("/operatingtools/app/inmissions/missions", CircleServer.ok(
                        "[{\"id\":1,\"type\":4,\"title\":\"分享\",\"completeNum\":1,\"toplimit\":3}]"));
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void pointsAndMissionsShowAndTheExchangeOpensTheMoneyScreen() throws Exception {
        MissionActivity activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        TextView score = activity.findViewById(R.id.score_count);
        RecyclerView list = activity.findViewById(R.id.list);
        // Points and missions come from two separate requests, so the wait covers both.
        CircleServer.waitFor(() -> "120".contentEquals(score.getText()) && list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // A mission with completeNum 1 and toplimit 3 shows its progress as 1/3 in the row's
        // record_time field.
        assertEquals("1/3", ((TextView) row.itemView.findViewById(R.id.record_time)).getText().toString());

        // The exchange entry must open ChangeMoneyActivity, which the shadow records as the next
        // started activity.
        activity.findViewById(R.id.score_exchange).performClick();
        assertEquals(ChangeMoneyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
