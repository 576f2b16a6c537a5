/*
 * Holds the settings of the circle feature in one lazily created instance and connects that
 * feature to the rest of the app. init stores the share bitmap, the application id and the enabled
 * flag. It then registers a navigation callback with CircleRouter and a fragment creator with
 * FragmentCreatorRegistry, and switches ThemeManager to light mode. The router callback turns
 * article and theme-list requests into launches of the matching activities. The getters later
 * return what init and setCameraColor stored.
 */
package app.circle2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;

import app.view.FragmentCreatorRegistry;

import bridge.CircleRouter;

import theme.ThemeManager;

public class CircleSdkManager {

    /**
     * getInstance reads this field without a lock on its fast path, and volatile makes the
     * instance built inside the lock visible to other threads once it is assigned.
     */
    public static volatile CircleSdkManager instance;
    public boolean enabled = false;
    public Bitmap shareDefaultBitmap;
    public String applicationId;
    /**
     * Stays 0 until setCameraColor is called, because init never sets it.
     */
    public int cameraColor = 0;

    public static CircleSdkManager getInstance(){
        if (instance == null){
            synchronized (CircleSdkManager.class){
                if (instance == null) {
                    instance = new CircleSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * checkBindPhone is stored as the flag that isEnabled returns. Each call registers a new
     * callback and a new creator again, so calling init twice re-registers both.
     */
    public void init(Bitmap shareDefaultBitmap, String applicationId, boolean checkBindPhone) {
        this.enabled = checkBindPhone;
        this.shareDefaultBitmap = shareDefaultBitmap;
        this.applicationId = applicationId;
        registerCircleCallback();
        registerCreator();
        ThemeManager.getInstance().setMode(ThemeManager.Mode.LIGHT);
    }

    public final void registerCircleCallback() {
        CircleRouter.getInstance().setCircleCallback(new CircleRouter.CircleCallback() {
            @Override
            public void openArticle(Context context, int themeId, String title, String image, String type, String temp) {
                // types "0" and "1" are articles, everything else is a video
                if (TextUtils.equals("0", type) || TextUtils.equals("1", type)){
                    CircleArtDetailsActivity.start(context, themeId, title, image);
                } else {
                    // TextUtils.equals handles null, so a null type falls through to this branch.
                    // The theme id is passed as a string and the third argument is null.
                    CircleVideoActivity.launchTheme(context, String.valueOf(themeId), null);
                }
            }

            @Override
            public void openThemeList(Context context, int themeId, String title, String type) {
                // Type "0" selects list mode 3. Any other value, including null, selects 4.
                CircleThemeListActivity.start(context, themeId, TextUtils.equals("0", type) ? 3 : 4, title);
            }
        });
    }

    public final void registerCreator(){
        // The anonymous creator declares no members, so it adds no behaviour beyond the interface
        // itself.
        FragmentCreatorRegistry.getInstance().setCircleCreator(new FragmentCreatorRegistry.CircleFragmentCreator() {

        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getApplicationId(){
        return applicationId;
    }

    public int getCameraColor() {
        return cameraColor;
    }

    public Bitmap getShareDefaultBitmap(){
        return shareDefaultBitmap;
    }

    public void setCameraColor(int cameraColor) {
        this.cameraColor = cameraColor;
    }
}
