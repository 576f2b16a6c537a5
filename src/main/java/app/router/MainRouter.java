package app.router;

import android.content.Context;

/**
 * Holds the main-screen callback that MyApplication registers: main tabs, a user's page and the
 * settings, for code that cannot name those screens (AppNavigator.openMySetting).
 */
public class MainRouter {
    private static MainRouter instance;
    private MainCallback mainCallback;

    public interface MainCallback {
        void onTab(Context context, int tabIndex);

        void openMain(Context context, int action, boolean single, int type);

        void openUser(Context context, String userId);

        void openSettings(Context context);
    }

    public static MainRouter getInstance() {
        if (instance == null) instance = new MainRouter();
        return instance;
    }

    public void setMainCallback(MainCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    public MainCallback getMainCallback() {
        return mainCallback;
    }
}
