package com.selveno.bdadvertise.openscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selveno.bdadvertise.entity.OpenScreen;

import navigation.AppNavigator;

/**
 * The open-screen ad of the splash: the ad's picture with a "跳过 N" button counting its seconds
 * down. The listener is told once the ad is over: at the end of the countdown, on skip, on a tap
 * on the picture (which then opens the ad's link) or at once when there is no ad. stop pauses the
 * countdown (the splash left the screen), resume goes on with it.
 */
public class OpenScreenView extends FrameLayout {
    public interface OpenScreenListener {
        void onFinish();
    }

    public final ImageView imageView;
    public final TextView skipView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public OpenScreenListener listener;
    public int secondsLeft;
    public boolean running = false;
    public boolean finished = false;
    private final Runnable tick = this::onTick;

    public OpenScreenView(Context context) {
        this(context, null);
    }

    public OpenScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        skipView.setPadding(2 * pad, pad, 2 * pad, pad);
        LayoutParams skipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, 5 * pad, 2 * pad, pad);
        addView(skipView, skipParams);
        skipView.setVisibility(GONE);
        skipView.setOnClickListener(v -> finishAd());
    }

    public void setListener(OpenScreenListener listener) {
        this.listener = listener;
    }

    /** Shows the ad; without one (null or no picture) the splash is over at once. */
    public void show(OpenScreen openScreen, boolean landscape) {
        if (openScreen == null || TextUtils.isEmpty(openScreen.getPic())) {
            finishAd();
            return;
        }
        imageView.setScaleType(landscape ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(openScreen.getPic()).into(imageView);
        String link = openScreen.getLink();
        if (!TextUtils.isEmpty(link)) {
            imageView.setOnClickListener(v -> {
                finishAd();
                AppNavigator.openUrl(link, getContext());
            });
        }
        secondsLeft = Math.max(1, openScreen.getShowTime());
        skipView.setVisibility(VISIBLE);
        updateSkipText();
        resume();
    }

    private void updateSkipText() {
        skipView.setText("跳过 " + secondsLeft);
    }

    private void onTick() {
        secondsLeft--;
        if (secondsLeft <= 0) {
            finishAd();
        } else {
            updateSkipText();
            handler.postDelayed(tick, 1000);
        }
    }

    private void finishAd() {
        stop();
        if (!finished) {
            finished = true;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!running && !finished && secondsLeft > 0) {
            running = true;
            handler.postDelayed(tick, 1000);
        }
    }
}
