package navigation;

import android.content.Context;

/**
 * Holds the callback that stops the live module's notification player, registered by
 * LiveConfig.setup, for code that starts other playback.
 */
public class PlayerCallbacks {
    private static PlayerCallbacks instance;
    private Callback callback;

    public interface Callback {
        void stopPlayer(Context context);
    }

    public static PlayerCallbacks getInstance() {
        if (instance == null) instance = new PlayerCallbacks();
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
