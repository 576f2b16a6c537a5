package app.text;

import android.app.Activity;
import android.view.View;

/**
 * Guards views that open popups over their activity: a popup needs a live activity window.
 */
public abstract class ActivityHelper {

    /** True when there is no live activity to show a popup over (none set, finishing or gone). */
    public static boolean check(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** A click that cannot open its popup: the view goes back to its unselected look. */
    public static void handle(View view) {
        view.setSelected(false);
    }
}
