package share;

import android.content.Context;

/**
 * Share switches kept in the "share" preferences.
 */
public final class ShareFlags {
    private ShareFlags() {
    }

    /** When on, a shared thumbnail is drawn in grey. Off until set. */
    public static boolean isThumbnailEnabled(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("thumbnail_gray", false);
    }
}
