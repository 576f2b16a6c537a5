/*
 * Builds the dialog's content in the constructor: a FrameLayout holding a VideoView as wide as the
 * screen at 16:9, and a close label pinned to the top end. Showing the dialog does not start
 * playback; play() loads the uri and starts it. setNoOnclickListener wires up the close label.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selveno.bdplayer.view.VideoView;

/**
 * A dialog that plays one video (the player named "PlayerDialog") with a close button, which
 * hands the closing to the CancelListener.
 */
public class PlayerDialog extends Dialog {
    public interface CancelListener {
        void onCancel();
    }

    public final Uri uri;
    public final VideoView videoView;

    public PlayerDialog(Activity activity, Uri uri) {
        super(activity);
        this.uri = uri;
        FrameLayout root = new FrameLayout(activity);
        videoView = new VideoView(activity);
        videoView.setName("PlayerDialog");
        // Integer division sets the height; a width of 1080 gives 1080 * 9 / 16 = 607.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        root.addView(videoView, new FrameLayout.LayoutParams(width, width * 9 / 16));
        TextView close = new TextView(activity);
        // This id lets setNoOnclickListener find the label again once setContentView has attached
        // it.
        close.setId(android.R.id.closeButton);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setContentView(root);
    }

    public void play() {
        videoView.setUp(uri);
        videoView.start();
    }

    public void setNoOnclickListener(CancelListener listener) {
        // A tap calls the listener directly and does not dismiss the dialog, so closing is up to
        // the listener. A null listener throws when tapped.
        findViewById(android.R.id.closeButton).setOnClickListener(v -> listener.onCancel());
    }
}
