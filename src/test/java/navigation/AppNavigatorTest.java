/*
 * Tests AppNavigator's routing and its login and main helpers, reading each started intent back
 * through shadowOf(app).getNextStartedActivity(). openUrl sends https links to LinkActivity,
 * bdyProgram links to LinkFullActivity with https put in place of the scheme, and other schemes to
 * an ACTION_VIEW intent. bdy links go to app screens or to callbacks registered on singletons.
 * RouteManager's callback is cleared after every test, and the LiveLauncher test clears its own
 * callback in a finally block.
 */
package navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.router.RouteManager;
import app.session.ActivityStack;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // RouteManager is a singleton, so the callback the toMain test sets must not leak into
        // later tests.
        RouteManager.getInstance().setCallback(null);
    }

    @Test
    public void webLinksOpenTheWebPageScreensAndOtherSchemesGoToTheSystem() {
        AppNavigator.openUrl("https://pages.example/a.html?x=1", app);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdelements.activity.LinkActivity", page.getComponent().getClassName());
        assertEquals("https://pages.example/a.html?x=1", page.getStringExtra("url"));
        // NEW_TASK is set because the start comes from the application context, not from an
        // activity.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Same host, path and "#/" fragment, with the scheme turned into https and opened full
        // screen.
        AppNavigator.openUrl("bdyProgram://app.portal.example/pages/visitlt/#/", app);
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdelements.activity.LinkFullActivity", full.getComponent().getClassName());
        assertEquals("https://app.portal.example/pages/visitlt/#/", full.getStringExtra("url"));

        // tel is not a web scheme; the system gets ACTION_VIEW with the URI unchanged.
        AppNavigator.openUrl("tel:10086", app);
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("tel:10086"), system.getData());
    }

    @Test
    public void theAppsOwnLinksWithoutAScreenOpenNothing() {
        // Neither an empty page id nor an unknown bdy host starts any screen.
        AppNavigator.openUrl("bdy://page?id=", app);
        AppNavigator.openUrl("bdy://other?id=1", app);

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theInviteLinkOpensTheInviteScreenThroughTheCallbackInviteConfigRegisters() {
        // The test registers no callback itself, yet the invite screen still opens.
        AppNavigator.openUrl("bdy://invite", app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdintegral.activity.InviteActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void liveLinksGoToTheLiveModulesLauncher() {
        StringBuilder opened = new StringBuilder();
        // Replaces the singleton's callback to record what openLive receives.
        LiveLauncher.getInstance().setCallback(new LiveLauncher.Callback() {
            @Override
            public void openLive(Context context, int type, String id, int vertical, int thumb) {
                opened.append(type).append(' ').append(id).append(' ').append(vertical);
            }

            @Override
            public void openLiveList(Context context, int refresh) {
            }

            @Override
            public void loadLiveInfo(Context context, String domainId, LiveLauncher.InfoCallback callback) {
            }
        });
        // finally clears the callback even if openUrl throws.
        try {
            AppNavigator.openUrl("bdy://live?id=88&style=1", app);
        } finally {
            LiveLauncher.getInstance().setCallback(null);
        }
        // The type passed to openLive equals FLAG_ACTIVITY_NEW_TASK, the id is 88 from the query,
        // and vertical is 1 from style=1.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK + " 88 1", opened.toString());
    }

    @Test
    public void toLoginOpensTheLoginScreen() {
        AppNavigator.toLogin(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdprofile.activity.LoginActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void toMainHandsTheTopActivityToTheAppsLoginRoute() {
        // get() without setup only creates the activities, which is enough for the stack.
        Activity below = Robolectric.buildActivity(Activity.class).get();
        Activity top = Robolectric.buildActivity(Activity.class).get();
        // Pushed last, top becomes the top of the stack.
        ActivityStack.getInstance().pushActivity(below);
        ActivityStack.getInstance().pushActivity(top);
        Context[] got = new Context[1];
        // onLogin records the context it receives; onSplash returns false and plays no part here.
        RouteManager.getInstance().setCallback(new RouteManager.RouterCallback() {
            @Override
            public boolean onLogin(Context context, boolean ok) {
                assertTrue(ok);
                got[0] = context;
                return true;
            }

            @Override
            public boolean onSplash(Context context) {
                return false;
            }
        });

        AppNavigator.toMain();

        // assertSame: toMain passes the topmost activity itself, with ok set to true.
        assertSame(top, got[0]);
    }
}
