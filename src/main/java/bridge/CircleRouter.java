package bridge;

import android.content.Context;

/**
 * Holds the callback the circle module registers (CircleSdkManager), which opens a circle theme as
 * an article or a video and a theme list, for code that cannot name the circle screens.
 */
public class CircleRouter {
    private static CircleRouter instance;
    private CircleCallback circleCallback;

    public interface CircleCallback {
        /** Opens theme themeId: types "0" and "1" are articles, others videos. */
        void openArticle(Context context, int themeId, String title, String image, String type, String temp);

        /** Opens the list of themes of themeId; type "0" is the article list. */
        void openThemeList(Context context, int themeId, String title, String type);
    }

    public static synchronized CircleRouter getInstance() {
        if (instance == null) {
            instance = new CircleRouter();
        }
        return instance;
    }

    public void setCircleCallback(CircleCallback circleCallback) {
        this.circleCallback = circleCallback;
    }
}
