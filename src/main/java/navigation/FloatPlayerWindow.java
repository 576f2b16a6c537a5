package navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;

/**
 * The floating player that a channel hands its stream to when its screen goes away
 * (AppNavigator.showFloatWindow): a small overlay window over other apps that plays the stream on
 * (a replay from the given position); tapping it opens the channel again. Needs the overlay
 * permission, which the channel screen asks for first.
 */
class FloatPlayerWindow {
    static final String PLAYER = "FloatPlayerWindow";
    /** Named by class, like AppNavigator's login screen, so that the router does not need the live screens to build. */
    private static final String CHANNEL_SCREEN = "com.selveno.bdlive.activity.LiveFloatActivity";
    private static VideoView window;

    static void show(Context context, Domain domain, String url, long position, boolean live) {
        close(context);
        if (!Settings.canDrawOverlays(context)) {
            return;
        }
        Context app = context.getApplicationContext();
        VideoView view = new VideoView(app);
        view.setName(PLAYER);
        PlayerManager.getInstance(PLAYER).setMediaPlayer(new ExoPlayer(app, PLAYER));
        view.setOnClickListener(v -> app.startActivity(new Intent().setClassName(app, CHANNEL_SCREEN)
                .putExtra("data", domain).putExtra("hasProgram", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(480, 270,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        window = view;
        view.setUp(url);
        if (!live && position > 0) {
            view.seekTo(position);
        } else {
            view.start();
        }
    }

    /** Where the floating player is, in milliseconds; 0 without one. */
    static long getPosition() {
        return window == null ? 0 : PlayerManager.getInstance(PLAYER).getCurrentPositionWhenPlaying();
    }

    static void close(Context context) {
        if (window == null) {
            return;
        }
        PlayerManager.release(PLAYER, context.getApplicationContext());
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(window);
        window = null;
    }
}
