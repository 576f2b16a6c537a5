package com.selveno.bdlive.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdplayer.view.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

import player.PlayerManager;
import state.AppState;

/**
 * Inline player of a TV page: plays the m3u8 stream of a channel (its pull JSON) through its own
 * PlayerManager entry.
 */
public class LiveTvView extends FrameLayout {
    public final String key = "LiveTvView@" + System.identityHashCode(this);
    public final VideoView videoView;
    public Domain current;
    public String currentUrl;

    public LiveTvView(Context context) {
        this(context, null);
    }

    public LiveTvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setName(key);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes domain the channel on air; false when it has no m3u8 stream. The same stream goes on
     * without a restart. A tap (byUser) starts it at once, else only while AppState allows
     * playback.
     */
    public boolean play(Domain domain, boolean byUser) {
        String url = null;
        try {
            url = new JSONObject(domain.getPull()).optString("m3u8", null);
        } catch (JSONException | NullPointerException e) {
            // no stream
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean start = byUser || !AppState.getInstance().isPlaybackBlocked();
        if (url.equals(currentUrl)) {
            if (start) {
                videoView.resume();
            }
        } else {
            currentUrl = url;
            videoView.setUp(url);
            PlayerManager.getInstance(key).setAutoStart(start);
            videoView.start();
        }
        current = domain;
        return true;
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        if (currentUrl != null && !AppState.getInstance().isPlaybackBlocked()) {
            videoView.resume();
        }
    }

    public void release() {
        PlayerManager.release(key, getContext());
    }
}
