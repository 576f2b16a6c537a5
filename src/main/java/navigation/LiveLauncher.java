package navigation;

import android.content.Context;

/**
 * Holds the live module's callback that LiveConfig.setup registers, so that code which cannot name
 * the live screens (the router, other modules) can open a live room or the live list, or ask for a
 * live room's card info.
 */
public class LiveLauncher {
    private static LiveLauncher instance;
    private Callback callback;

    public interface Callback {
        /**
         * type is the room type, vertical non-zero for a portrait room, thumb the cover choice.
         */
        void openLive(Context context, int type, String id, int vertical, int thumb);

        void openLiveList(Context context, int refresh);

        void loadLiveInfo(Context context, String domainId, InfoCallback callback);
    }

    public interface InfoCallback {
        /**
         * All null when the info could not be had.
         */
        void onInfo(String cover, String title, String type, String coverWidth, String coverHeight);
    }

    public static LiveLauncher getInstance() {
        if (instance == null) instance = new LiveLauncher();
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
