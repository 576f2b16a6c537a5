package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (an activity of it starts while none was started)
 * and goes to the background (its last started activity stops). Each switch reaches the listener
 * twice: onUseTracked for the statistics, onUseChanged for the session state.
 */
public class AppUsageMonitor implements Application.ActivityLifecycleCallbacks {
    public static AppUsageMonitor instance;
    public AppUseListener listener;
    /** Activities started and not yet stopped. */
    public int started = 0;
    public boolean registered = false;

    public interface AppUseListener {
        void onUseTracked(boolean used);

        void onUseChanged(boolean used);
    }

    public static AppUsageMonitor getInstance() {
        if (instance == null) {
            instance = new AppUsageMonitor();
        }
        return instance;
    }

    public void init(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void setAppUseListener(AppUseListener listener) {
        this.listener = listener;
    }

    private void notifyUse(boolean used) {
        if (listener != null) {
            listener.onUseTracked(used);
            listener.onUseChanged(used);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (started == 1) {
            notifyUse(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
            if (started == 0) {
                notifyUse(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
