package app.handler;

import android.util.Log;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * First step of the app's start. A request whose screen is gone ends with an error that no
 * subscriber can take any more (RxJava's undeliverable error); without a handler that error
 * would end the process, so it is logged instead.
 */
public abstract class SdkInit {

    public static void init() {
        RxJavaPlugins.setErrorHandler(e -> Log.w("SdkInit", "undeliverable error", e));
    }
}
