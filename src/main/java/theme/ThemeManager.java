package theme;

/**
 * The colour mode the circle screens are drawn in; CircleSdkManager sets it at start.
 */
public class ThemeManager {
    private static ThemeManager instance;
    private Mode mode = Mode.LIGHT;

    public enum Mode {
        LIGHT
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
