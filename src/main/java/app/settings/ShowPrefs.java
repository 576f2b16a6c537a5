/*
 * Stores six show/hide flags for article and video metadata in the show preferences file and reads
 * each one back. saveReadSettings turns the server's integer fields into booleans. Every getter
 * opens the same file through the application context with false as its default, so all flags read
 * false until the first save.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveno.bdbase.entity.ReadSettingItem;

public abstract class ShowPrefs {

    /**
     * A field maps to true only when it equals 1; 0, 2 or any other value is stored as false, e.g.
     * getVideoTime() of 2 writes video_time_long = false.
     */
    public static void saveReadSettings(Context context, ReadSettingItem readItem) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("art_read", readItem.getMyreads() == 1);
        editor.putBoolean("art_time", readItem.getMyPubTime() == 1);
        editor.putBoolean("video_read", readItem.getVideoRead() == 1);
        editor.putBoolean("video_time", readItem.getVideoPubTime() == 1);
        editor.putBoolean("video_time_long", readItem.getVideoTime() == 1);
        editor.putBoolean("video_approve", readItem.getVideoApprove() == 1);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the getters below see new values immediately even while the disk write is pending.
        editor.apply();
    }

    public static boolean isArtReadShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        // Key names in the getters must match those written in saveReadSettings; a mismatch
        // silently returns the false default.
        return sp.getBoolean("art_read", false);
    }

    public static boolean isArtTimeShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("art_time", false);
    }

    public static boolean isVideoReadShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("video_read", false);
    }

    public static boolean isVideoTimeShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("video_time", false);
    }

    public static boolean isVideoTimeLongShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("video_time_long", false);
    }

    public static boolean isVideoApproveShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("video_approve", false);
    }

}
