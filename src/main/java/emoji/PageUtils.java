/*
 * Grid paging at 27 items per page, rounded up (55 items give 3 pages), with one extra slot per
 * page, plus dp-to-pixel conversion rounded to the nearest pixel.
 */
package emoji;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class PageUtils {

    public static int getOnePageSize() {
        return 1 + 27;
    }

    public static int getPageSize() {
        return (int) Math.ceil(ItemCounter.getSize() / 27.0);
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

}
