package app.message;

/**
 * Marks the message module ready; MyApplication initialises it at every start.
 */
public class MessageManager {
    public static MessageManager instance;
    public boolean initialized = false;

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
