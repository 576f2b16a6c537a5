package compat;

import android.os.Build;
import android.view.WindowManager;

/**
 * Display cutout (notch) handling of windows.
 */
public abstract class CutoutCompat {

    /**
     * Sets how the window lays out around a cutout: 0 default, 1 short edges (the content also
     * fills the cutout area at the top), 2 never. Android P and later; earlier it does nothing.
     */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }
}
