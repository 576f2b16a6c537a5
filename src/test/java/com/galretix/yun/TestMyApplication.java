package com.galretix.yun;

/**
 * The Application of every Robolectric test (Robolectric takes Test + the manifest's Application
 * class when it exists): MyApplication as it is, but with the server address (api.base) pointed at
 * this machine before its onCreate sends its first requests, so that no test reaches the real
 * host. A test that serves the requests sets api.base to its own server. Each test's Application
 * stands for a new process, so the app-wide list of open screens (ActivityStack) starts empty
 * rather than holding the screens earlier tests left open.
 */
public class TestMyApplication extends MyApplication {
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
}
