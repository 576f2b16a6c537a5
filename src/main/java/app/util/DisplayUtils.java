/*
 * Converts between dp and px with the display density, reads the real screen size, and flags
 * screens whose long-to-short side ratio is at least 1.97.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenHeight(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bars, so this is the full display height, not the app
        // window's.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int pxToDp(Context context, float px) {
        // Same rounding as dpToPx: 28 px at density 2.75 gives about 10.18 + 0.5, which truncates
        // to 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isTallScreen(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width = point.x;
            float height = point.y;
            float max;
            float min;
            if (width < height) {
                min = width;
                max = height;
            } else {
                min = height;
                max = width;
            }
            // Independent of orientation: 1080x2160 gives 2.0 and counts as tall, while 1080x1920
            // gives about 1.78 and does not. Without a window service the result is false.
            if (max / min >= 1.97f) {
                return true;
            }
        }
        return false;
    }
}
