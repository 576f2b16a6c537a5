/*
 * Wraps one WebSocket connection to a fixed message endpoint and relays its text and lifecycle
 * events to a single SocketCallback. Callers get the shared instance, call init to build the
 * wrapper from the path plus the jspCode read through the stored Context, then connect, send and
 * close. The webSocket field is assigned only in init, so send, connect or close before init would
 * dereference null.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import net.WebSocketWrapper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class SocketClient {

    private final String className = SocketClient.class.getName();
    private WebSocketWrapper webSocket;
    private final Context context;

    private final String path = "mywebsocket/api/websocketmsg/lnoamsg?jspCode=";
    private SocketCallback callback;
    /**
     * Created lazily by getInstance; later calls return this same object and ignore their context
     * argument.
     */
    private static SocketClient instance;

    public SocketClient(Context context) {
        this.context = context;
    }

    public static SocketClient getInstance(Context context) {
        if (instance == null) {
            instance = new SocketClient(context);
        }
        return instance;
    }

    public void close() {
        webSocket.close();
    }

    /**
     * Calling init again closes the earlier connection, then replaces the wrapper and callback.
     */
    public void init(SocketCallback callback) {
        if (webSocket != null) {
            webSocket.close();
        }
        webSocket = new WebSocketWrapper(path + ConnectorDataUtil.getJspCode(context));
        this.callback = callback;
    }

    public boolean send(String msg) {
        return webSocket.send(msg);
    }

    public void connect() {
        // Each connection reports to the callback it was made for, not to a later init's one.
        final SocketCallback callback = this.callback;
        webSocket.connect(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (callback != null) {
                    callback.onOpen();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (callback != null) {
                    callback.onMessage(text);
                }
            }

            // Binary frames go only to the base listener and never reach the callback.
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (callback != null) {
                    callback.onClosed();
                }
            }

            // Uses the HTTP response's status message when the handshake produced a response,
            // otherwise falls back to the exception message, which may itself be null.
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (callback != null) {
                    if (response != null) {
                        callback.onFailure(response.message());
                    } else {
                        callback.onFailure(t.getMessage());
                    }
                }
            }
        });
    }

    public interface SocketCallback {
        void onOpen();

        void onMessage(String msg);

        void onClosed();

        void onFailure(String msg);
    }
}
