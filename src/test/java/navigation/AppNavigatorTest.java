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
        ActivityStack.getInstance().getActivityList().clear();
        RouteManager.getInstance().setCallback(null);
    }

    @Test
    public void webLinkWithoutAScreenOfItsOwnGoesToTheSystemInANewTask() {
        AppNavigator.openUrl("https://pages.example/a.html?x=1", app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://pages.example/a.html?x=1"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theAppsOwnLinksNeverGoToTheSystem() {
        AppNavigator.openUrl("bdy://invite", app);
        AppNavigator.openUrl("bdyProgram://app.portal.example/pages/visitlt/#/", app);

        assertNull(shadowOf(app).getNextStartedActivity());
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
        Activity below = Robolectric.buildActivity(Activity.class).get();
        Activity top = Robolectric.buildActivity(Activity.class).get();
        ActivityStack.getInstance().pushActivity(below);
        ActivityStack.getInstance().pushActivity(top);
        Context[] got = new Context[1];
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

        assertSame(top, got[0]);
    }
}
