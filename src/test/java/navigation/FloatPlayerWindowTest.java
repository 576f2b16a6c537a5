/*
 * Tests AppNavigator's floating player window, counting the views the shadow WindowManager holds.
 * showFloatWindow adds nothing while the overlay permission is denied and one view once it is
 * granted. Clicking that view starts LiveFloatActivity with the channel's Domain as the "data"
 * extra, and closeFloatWindow removes the view. tearDown closes it again so that a failed test
 * leaves no window behind.
 */
package navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Domain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A channel's stream goes on in a floating window over other apps; tapping it opens the channel again. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppNavigator.closeFloatWindow(app);
    }

    @Test
    public void theStreamFloatsUntilTheChannelTakesItBack() {
        // Only id and showName are set; the test reads the id back from the started intent.
        Domain domain = new Gson().fromJson("{\"id\":\"c1\",\"showName\":\"综合频道\"}", Domain.class);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        ShadowSettings.setCanDrawOverlays(false);
        // No server is started for this address; only the window is checked, not playback.
        AppNavigator.showFloatWindow(app, domain, "http://127.0.0.1:9/tv/c1.m3u8", 0, true);
        assertTrue("no window without the overlay permission", windows.getViews().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        AppNavigator.showFloatWindow(app, domain, "http://127.0.0.1:9/tv/c1.m3u8", 0, true);
        // With the permission granted, exactly one view is added.
        assertEquals(1, windows.getViews().size());
        windows.getViews().get(0).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdlive.activity.LiveFloatActivity", channel.getComponent().getClassName());
        assertEquals("c1", ((Domain) channel.getParcelableExtra("data")).getId());

        // getFloatPosition reads 0, the same value passed to showFloatWindow.
        assertEquals(0, AppNavigator.getFloatPosition(app));
        AppNavigator.closeFloatWindow(app);
        assertTrue(windows.getViews().isEmpty());
    }
}
