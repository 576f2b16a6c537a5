/*
 * Shows one channel as a center-cropped cover image with its name in white, shadowed text at the
 * bottom start corner. setData only supplies a default, the first channel, while none has been
 * chosen. setCurrent pins a channel so later lists no longer replace it.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Domain;

import java.util.List;

import app.glide.ImageLoader;

/** Cover of the broadcast channel on air: its picture with its name over it. */
public class LiveBroadcastCoverView extends FrameLayout {

    private final ImageView cover;
    private final TextView name;
    private Domain current;

    public LiveBroadcastCoverView(@NonNull Context context) {
        this(context, null);
    }

    public LiveBroadcastCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setShadowLayer(2, 0, 0, Color.BLACK);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    /** A new channel list: the first channel shows until one is made current. */
    public void setData(List<Domain> domains) {
        // Example: setData([A, B]) shows A; after setCurrent(B), setData([C]) still leaves B
        // shown.
        if (current == null && domains != null && !domains.isEmpty()) {
            show(domains.get(0));
        }
    }

    public void setCurrent(Domain domain) {
        // Passing null clears the pin but keeps the last picture and name on screen, since show
        // ignores null; the next setData then shows its first channel.
        current = domain;
        show(domain);
    }

    private void show(Domain domain) {
        if (domain == null) {
            return;
        }
        name.setText(domain.getName());
        ImageLoader.loadNoAnimate(getContext(), domain.getCover(), cover);
    }
}
