package com.galretix.yun;

import android.view.View;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.robolectric.TestLifecycleApplication;

/**
 * The Application of every Robolectric test (Robolectric takes Test + the manifest's Application
 * class when it exists): MyApplication as it is, but with the server address (api.base) pointed at
 * this machine before its onCreate sends its first requests, so that no test reaches the real
 * host. A test that serves the requests sets api.base to its own server. Each test's Application
 * stands for a new process, so the app-wide list of open screens (ActivityStack) starts empty
 * rather than holding the screens earlier tests left open; and as a process's end does, the end of
 * a test takes its windows away, so that an answer arriving late (a request, an image, a player
 * event) lays out no window of it while the next test is being set up.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    /** Nothing listens on port 9 here: a request the test does not serve fails at once. */
    public static final String NO_SERVER = "http://127.0.0.1:9/";

    @Override
    public void onCreate() {
        app.session.ActivityStack.instance = null;
        if (System.getProperty("api.base") == null) {
            System.setProperty("api.base", NO_SERVER);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            try {
                windows.removeView(root, true);
            } catch (RuntimeException alreadyGone) {
                // a window whose screen was closed half-way: nothing left to lay out
            }
        }
    }
}
