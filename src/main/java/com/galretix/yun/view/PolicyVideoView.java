/*
 * Full-screen transparent dialog that plays one video, then opens a link and releases the player
 * when playback ends or fails. playVideo sets listeners on the PlayerManager instance keyed by
 * tag, loads the source and shows the dialog, while the size listener fits the card to the video's
 * aspect ratio. Completion and error callbacks are posted to the main thread. Both paths open the
 * same link, release the player and dismiss, and failure also shows a toast.
 */
package com.galretix.yun.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;

import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.dialog.BaseDialog;
import com.galretix.yun.R;

import compat.CutoutCompat;

import navigation.AppNavigator;

import app.toast.ToastUtil;

import player.PlayerManager;

public class PolicyVideoView extends BaseDialog {

    /**
     * One name is used as the PlayerManager key, as the video view's name and as the ExoPlayer's
     * tag, so all of them refer to one player.
     */
    public final String tag = "PolicyVideoView";

    public Context context;
    public CardView container;
    public VideoView videoView;

    public PolicyVideoView(Context context) {
        super(context);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CutoutCompat.setCutoutMode(lp, 1);
            }
            window.setAttributes(lp);
        }
        // The user cannot cancel the dialog; only onSuccess or onFailure dismisses it.
        setCancelable(false);
        setContentView(R.layout.view_policy_video);
        ToastUtil.setContext(context);
        this.videoView = findViewById(R.id.policy_video_view);
        this.container = findViewById(R.id.policy_video_container);
        this.videoView.setName(tag);
    }

    /**
     * Keeps the card at the dp270 width and derives its height from the video ratio with integer
     * division, so width must be non-zero. Example: if dp270 is 810 px and the video is 1920x1080,
     * the height is 810*1080/1920 = 455 px after truncation.
     */
    public final void adjustHeight(int width, int height) {
        int w_dp = context.getResources().getDimensionPixelSize(R.dimen.dp270);
        int h_dp = w_dp * height / width;
        ViewGroup.LayoutParams lp = this.container.getLayoutParams();
        lp.height = h_dp;
        this.container.setLayoutParams(lp);
    }

    public final void onSuccess(String url) {
        AppNavigator.openUrl(url, context);
        PlayerManager.release(tag, context);
        dismiss();
    }

    public final void postSuccess(String url) {
        // Hands completion to the main looper so the navigation and dismiss run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> onSuccess(url));
    }

    public final void onFailure(String url) {
        ToastUtil.show("播放失败");
        AppNavigator.openUrl(url, context);
        PlayerManager.release(tag, context);
        dismiss();
    }

    public final void postFailure(String url) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure(url));
    }

    public void play() {
        PlayerManager.getInstance(tag).resume();
    }

    /**
     * The listeners and player are set before setUp and start so that this playback's completion
     * and errors reach them. src is the media to play and url is the link opened afterwards.
     */
    public void playVideo(String src, String url) {
        PlayerManager.getInstance(tag).setVideoSizeChangedListener((w, h) -> adjustHeight(w, h));
        PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(context, tag));
        PlayerManager.getInstance(tag).setLooping(false);
        PlayerManager.getInstance(tag).setCompleteListener(() -> postSuccess(url));
        PlayerManager.getInstance(tag).setErrorListener(() -> postFailure(url));
        this.videoView.setUp(src);
        show();
        this.videoView.start();
    }

    public void stop() {
        PlayerManager.getInstance(tag).stop();
    }
}
