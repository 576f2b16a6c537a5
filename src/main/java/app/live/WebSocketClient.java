/*
 * Manages one reconnecting OkHttp WebSocket with a heartbeat, leaving the address to subclasses
 * through getUri. connect creates the socket and builds a single WebSocketListener, kept in
 * socketListener. Every reconnect reuses that listener after closing the old socket and creating a
 * new one. onOpen resets the failure count and starts the heartbeat. onFailure retries a bounded
 * number of times, then sets ERROR.
 */
package app.live;

import android.content.Context;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import java.util.Objects;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import net.WebSocketWrapper;

public abstract class WebSocketClient {
    public final Context context;
    /**
     * Holds only the latest scheduled heartbeat; closeSocket cancels it, and each successful open
     * schedules a new one.
     */
    public ScheduledFuture heartbeatTask;
    public WebSocketListener socketListener;
    private WebSocket openedWebSocket;
    public WebSocketWrapper socket;
    public final String tag = getClass().getSimpleName();
    /**
     * Created by scheduleHeartbeat when absent and shut down by closeSocket, so each connection's
     * heartbeat runs on a single thread.
     */
    public ScheduledExecutorService heartbeatExecutor = null;
    public final long heartbeatIntervalSec = 30;
    /**
     * Counts consecutive failures since the last successful open.
     */
    public int failureCount = 0;
    /**
     * Starts as CLOSE so that the first connect call goes ahead.
     */
    public ConnectionState state = ConnectionState.CLOSE;
    public Listener listener = null;
    public final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A ping that cannot be queued means the connection is gone.
            if (!WebSocketClient.this.socket.send(new ByteString("ping".getBytes()))) {
                // reconnect closes this socket and cancels this task before a new socket is
                // opened.
                WebSocketClient.this.reconnect();
            }
        }
    };

    public interface Listener {
        default void onClose() {}

        default void onError() {}

        void onMessage(String message);

        default void onOpen() {}
    }

    public enum ConnectionState {
        INIT,
        OPENED,
        ERROR,
        CLOSE
    }

    public abstract String getUri();

    public WebSocketClient(Context context) {
        this.context = context;
    }

    public void connect(Listener listener) {
        // Only CLOSE or ERROR let connect proceed; a call while INIT or OPENED is ignored and the
        // earlier listener stays.
        if (this.state != ConnectionState.INIT && this.state != ConnectionState.OPENED) {
            this.state = ConnectionState.INIT;
            createSocket();
            // The listener is stored before openSocket so callbacks from the new socket can reach
            // it.
            this.listener = listener;
            openSocket();
        }
    }

    public void reconnectIfNeeded() {
        if (this.socket == null || this.state == ConnectionState.CLOSE || this.state == ConnectionState.ERROR) {
            reconnect();
        }
    }

    public void reconnect() {
        // Needs openSocket to have run, because socketListener is reused. Does nothing while the
        // state is INIT, which covers the time between connect and the first onOpen.
        if (this.state != ConnectionState.INIT && this.socketListener != null) {
            closeSocket();
            createSocket();
            // The state stays CLOSE from closeSocket until onOpen sets OPENED.
            this.socket.connect(this.socketListener);
        }
    }

    public void closeSocket() {
        this.state = ConnectionState.CLOSE;
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
        if (this.heartbeatTask != null) {
            // cancel(true) may interrupt a heartbeat in progress; the executor is shut down and
            // the next schedule creates a new one.
            this.heartbeatTask.cancel(true);
        }
        if (this.heartbeatExecutor != null) {
            this.heartbeatExecutor.shutdown();
            this.heartbeatExecutor = null;
        }
    }

    public void createSocket() {
        this.socket = new WebSocketWrapper(getUri());
    }

    public void openSocket() {
        this.socketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                    WebSocketClient.this.getUri();
                }
                WebSocketClient.this.openedWebSocket = webSocket;
                // Reset on every open, so the failure limit counts only consecutive failures.
                WebSocketClient.this.failureCount = 0;
                WebSocketClient.this.scheduleHeartbeat();
                if (WebSocketClient.this.listener != null) {
                    WebSocketClient.this.listener.onOpen();
                }
                // The state changes after onOpen returns, so a connect call made inside onOpen
                // still sees INIT and is ignored.
                WebSocketClient.this.state = ConnectionState.OPENED;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                }
                // Text "pong" replies to the heartbeat are dropped; all other text goes to
                // onMessage.
                if (!"pong".equals(text)) {
                    if (WebSocketClient.this.listener != null) {
                        WebSocketClient.this.listener.onMessage(text);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                    Objects.toString(bytes);
                }
                if ("pong".equals(bytes.toString())) {
                    return;
                }
                // Binary frames are never forwarded to the Listener, since the base
                // WebSocketListener method does nothing with them.
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                    WebSocketClient.this.getUri();
                }
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                    WebSocketClient.this.getUri();
                }
                if (webSocket != WebSocketClient.this.openedWebSocket) {
                    return;
                }
                if (WebSocketClient.this.listener != null) {
                    WebSocketClient.this.listener.onClose();
                }
                WebSocketClient.this.state = ConnectionState.CLOSE;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                    Objects.toString(response);
                    WebSocketClient.this.getUri();
                }
                if (ConnectorDataUtil.isDebug(WebSocketClient.this.context)) {
                    Objects.toString(t);
                    WebSocketClient.this.getUri();
                }
                // Give up after three failed attempts in a row.
                if (WebSocketClient.this.failureCount >= 3) {
                    WebSocketClient.this.closeSocket();
                    WebSocketClient.this.state = ConnectionState.ERROR;
                    return;
                }
                // Failures one to three see failureCount 0, 1 and 2 and retry. The fourth sees 3,
                // closes the socket and leaves the state ERROR, which connect or reconnectIfNeeded
                // can later act on.
                WebSocketClient.this.state = ConnectionState.ERROR;
                WebSocketClient.this.reconnect();
                WebSocketClient.this.failureCount++;
                if (WebSocketClient.this.listener != null) {
                    WebSocketClient.this.listener.onError();
                }
            }
        };
        this.socket.connect(this.socketListener);
    }

    public final void scheduleHeartbeat() {
        if (this.heartbeatExecutor == null) {
            this.heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // The first ping goes 30 seconds after the open, then each one 30 seconds after the
        // previous run ends.
        this.heartbeatTask = this.heartbeatExecutor.scheduleWithFixedDelay(this.heartbeatRunnable, 30L, 30L, TimeUnit.SECONDS);
    }
}
