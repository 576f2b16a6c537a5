package player;

/**
 * Player settings shared by every panel.
 */
public class PlayConfig {
    /**
     * While set, pressing play off Wi-Fi first shows the mobile-data warning; the warning's
     * continue button clears it for the rest of the run.
     */
    public static boolean warnMobileNetwork = true;

    private static final PlayConfig INSTANCE = new PlayConfig();

    /**
     * The panels' start layout (the centre play button) shows.
     */
    public boolean showStartLayout = true;
    /**
     * Casting to a TV: no casting service is part of the app, so the button stays hidden.
     */
    public boolean projectionEnabled = false;

    public static PlayConfig getInstance() {
        return INSTANCE;
    }

    public boolean isShowStartLayout() {
        return showStartLayout;
    }

    public boolean isProjectionEnabled() {
        return projectionEnabled;
    }
}
