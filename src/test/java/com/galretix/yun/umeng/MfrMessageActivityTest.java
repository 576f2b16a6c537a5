/*
 * Feeds the vendor-channel landing activity push bodies with different extras and checks where
 * each is routed. tap builds the JSON body, runs the activity, asserts that it finished, and
 * returns the intent it started. A url extra leads to LinkActivity, meetingsId to the conference
 * page and videoMeetingId to the online meeting. A push without extra leads to MainActivity on tab
 * 1.
 */
package com.galretix.yun.umeng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.session.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push tapped through a vendor channel: the landing screen routes its payload and closes. */
@RunWith(RobolectricTestRunner.class)
public class MfrMessageActivityTest {

    @After
    public void tearDown() {
        // Cleared after each test so that the next test gets its own LoginManager rather than this
        // one.
        LoginManager.instance = null;
    }

    private Intent tap(String extra) {
        // With extra null the key is left out entirely, giving {"body":{...}} alone.
        String push = "{\"body\":{\"title\":\"标题\",\"text\":\"内容\"}" + (extra == null ? "" : ",\"extra\":" + extra) + "}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrMessageActivity.class).putExtra("body", push);
        MfrMessageActivity activity = Robolectric.buildActivity(MfrMessageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // Each tap builds a new activity, so the started intent is read from that activity's own
        // shadow.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aUrlPushOpensItsPageAMeetingPushItsScreenAnyOtherTheMainScreen() {
        Intent page = tap("{\"url\":\"https://www.portal.example/a\"}");
        assertEquals("com.selveno.bdelements.activity.LinkActivity", page.getComponent().getClassName());
        assertEquals("https://www.portal.example/a", page.getStringExtra("url"));

        Intent conference = tap("{\"meetingsId\":\"c1\"}");
        assertEquals("com.selveno.bdconference.activity.ConferencePageActivity", conference.getComponent().getClassName());
        assertEquals("c1", conference.getStringExtra("id"));

        Intent meeting = tap("{\"videoMeetingId\":\"v1\",\"realName\":\"甲\",\"userName\":\"u1\",\"userPhoto\":\"\"}");
        assertEquals("com.selveno.bdrtc.activity.OnlineMeetingActivity", meeting.getComponent().getClassName());
        assertEquals("v1", meeting.getStringExtra("videoMeetingId"));

        Intent main = tap(null);
        assertEquals("com.galretix.yun.MainActivity", main.getComponent().getClassName());
        // The default of 0 would fail here if the extra were missing.
        assertEquals(1, main.getIntExtra("tab", 0));
    }
}
