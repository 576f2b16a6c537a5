/*
 * Base overlay for a video view: it inflates a layout chosen by the subclass into itself, stores
 * the player name, the target VideoView and a callback, and offers empty hooks that subclasses
 * override for each player event. Every constructor runs init, which sets name before inflating,
 * so an overriding init can use it. dispatchState looks up the shared player for this name in
 * PlayerManager and calls the hook that matches its current state, so a panel can catch up on
 * playback it joined late. showViews and hideViews switch views between VISIBLE and INVISIBLE.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdplayer.view.VideoView;

import java.util.Objects;

import player.PlayerManager;

public abstract class AbsControlPanel extends FrameLayout implements
        View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Key passed to PlayerManager.getInstance to reach the shared player; it is assigned in init.
     */
    public String name;
    public VideoView target;
    /**
     * Duration used as the seek bar maximum; it stays 0 until a subclass fills it.
     */
    public long max = 0;
    /**
     * Read by ControlPanel to pick portrait rather than sensor landscape when entering full
     * screen.
     */
    public boolean portraitVideo = false;

    public PanelCallback callback;

    /**
     * Actions the panel hands back to its host: leaving the screen and starting projection.
     */
    public interface PanelCallback {
        void onBack();

        void onProjection();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    /**
     * Null entries are skipped, so callers may pass views that a layout does not contain.
     */
    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so hidden views keep their space and the layout does not shift
     * when they come back.
     */
    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from the constructor through init, before any subclass field initializers have run,
     * so an override must not depend on subclass fields.
     */
    public abstract int getResourceId();

    public void updateBuffer(int progress) {

    }

    /**
     * orientation is an ActivityInfo screen-orientation constant when ControlPanel calls it.
     */
    public abstract void switchWindow(int orientation);

    public void onFullScreenEntered() {

    }

    public void onFullScreenExited() {

    }

    public long getMax() {
        return max;
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    public void setPortraitVideo(boolean portrait) {
        portraitVideo = portrait;
    }

    public String getName() {
        return name;
    }

    /**
     * The layout is inflated with this panel as parent and attached, so its views can be found
     * with findViewById as soon as this returns; subclasses override this to bind views after
     * calling super.
     */
    public void init(Context context, String name) {
        this.name = name;
        inflate(context, getResourceId(), this);
    }

    public AbsControlPanel(Context context, String name) {
        super(context);
        init(context, name);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, String name) {
        super(context, attrs);
        init(context, name);
    }

    public AbsControlPanel(Context context, AttributeSet attrs,
                           int defStyleAttr, String name) {
        super(context, attrs, defStyleAttr);
        init(context, name);
    }

    public VideoView getTarget() {
        return target;
    }

    public void setTarget(VideoView target) {
        this.target = target;
    }

    public void onError() {

    }

    public void onWifiWarning() {

    }

    public void onProgress(int playState, long currentPosition, long totalPosition) {

    }

    public void onPreparing() {

    }

    public void onPrepared() {

    }

    public void onLoading() {

    }

    public void onCompleted() {

    }

    public void onPaused() {

    }

    public void onPlaying() {

    }

    public void onIdle() {

    }

    public void onReset() {

    }

    public void onInfo(InfoBean info) {

    }

    public void setVideoSize(int width, int height) {

    }

    /**
     * A state with no case below calls no hook.
     */
    public void dispatchState() {
        Objects.toString(PlayerManager.getInstance(getName()).getPlayerState());
        switch (PlayerManager.getInstance(getName()).getPlayerState()) {
            case IDLE:
                onIdle();
                break;
            case PAUSED:
                onPaused();
                break;
            case PREPARED:
                onPrepared();
                break;
            case PLAYING:
                onPlaying();
                break;
            case ERROR:
                onError();
                break;
            case LOADING:
                onLoading();
                break;
            case PLAYBACK_COMPLETED:
                onCompleted();
                break;
            case PREPARING:
                onPreparing();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }
}
