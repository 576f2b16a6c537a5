/*
 * Registers one activity-lifecycle callback on the application; only its onActivityCreated hook
 * acts, applying ThemeConfig's current theme, while the other hooks are empty.
 */
package app.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selveno.bdbase.activity.BaseActivity;

import app.screen.ThemeConfig;

/**
 * Applies the theme the user chose (ThemeConfig: normal, red, black) to every screen of the app as
 * it is created, before its views are made.
 */
public abstract class AppInitializer {

    /**
     * Each call registers another callback, so calling init twice would apply the theme twice to
     * every screen; call it once for the application.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only BaseActivity screens get the theme; any other activity keeps its own look.
                if (activity instanceof BaseActivity) {
                    ThemeConfig.getInstance().applyTheme(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
