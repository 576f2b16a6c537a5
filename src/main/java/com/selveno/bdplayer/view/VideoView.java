package com.selveno.bdplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.selveno.bdplayer.pannel.AbsControlPanel;

import app.player.ScaleMode;
import app.player.WindowUtils;
import listener.ChangeScreenListener;
import player.PlayerManager;

/**
 * Where a video is shown: a texture for the picture with a control panel over it. The view plays
 * through the shared PlayerManager of its name; full screen is a second VideoView of the same name
 * laid over the activity, whose parent is this one, so the stream goes on without a restart.
 */
public class VideoView extends FrameLayout {

    public enum WindowType {
        NORMAL, FULLSCREEN, TINY
    }

    public String name = "VideoView";
    public TextureView textureView;
    public AbsControlPanel controlPanel;
    public VideoView parentVideoView;
    public Object dataSource;
    public Object data;
    public WindowType windowType = WindowType.NORMAL;
    /**
     * Set while the screen is held in portrait: full screen then turns the activity itself.
     */
    public boolean reqOrientation;
    public ChangeScreenListener changeScreenListener;
    public int cornerRadius;
    public int orientationBeforeFull = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clears the view to a fresh texture with no panel and no source.
     */
    public void init() {
        removeAllViews();
        controlPanel = null;
        dataSource = null;
        data = null;
        textureView = new TextureView(getContext());
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setBackgroundColor(0xff000000);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
        }
        controlPanel = panel;
        if (panel != null) {
            panel.setTarget(this);
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (isCurrent()) {
                panel.dispatchState();
            } else {
                panel.onIdle();
            }
        }
    }

    public void setUp(Object dataSource) {
        setUp(dataSource, WindowType.NORMAL, dataSource);
    }

    public void setUp(Object dataSource, WindowType windowType, Object data) {
        this.dataSource = dataSource;
        this.windowType = windowType;
        this.data = data;
    }

    /**
     * A live stream with time shift; the player gets both URLs and the panel the title.
     */
    public void setUpWithTimeline(String url, String timelineUrl, String title) {
        setUp(new String[]{url, timelineUrl}, WindowType.NORMAL, title);
    }

    public Object getDataSourceObject() {
        return dataSource;
    }

    public Object getData() {
        return data;
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public void setWindowType(WindowType windowType) {
        this.windowType = windowType;
    }

    public VideoView getParentVideoView() {
        return parentVideoView;
    }

    public void setParentVideoView(VideoView parentVideoView) {
        this.parentVideoView = parentVideoView;
    }

    public boolean getReqOrientation() {
        return reqOrientation;
    }

    public void setReqOrientation(boolean reqOrientation) {
        this.reqOrientation = reqOrientation;
    }

    public ChangeScreenListener getChangeScreenListener() {
        return changeScreenListener;
    }

    public void setChangeScreenListener(ChangeScreenListener listener) {
        this.changeScreenListener = listener;
    }

    private PlayerManager manager() {
        return PlayerManager.getInstance(name);
    }

    /**
     * True while the shared player draws on this view.
     */
    public boolean isCurrent() {
        return manager().getCurrentVideoView() == this;
    }

    public boolean isInPlaybackState() {
        PlayerManager.PlayerState state = manager().getPlayerState();
        return isCurrent() && (state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.LOADING
                || state == PlayerManager.PlayerState.PAUSED || state == PlayerManager.PlayerState.PREPARED);
    }

    /**
     * Plays this view's source from the start; a paused stream of this view resumes instead and a
     * playing one goes on.
     */
    public void start() {
        if (isCurrent() && dataSource != null && manager().getMediaPlayer() != null
                && dataSource == manager().getMediaPlayer().getDataSource()) {
            PlayerManager.PlayerState state = manager().getPlayerState();
            if (state == PlayerManager.PlayerState.PAUSED || state == PlayerManager.PlayerState.PREPARED) {
                manager().resume();
                return;
            }
            if (manager().isPlaying() || state == PlayerManager.PlayerState.PREPARING) {
                return;
            }
        }
        manager().open(this, 0);
    }

    /**
     * Moves a stream of this view that is playing or paused to position and plays; else plays
     * this view's source from position.
     */
    public void seekTo(long position) {
        if (isInPlaybackState() && manager().getMediaPlayer().getDataSource() == dataSource) {
            manager().seekTo(position);
            manager().resume();
        } else {
            manager().open(this, position);
        }
    }

    public void pause() {
        if (isCurrent()) {
            manager().pause();
        }
    }

    public void resume() {
        if (isCurrent() && manager().getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            manager().resume();
        } else {
            start();
        }
    }

    public void stop() {
        if (isCurrent()) {
            manager().stop();
        }
    }

    /**
     * Lays a full-screen copy over the activity: this view, when it was set up as FULLSCREEN with
     * the normal view as its parent. The stream moves to it without a restart.
     */
    public void enterFullScreen(int orientation) {
        Activity activity = WindowUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        windowType = WindowType.FULLSCREEN;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        orientationBeforeFull = activity.getRequestedOrientation();
        if (reqOrientation) {
            activity.setRequestedOrientation(orientation);
        }
        WindowUtils.setFullScreenWindowLayout(activity.getWindow());
        manager().attach(this);
        if (controlPanel != null) {
            controlPanel.onFullScreenEntered();
        }
    }

    /**
     * Called on the full-screen copy (or on its parent, which passes it on): the copy is removed
     * and the stream goes back to the parent view.
     */
    public void exitFullScreen() {
        if (windowType != WindowType.FULLSCREEN) {
            VideoView current = manager().getCurrentVideoView();
            if (current != null && current != this && current.getWindowType() == WindowType.FULLSCREEN) {
                current.exitFullScreen();
            }
            return;
        }
        Activity activity = WindowUtils.getActivity(getContext());
        if (activity != null && reqOrientation) {
            activity.setRequestedOrientation(orientationBeforeFull);
        }
        backToParent();
    }

    public void quitTinyWindow() {
        if (windowType == WindowType.TINY) {
            backToParent();
        }
    }

    private void backToParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        VideoView parent = parentVideoView;
        if (parent != null) {
            manager().attach(parent);
            if (parent.getControlPanel() != null) {
                parent.getControlPanel().onFullScreenExited();
            }
        }
        if (changeScreenListener != null) {
            changeScreenListener.onChangeScreen();
        } else {
            Activity activity = WindowUtils.getActivity(getContext());
            if (activity != null) {
                WindowUtils.setScreenWindowLayout(activity.getWindow());
            }
        }
    }

    /**
     * Gives the view this size in its parent.
     */
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    public void updateLayout() {
        requestLayout();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(radius > 0);
    }

    /**
     * Sizes the texture to the video by the player's scale mode: DEFAULT fits inside the view,
     * SCALE_CENTER_CROP covers it, SCALE_MATCH_PARENT stretches, SCALE_ORIGINAL keeps the pixels,
     * SCALE_16_9 and SCALE_4_3 fit that ratio.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        PlayerManager pm = manager();
        int w = right - left;
        int h = bottom - top;
        int vw = pm.videoWidth;
        int vh = pm.videoHeight;
        ScaleMode mode = pm.getScreenScale();
        if (mode == ScaleMode.SCALE_16_9) {
            vw = 16;
            vh = 9;
        } else if (mode == ScaleMode.SCALE_4_3) {
            vw = 4;
            vh = 3;
        }
        int tw = w;
        int th = h;
        if (vw > 0 && vh > 0 && w > 0 && h > 0 && mode != ScaleMode.SCALE_MATCH_PARENT) {
            if (mode == ScaleMode.SCALE_ORIGINAL) {
                tw = pm.videoWidth;
                th = pm.videoHeight;
            } else {
                boolean wider = (long) vw * h > (long) w * vh;
                boolean fitWidth = mode == ScaleMode.SCALE_CENTER_CROP ? !wider : wider;
                if (fitWidth) {
                    th = (int) ((long) w * vh / vw);
                } else {
                    tw = (int) ((long) h * vw / vh);
                }
            }
        }
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        if (lp.width != tw || lp.height != th) {
            lp.width = tw;
            lp.height = th;
            textureView.setLayoutParams(lp);
            post(this::requestLayout);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
