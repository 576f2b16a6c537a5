/*
 * Takes the loading drawable from ThemeConfig once, at construction. It then adds either an
 * ImageView holding that drawable or a ProgressBar, centred in a square. show and hide toggle
 * visibility and start or stop the drawable only when one exists.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;
import com.selveno.bdviews.apng.APNGDrawable;

import app.screen.ThemeConfig;

/**
 * Loading cover of a page: the theme's loading animation (ThemeConfig.getCustomLoading), or a
 * spinner when the theme has none, centred over the page until hide() is called.
 */
public class LoadingView extends FrameLayout {
    private final APNGDrawable animation;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets the cover take touches so views beneath it do not receive them.
        setClickable(true);
        animation = ThemeConfig.getInstance().getCustomLoading();
        // Each side is twice dp30, so if dp30 is 90px the square is 180 by 180.
        int size = getResources().getDimensionPixelSize(R.dimen.dp30) * 2;
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        if (animation != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(animation);
            addView(image, lp);
        } else {
            addView(new ProgressBar(context), lp);
        }
    }

    /**
     * The constructor does not start the animation, so the drawable animates only after show.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (animation != null) animation.start();
    }

    public void hide() {
        setVisibility(GONE);
        if (animation != null) animation.stop();
    }
}
