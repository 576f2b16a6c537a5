/*
 * Holds one shared WebSocket session for meetings and relays its events to a single
 * WebSocketCallback. Callers get the instance with getInstance, then call connect to build a
 * WebSocketWrapper whose path carries the session token, then openSocket to start it with a
 * listener. Before connect, send returns false and close returns early. A missing logged-in user
 * makes connect stop and open the login screen instead.
 */
package meeting;

import android.app.Activity;

import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import java.util.Objects;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import navigation.AppNavigator;
import net.WebSocketWrapper;
import network.WebConfig;
import app.toast.ToastUtil;

public class WebSocketManager {
    public final String tag = WebSocketManager.class.getName();
    public WebSocketWrapper socket;
    public final String socketPath = "oawebsocket?token=";
    public static WebSocketManager instance;

    public Activity activity;

    /**
     * The latest caller's Activity replaces the one kept, so a destroyed Activity is not used.
     */
    public static WebSocketManager getInstance(Activity activity){
        if(instance == null){
            instance = new WebSocketManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public WebSocketManager(Activity activity) {
        this.activity = activity;
    }

    public void close() {
        if (socket == null) {
            return;
        }
        socket.close();
    }

    public void connect() {
        // With no saved user it shows a please-log-in toast and navigates to login, leaving socket
        // unchanged.
        User user = UserSave.getUser(activity);

        if (user == null) {
            ToastUtil.show("请先登录");
            AppNavigator.toLogin(activity);
            return;
        }

        // The previous wrapper is closed before it is replaced, so the old session is shut rather
        // than abandoned.
        if (socket != null) {
            socket.close();
        }

        // The session's access token becomes the token query value, as the other message sockets send it.
        socket = new WebSocketWrapper(socketPath + ConnectorDataUtil.getJspCode(activity), WebConfig.getInstance().getUrl(), "https");
    }

    public boolean send(String message) {
        if (socket == null) {
            return false;
        }
        return socket.send(message);
    }

    public void openSocket() {
        if (socket == null) {
            return;
        }

        // The callback field is read when each event fires, so setCallback may be called before or
        // after openSocket. Events that arrive while no callback is set are dropped.
        socket.connect(new WebSocketListener() {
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

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Objects.toString(bytes);
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame with 1000, the normal-closure code, which
                // completes the close handshake and leads to onClosed.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Objects.toString(response);
                Objects.toString(t);
                if (callback != null) {
                    // When the handshake got an HTTP reply, its status message is reported;
                    // otherwise the throwable's message is reported, which may be null.
                    if (response != null) {
                        callback.onFailure(response.message());
                    } else {
                        callback.onFailure(t.getMessage());
                    }
                }
            }
        });
    }

    public interface WebSocketCallback {
        void onMessage(String message);
        void onClosed();
        void onFailure(String errorMessage);
        void onOpen();
    }

    public WebSocketCallback callback;

    public void setCallback(WebSocketCallback callback) {
        this.callback = callback;
    }
}
