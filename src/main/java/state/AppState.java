package state;

/**
 * App-wide state read by the inline players: while playback is blocked (another screen holds the
 * sound, e.g. a full-screen player or an audio program) they don't start or resume.
 */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    private volatile boolean playbackBlocked; // nothing in the app sets it yet

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isPlaybackBlocked() {
        return playbackBlocked;
    }

}
