/*
 * Runs the push content activity with a url while nobody is signed in, and checks that it passes
 * the url on to MainActivity and finishes.
 */
package com.galretix.yun.umeng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.session.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content target of a push notification: hands its link on and closes. */
@RunWith(RobolectricTestRunner.class)
public class OnlineNotifyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Dropped so that a LoginManager from this test does not carry its state into the next
        // one.
        LoginManager.instance = null;
    }

    @Test
    public void withoutLoginTheMainScreenGetsTheLink() {
        Intent intent = new Intent(app, OnlineNotifyActivity.class).putExtra("url", "bdy://invite");
        OnlineNotifyActivity activity = Robolectric.buildActivity(OnlineNotifyActivity.class, intent).setup().get();
        // The start is queued on the application's shadow, which is where it is read from here.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galretix.yun.MainActivity", main.getComponent().getClassName());
        assertEquals("bdy://invite", main.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
