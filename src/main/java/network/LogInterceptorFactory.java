package network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the OkHttp interceptor that logs each request and its answer (method, URL, status, time)
 * when logging is on; when it is off the interceptor passes requests through unchanged.
 */
public final class LogInterceptorFactory {
    private static final String TAG = "Http";

    private LogInterceptorFactory() {
    }

    public static Interceptor create(boolean enabled) {
        return chain -> {
            Request request = chain.request();
            if (!enabled) {
                return chain.proceed(request);
            }
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            try {
                Response response = chain.proceed(request);
                long ms = (System.nanoTime() - start) / 1_000_000;
                Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + " ms)");
                return response;
            } catch (IOException e) {
                Log.d(TAG, "<-- HTTP FAILED: " + request.url() + " " + e);
                throw e;
            }
        };
    }
}
