package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Domain;

import player.PlayerManager;

/**
 * Inline player of the TV4 page, with the live control panel; its full-screen button hands the
 * PlayerManager key to the page, which opens FullPlayerActivity on the same player.
 */
public class LiveTvView2 extends LiveTvView {

    public interface FullListener {
        void onFull(String id);
    }

    public final ActivityLivePanel panel;
    public FullListener fullListener;

    public LiveTvView2(Context context) {
        this(context, null);
    }

    public LiveTvView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        panel = new ActivityLivePanel(context, key);
        panel.setScreenInterface(() -> {
            if (fullListener != null) {
                fullListener.onFull(key);
            }
        });
        videoView.setControlPanel(panel);
    }

    public void setFullListener(FullListener listener) {
        this.fullListener = listener;
    }

    /** The player is width wide and 16:9. */
    public void setPlayerWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = width * 9 / 16;
        setLayoutParams(params);
    }

    @Override
    public boolean play(Domain domain, boolean byUser) {
        panel.setTitle(domain.getName());
        panel.setCover(domain.getBack());
        return super.play(domain, byUser);
    }

    /** Leaving for the full-screen player keeps the stream playing there. */
    public void pause(boolean toFullPlayer) {
        if (!toFullPlayer) {
            pause();
        }
    }

    /** Back from the full-screen player the view first takes the stream again. */
    public void resume(boolean fromFullPlayer) {
        if (fromFullPlayer) {
            restore();
        }
        resume();
    }

    /** Takes the stream back from the full-screen player and leaves full-screen mode. */
    public void restore() {
        PlayerManager.getInstance(key).attach(videoView);
        panel.reset();
    }
}
