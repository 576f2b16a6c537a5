/*
 * Shows a cover and a title and remembers an activity id set by setData. A tap passes that id to
 * HDLivePresenter.loadActivity; the object returned in onObject is cast to HDLive and opened
 * through LiveConfig. The error and finish callbacks do nothing, so a failed load leaves the card
 * as it was.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;

import app.live.HDLivePresenter;
import callbacks.JsonCallback;
import live.LiveConfig;

/**
 * Live schedule card (element type 48): cover and title of one live activity; a tap loads the
 * activity and opens its room by LiveConfig.launchLive.
 */
public class ActivityLiveView extends LinearLayout {
    public final ImageView cover;
    public final TextView title;
    public String id;

    public ActivityLiveView(Context context) {
        this(context, null);
    }

    public ActivityLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_activity_live, this);
        cover = findViewById(R.id.activity_live_cover);
        title = findViewById(R.id.activity_live_title);
        // Every tap on the card goes to open, which uses whatever id setData last stored.
        setOnClickListener(v -> open());
    }

    public void setData(String id, String name, String coverUrl) {
        this.id = id;
        title.setText(name);
        // Glide loads the image into the cover and ties the request to that view.
        Glide.with(cover).load(coverUrl).into(cover);
    }

    public void open() {
        // The context is passed as the lifecycle owner only when it implements LifecycleOwner;
        // otherwise the presenter receives null.
        LifecycleOwner owner = getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null;
        new HDLivePresenter(getContext(), owner, new JsonCallback() {
            @Override
            public void onObject(Object obj) {
                // The cast requires the presenter to return an HDLive here; any other object
                // throws ClassCastException.
                LiveConfig.launchLive(getContext(), (HDLive) obj);
            }

            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        }).loadActivity(id);
    }
}
