package navigation;

import android.content.Context;

import com.selveno.bdbase.entity.Article;

/**
 * Holds the callback the circle module registers (CircleModule.setup), which opens the circle
 * screens for code that cannot name them: publishing an article to a circle and the circles' home.
 */
public class CircleNavigator {
    private static CircleNavigator instance;
    private Callback callback;

    public interface Callback {
        void openPublish(Context context, Article article);

        void openCircleRoot(Context context);
    }

    public static synchronized CircleNavigator getInstance() {
        if (instance == null) {
            instance = new CircleNavigator();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The registered callback, or null before the circle module is set up. */
    public Callback getCallback() {
        return callback;
    }
}
