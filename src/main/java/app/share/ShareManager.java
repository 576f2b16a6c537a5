package app.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * Share settings the app assigns at start: its package name and the picture and icon a share
 * shows when the shared item brings none.
 */
public class ShareManager {
    public static ShareManager instance;
    public String packageName;
    public Bitmap defaultBitmap;
    public Icon defaultIcon;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void init(String packageName, Bitmap defaultBitmap, Icon defaultIcon) {
        this.packageName = packageName;
        this.defaultBitmap = defaultBitmap;
        this.defaultIcon = defaultIcon;
    }
}
