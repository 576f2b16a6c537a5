package screen;

/**
 * Holds the screen-casting hook of the players (the "投屏" button of the live panels). The app
 * registers none, so the screens that ask for it get null and cast nothing.
 */
public class ScreenManager {

    public interface ScreenCallback {
        void onScreen();
    }

    private static final ScreenManager instance = new ScreenManager();
    private ScreenCallback screenCallback;

    public static ScreenManager getInstance() {
        return instance;
    }

    public ScreenCallback getScreenCallback() {
        return screenCallback;
    }
}
