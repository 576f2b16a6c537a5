package router;

/**
 * Holds the callback of the private-message list. The JS bridge only reads it, and the app sets none
 * yet.
 */
public class MessageRouter {
    private static final MessageRouter INSTANCE = new MessageRouter();
    private MessageCallback messageCallback;

    /** What the private-message list offers once a module registers it. */
    public interface MessageCallback {
    }

    public static MessageRouter getInstance() {
        return INSTANCE;
    }

    public MessageCallback getCallback() {
        return messageCallback;
    }
}
