package app.live;

/**
 * Static add, remove and clear entry points for WebSocketClient.Listener objects, called on the
 * class without an instance.
 */
public abstract class ListenerRegistry {
    public static void addListener(WebSocketClient.Listener listener) {
    }

    public static void removeListener(WebSocketClient.Listener listener) {
    }

    public static void clearListeners(WebSocketClient.Listener listener) {
    }
}
