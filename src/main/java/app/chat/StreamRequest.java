/*
 * Sends a JSON POST with a bearer token and reads the reply body as a growing text stream, passing
 * each step to a StreamListener. Subclasses set host and path, then call start, which runs
 * sendRequest on a new thread. sendRequest builds a fresh OkHttp client and retries once after a
 * token refresh when isTokenExpired matches. onFinish is called at the end of every attempt,
 * including the retry. The requestId field marks the current request, and starting a newer one
 * stops an older stream at its next read.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import network.ApiClient;
import network.WebConfig;

public abstract class StreamRequest {
    private final Context context;
    private final StreamListener listener;

    protected String host = "";
    protected int port = -1;
    protected String scheme = "https";
    protected String path = "";
    private volatile String requestId = null;
    /**
     * The timeouts are applied in seconds, so 1000 means 1000 seconds.
     */
    protected long readTimeout = 1000;
    protected long writeTimeout = 1000;
    protected long connectTimeout = 1000;

    public String getToken() {
        return TokenStore.getToken(context);
    }

    public StreamRequest(Context context ,StreamListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void execute(String json, String requestId) {
        sendRequest(json, requestId);
    }

    /**
     * A 202 counts as an expired token only when host equals the configured web API URL; for any
     * other host a 202 goes to onError.
     */
    protected boolean isTokenExpired(int code) {
        // webapi 202
        return code == HttpURLConnection.HTTP_ACCEPTED && host.equals(WebConfig.getInstance().getUrl());
    }

    private void sendRequest(String json, String requestId) {
        sendRequest(json, requestId, false);
    }

    private void sendRequest(String json, String requestId, boolean retried) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS).connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .build();
        final Request.Builder builder = new Request.Builder();
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme(scheme);
        urlBuilder.host(host);
        if (port > 0 )
            urlBuilder.port(port);
        // The api.base setting points the stream at another server, such as one on this machine.
        HttpUrl base = HttpUrl.parse(System.getProperty(ApiClient.BASE_PROPERTY, ""));
        if (base != null) {
            urlBuilder.scheme(base.scheme()).host(base.host()).port(base.port());
        }

        urlBuilder.encodedPath(path);

        builder.url(urlBuilder.build());
        builder.addHeader("Authorization", "Bearer " + getToken());
        RequestBody requsetBody = RequestBody.create(
                json,
                MediaType.parse("application/json;charset=UTF-8"));
        builder.post(requsetBody);
        try (Response response = okHttpClient.newCall(builder.build()).execute()) {
            int code = response.code();
            if (code == HttpURLConnection.HTTP_OK) {
                readStream(response, requestId);
            } else if (!retried && isTokenExpired(code)) {
                // The retry runs on the same thread after TokenManager.tryRefresh, and getToken
                // reads the stored token again for the new header.
                refreshToken();
                sendRequest(json, requestId, true);
            } else {
                if (listener != null) {
                    listener.onError(code);
                }
            }
        } catch (Exception e) {
            // Any exception from the call reports -2; read failures inside readStream report -1
            // instead.
            Log.e("StreamResponseRequest", "error " + e.getMessage());
            if (listener != null) {
                listener.onError(-2);
            }
        }
        if (listener != null) {
            listener.onFinish(requestId);
        }
    }

    protected void refreshToken() {
        TokenManager.getInstance().tryRefresh(context);
    }

    public void start(String json, String requestId) {
        // requestId is set before the host check, so even a start that returns early stops a
        // stream still reading under an older id.
        this.requestId = requestId;
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return;
        }
        new Thread(()-> execute(json, requestId)).start();
    }

    protected void readStream(Response response, String requestId) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try(InputStreamReader inputStream = new InputStreamReader(responseBody.byteStream(), Charset.defaultCharset())) {
                // Each read is appended to builder, and onChunk receives the whole text so far
                // rather than the new piece: reads of "He" then "llo" report "He" then "Hello".
                char[] buffer = new char[1024]; // 缓冲区大小
                int bytesRead;
                StringBuilder builder = new StringBuilder();
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Once this.requestId no longer matches the id this read began with, the loop
                    // stops and the rest of the body is left unread.
                    if (this.requestId != null && this.requestId.equals(requestId)) {
                        builder.append(buffer, 0, bytesRead);
                        if (listener != null) {
                            listener.onChunk(builder.toString(), requestId);
                        }
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                Log.e("StreamResponseRequest", "error " + e.getMessage());
                if (listener != null) {
                    listener.onError(-1);
                }
            }
        }
    }

    public interface StreamListener {
        void onChunk(String msg, String requestId);
        void onError(int code);
        void onFinish(String requestId);
    }
}
