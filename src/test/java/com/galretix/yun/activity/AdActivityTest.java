/*
 * Runs the launcher AdActivity as the system would, in three situations: a first run, where it
 * hands over to the InitActivity guide; a later run without consent, where the privacy prompt is
 * shown; and a later run with consent, where it goes on to MainActivity. notFirstRun writes the
 * flag the first run leaves, and setUp drops the TrackManager and PushSettingClient singletons.
 * Each test reads started activities from the application's shadow queue and checks what was or
 * was not started.
 */
package com.galretix.yun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galretix.yun.MainActivity;
import com.galretix.yun.MainActivityTest;
import com.galretix.yun.R;
import com.selveno.bdbase.qttrack.TrackManager;

import app.pushsetting.PushSettingClient;
import app.util2.PrivacyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher as the system starts it: guide on the first run, then the privacy gate. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SDK state of earlier tests in this process does not count.
        TrackManager.instance = null;
        PushSettingClient.instance = null;
    }

    /**
     * open=false is the value the first run itself leaves behind (asserted in the first test), so
     * the splash skips the guide; commit writes synchronously, so the value is in place before the
     * activity is built.
     */
    private void notFirstRun() {
        app.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).edit().putBoolean("open", false).commit();
    }

    @Test
    public void theFirstRunShowsTheGuide() {
        ActivityController<AdActivity> splash = Robolectric.buildActivity(AdActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertFalse(app.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).getBoolean("open", true));

        InitActivity guide = Robolectric.buildActivity(InitActivity.class, next).setup().get();
        // The guide has 5 pages and one dot per page, and only the current page's dot is enabled:
        // dot 0 at page 0, then dot 4 after the jump to page 4 (pages - 1).
        int pages = guide.viewPager.getAdapter().getCount();
        assertEquals(5, pages);
        assertEquals(pages, guide.pointsView.getChildCount());
        assertTrue(guide.pointsView.getChildAt(0).isEnabled());
        assertFalse(guide.pointsView.getChildAt(1).isEnabled());
        guide.viewPager.setCurrentItem(pages - 1);
        assertEquals(View.VISIBLE, guide.enterText.getVisibility());
        assertTrue(guide.pointsView.getChildAt(pages - 1).isEnabled());
        assertFalse(guide.pointsView.getChildAt(0).isEnabled());
        // Entering without consent asks for it first.
        guide.enterText.performClick();
        assertNotNull(guide.findViewById(R.id.agree_btn));
        // The click shows the consent prompt (agree_btn exists) instead of queuing a start, so the
        // queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutConsentOnlyThePrivacyPromptShowsAndNoSdkStarts() {
        notFirstRun();
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.agree_btn));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertFalse(PrivacyPrefs.isAgree(app));
        // Both getInstance calls build new objects because setUp cleared them; their flags staying
        // false shows that without consent neither SDK was started.
        assertFalse(TrackManager.getInstance().initialized);
        assertFalse(PushSettingClient.getInstance(app).started);
    }

    @Test
    public void agreeingRecordsConsentAndOpensTheMainScreen() {
        notFirstRun();
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        splash.findViewById(R.id.agree_btn).performClick();
        assertTrue(PrivacyPrefs.isAgree(app));
        assertNull(splash.findViewById(R.id.agree_btn));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0, so an intent sent without the tab extra would fail this
        // check.
        assertEquals(1, next.getIntExtra("tab", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnThePromptLeavesConsentUnrecordedAndClosesTheSplash() {
        notFirstRun();
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Back goes through the OnBackPressedDispatcher, the path that a callback registered by
        // the activity would handle.
        splash.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(PrivacyPrefs.isAgree(app));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withConsentTheSplashGoesOnToTheMainScreenWhenThereIsNoAd() {
        notFirstRun();
        PrivacyPrefs.setAgree(app);
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertNull(splash.findViewById(R.id.agree_btn));
        // The request fails (no server in this test): the splash ends without an ad.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            // Polls at most 100 rounds of idle(50) until some start is queued;
            // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity
            // below still returns it.
            MainActivityTest.idle(50);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
