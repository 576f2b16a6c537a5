/*
 * Logs in through LoginManager, opens AccountAndSaveActivity, clicks its two rows and checks which
 * activity each click starts.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.session.LoginManager;

import com.selveno.bdprofile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account and security: its rows open the profile editor and the password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSaveActivityTest {

    @After
    public void tearDown() {
        // The LoginManager singleton is reset so this test's login does not carry into others.
        LoginManager.instance = null;
    }

    @Test
    public void theRowsOpenTheProfileAndThePasswordScreens() {
        // Login is set before the activity is built, so the rows are checked in a logged-in
        // session.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);
        AccountAndSaveActivity activity = Robolectric.buildActivity(AccountAndSaveActivity.class).setup().get();
        activity.findViewById(R.id.edit_profile).performClick();
        // getNextStartedActivity consumes the intent, so the next call sees only the second
        // click's intent.
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.change_password).performClick();
        assertEquals(ForgetPhoneCheckActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
