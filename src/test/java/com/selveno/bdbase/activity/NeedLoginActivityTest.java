/*
 * Exercises NeedLoginActivity through a minimal AccountActivity that counts its calls to
 * onLoginReady. The LoginManager singleton is reset around each test, so the signed-in flag starts
 * false unless a test sets it. Three paths are checked. Signed out at launch, the login screen
 * starts, and a later return after signing in readies the screen once. A return while still signed
 * out finishes the screen. Signed in at launch, the screen is ready at once and no login screen
 * starts.
 */
package com.selveno.bdbase.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import app.session.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A screen for signed-in users only: the login screen comes first, and without a login the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class NeedLoginActivityTest {

    public static class AccountActivity extends NeedLoginActivity {
        /**
         * Counts onLoginReady calls so the tests can prove it runs once and not on every return.
         */
        int ready;

        @Override
        public void initView() {
            setContentView(new FrameLayout(this));
        }

        @Override
        public void onLoginReady() {
            ready++;
        }
    }

    @Before
    public void setUp() {
        LoginManager.instance = null;
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(false);
    }

    @After
    public void tearDown() {
        LoginManager.instance = null;
    }

    /**
     * Pausing, stopping, restarting and resuming in that order imitates coming back from another
     * screen such as login.
     */
    private static void comeBack(ActivityController<AccountActivity> controller) {
        controller.pause().stop();
        controller.restart().resume();
    }

    @Test
    public void withoutLoginTheLoginScreenOpensAndASignInReadiesTheScreen() {
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity activity = controller.get();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.selveno.bdprofile.activity.LoginActivity", started.getComponent().getClassName());
        assertEquals(0, activity.ready);

        // Signing in while the screen is away, then returning, must ready it exactly once.
        LoginManager.getInstance(activity).setLogin(true);
        comeBack(controller);
        assertEquals(1, activity.ready);
        assertFalse(activity.isFinishing());

        // A second return while still signed in must not call onLoginReady again.
        comeBack(controller);
        assertEquals(1, activity.ready);
    }

    @Test
    public void comingBackWithoutLoginClosesTheScreen() {
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();

        // No sign-in happens before this return, so the screen is expected to finish without ever
        // becoming ready.
        comeBack(controller);

        assertTrue(controller.get().isFinishing());
        assertEquals(0, controller.get().ready);
    }

    @Test
    public void aSignedInUserIsReadyAtOnce() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        assertEquals(1, activity.ready);
        // A null next activity means no login screen was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
