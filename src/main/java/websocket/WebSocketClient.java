/*
 * Wraps a single OkHttp WebSocket and forwards its lifecycle to a Handler as Messages. Events that
 * arrive while no handler is set are dropped. close ends the socket with the normal closure code
 * 1000 and forgets it, so connect can be called again.
 */
package websocket;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket to a url whose events go to a Handler as Messages: what {@link #OPENED} when the
 * socket opens, {@link #MESSAGE} with the text of each message as obj, {@link #CLOSED} with the
 * reason as obj when the socket closes or fails.
 */
public class WebSocketClient {
    public static final int MESSAGE = 1;
    public static final int OPENED = 200;
    public static final int CLOSED = 204;

    /**
     * Shared by every client and created on first use under the class lock.
     */
    private static OkHttpClient http;

    private final String url;
    private Handler handler;
    private WebSocket socket;

    public WebSocketClient(String url) {
        this.url = url;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void connect() {
        socket = http().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                // obj is the HTTP status message of the upgrade response.
                post(OPENED, response.message());
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                post(MESSAGE, text);
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                // Answers the server's close with the normal code 1000, so the close handshake
                // completes and onClosed reports CLOSED.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                post(CLOSED, reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                // Failures are reported as CLOSED too; String.valueOf turns a null message into
                // "null" rather than a null obj.
                post(CLOSED, String.valueOf(t.getMessage()));
            }
        });
    }

    public void close() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    private void post(int what, Object obj) {
        if (handler != null) {
            // Message.obtain targets this handler, so the message is handled on that handler's
            // looper thread.
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    private static synchronized OkHttpClient http() {
        if (http == null) {
            http = new OkHttpClient();
        }
        return http;
    }
}
