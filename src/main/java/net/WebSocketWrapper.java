package net;

import android.text.TextUtils;

import network.ApiClient;
import network.WebConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One OkHttp WebSocket to a path of the app's server (wss://{WebConfig host}/{uri}) or of another
 * host. With the api.base setting the socket goes to that server instead (ws for http), as the
 * API calls do.
 */
public class WebSocketWrapper {
    private static OkHttpClient client;

    public final String url;
    public WebSocket webSocket;

    public WebSocketWrapper(String uri) {
        this(uri, WebConfig.getInstance().getUrl(), "wss");
    }

    public WebSocketWrapper(String uri, String host, String scheme) {
        String base = System.getProperty(ApiClient.BASE_PROPERTY);
        String path = uri.startsWith("/") ? uri.substring(1) : uri;
        if (!TextUtils.isEmpty(base)) {
            String server = base.replaceFirst("^http", "ws");
            url = (server.endsWith("/") ? server : server + "/") + path;
        } else {
            url = scheme + "://" + host + "/" + path;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void connect(WebSocketListener listener) {
        webSocket = client().newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    /**
     * False when the socket is not open (or closing), so the message was not queued.
     */
    public boolean send(ByteString bytes) {
        return webSocket != null && webSocket.send(bytes);
    }

    public boolean send(String text) {
        return webSocket != null && webSocket.send(text);
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
