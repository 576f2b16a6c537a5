/*
 * Turns touches on the video control panel into player actions: a single tap toggles play and
 * pause, a double tap goes to a callback, and a one-finger drag in a tiny window moves it while a
 * two-finger drag resizes it. In fullscreen, one-finger scrolls are sorted on their first event
 * into a horizontal seek, a brightness change on the left third or a volume change on the right
 * third. onDown records the target's position and size and resets the gesture flags, and onScroll
 * works from those values. On ACTION_UP, onTouch commits the scroll-seek through the panel's
 * onStopTrackingTouch, clears the saved starting brightness and volume, and pulls a tiny window
 * back inside its parent.
 */
package com.selveno.newcircle.view.two;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdplayer.view.VideoView.WindowType;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.newcircle.R;

import app.player.WindowUtils;

import player.PlayerManager;
import player.PlayerManager.PlayerState;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * Target size at gesture start; scaling and the scroll-to-value conversions are measured
     * against it.
     */
    private float targetWidth;
    private float targetHeight;

    /**
     * Finger spread at the first pinch move. It is zeroed in onDown and not updated during the
     * gesture, so scale is relative to the pinch's start.
     */
    private float lastPinchDistance;

    private boolean isFirstScroll;

    private boolean isHorizontalScroll;
    private boolean isVolumeMode;
    private boolean isBrightnessMode;
    /**
     * -1 means not yet read; the first adjustment of a gesture reads the current level and
     * ACTION_UP resets it.
     */
    private int startVolume = -1;
    private float startBrightness = -1f;
    private int maxVolume;
    private AudioManager audioManager;
    private PlayerCallback callback;
    private AbsControlPanel panel;

    private float startX;
    private float startY;
    private SeekBar seekBar;
    private LinearLayout timeLayout;
    private FontTextView timeText;
    /**
     * Progress computed by the last horizontal scroll, applied to the bar on ACTION_UP.
     */
    private int seekProgress;
    private String panelName;
    private ProgressBar operationBar;

    public VideoGestureListener(AbsControlPanel panel) {
        this.panel = panel;
        operationBar = panel.findViewById(R.id.pbOperation);
        audioManager = (AudioManager) panel.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar = panel.findViewById(R.id.progress);
        timeLayout = panel.findViewById(R.id.llProgressTime);
        timeText = panel.findViewById(R.id.tvProgressTime);
        panelName = panel.getName();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        VideoView target = panel.getTarget();

        if(target == null) {
            return false;
        }

        if(target.getWindowType() == WindowType.TINY) {
            if(e2.getPointerCount() == 1) {
                return moveTinyWindow(target, e1, e2);
            } else if(e2.getPointerCount() == 2) {
               return scaleTinyWindow(target, e1, e2);
            }
        } else if(target.getWindowType() == WindowType.FULLSCREEN) {
            if(e2.getPointerCount() == 1) {

                float x1 = e1.getX();
                float y1 = e1.getY();

                int rawX = (int) e2.getRawX();
                int rawY = (int) e2.getRawY();

                // Direction and mode are fixed on the first scroll after onDown. A vertical scroll
                // in the middle third sets neither mode, so it changes nothing.
                if(isFirstScroll) {

                    isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);

                    if(!isHorizontalScroll) {
                        if(x1 > targetWidth * 2.0 / 3) {
                            isVolumeMode = true;
                        } else if(x1 < targetWidth / 3.0) {
                            isBrightnessMode = true;
                        }
                    }

                    isFirstScroll = false;
                }

                if(isHorizontalScroll) {
                    seekByScroll(rawX - x1);
                } else if(isBrightnessMode) {
                    // The finger's upward travel is scaled so that half the target height equals a
                    // change of 1.0.
                    adjustBrightness((y1 - rawY) * 2 / targetHeight);
                } else if(isVolumeMode) {
                    adjustVolume((y1 - rawY) * 2 / targetHeight);
                }

                return true;

            }
        }

        return false;
    }

    private void adjustBrightness(float v) {
        operationBar.setMax(100);
        // Reads the window's brightness once per gesture. A value of 0 or below (no override set)
        // starts from 0.5, and anything under 0.01 is raised to 0.01.
        if(startBrightness < 0) {
            startBrightness = ((Activity) panel.getContext()).getWindow().getAttributes().screenBrightness;
            if(startBrightness <= 0) {
                startBrightness = 0.5f;
            }
            if(startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }

        WindowManager.LayoutParams params = ((Activity) panel.getContext()).getWindow().getAttributes();
        // Offsets from the starting level, not the previous step. For example, 0.5 plus 0.3 gives
        // 0.8, kept within 0.01 to 1.0.
        params.screenBrightness = startBrightness + v;
        if(params.screenBrightness > 1.0f) {
            params.screenBrightness = 1.0f;
        } else if(params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
        }
        ((Activity) panel.getContext()).getWindow().setAttributes(params);
        operationBar.setProgress((int) (params.screenBrightness * 100));
    }

    private void seekByScroll(float distance) {

        // Scroll-seeking works only once the player is PLAYING or PAUSED.
        if(PlayerManager.getInstance(panelName).getPlayerState() != PlayerState.PLAYING && PlayerManager.getInstance(panelName).getPlayerState() != PlayerState.PAUSED) {
            return;
        }

        // 滑动的距离换算成进度条
        seekProgress = seekBar.getProgress();
        // The whole target width is worth 30 progress points. For example, a 500 px drag on a 1000
        // px target adds 15.
        seekProgress += (int) (distance / targetWidth * 30);
        if(seekProgress > 100) {
            seekProgress = 100;
        } else if(seekProgress < 0) {
            seekProgress = 0;
        }

        // Turns the clamped percentage into a time for the label. For example, 40 of a 200000 ms
        // duration shows 80000.
        long duration = seekProgress * PlayerManager.getInstance(panelName).getDuration() / 100;

        if(timeLayout.getVisibility() == View.GONE) {
            timeLayout.setVisibility(View.VISIBLE);
        }

        timeText.setText(WindowUtils.formatTime(duration) + "/" + WindowUtils.formatTime(PlayerManager.getInstance(panelName).getDuration()));
    }

    private boolean scaleTinyWindow(VideoView target, MotionEvent e1, MotionEvent e2) {
        // Only two-finger move events resize; everything else is consumed without change.
        if(e2.getPointerCount() != 2 || e2.getAction() != MotionEvent.ACTION_MOVE)  {
            return true;
        }

        float xDistance = e2.getX(0) - e2.getX(1);
        float yDistance = e2.getY(0) - e2.getY(1);

        float distance = ((float) Math.sqrt(xDistance * xDistance + yDistance * yDistance));

        lastPinchDistance = lastPinchDistance == 0 ? distance : lastPinchDistance;

        // Spread changes under 2 px are ignored to filter out jitter.
        if(Math.abs(distance - lastPinchDistance) < 2) {
            return true;
        }

        float scale = distance / lastPinchDistance;

        if(Math.abs(scale) <= 0.05) {
            return true;
        }

        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Scales the size recorded at onDown and keeps its aspect ratio. Each dimension is raised
        // so the other reaches at least 400 px and capped by the parent, then one side is
        // recomputed from the ratio.
        float width = (targetWidth * scale);
        float height = (targetHeight * scale);
        float ratio = width / height;
        width = width < (ratio * 400) ? ratio * 400 : width;
        ViewGroup parent = (ViewGroup) target.getParent();
        width = width > parent.getWidth() ? parent.getWidth() : width;
        height = height < (400 / ratio) ? (400 / ratio) : height;
        height = height > parent.getHeight() ? parent.getHeight() : height;
        // A video wider than the parent's shape is bound by width, otherwise by height. For
        // example, 711x225 at ratio 1.78 in a 1080x1920 parent becomes 711x400.
        if(ratio > (parent.getWidth() / (float) (parent.getHeight()))) {
            height = width / ratio;
        } else {
            width = height * ratio;
        }
        params.width = (int) width;
        params.height = (int) height;

        target.requestLayout();

        return true;

    }

    private boolean moveTinyWindow(VideoView target, MotionEvent originPoint, MotionEvent currentPoint) {
        // 单指滑动
        ViewGroup parent = (ViewGroup) target.getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();
        if(currentPoint.getAction() == MotionEvent.ACTION_MOVE) {
            // New position is the position at onDown plus the raw finger offset, kept fully inside
            // the parent.
            float x = startX + currentPoint.getRawX() - originPoint.getRawX();
            float y = startY + currentPoint.getRawY() - originPoint.getRawY();

            if(x < 0) {
                x = 0;
            }

            if(x > width - target.getWidth()) {
                x = width - target.getWidth();
            }

            if(y < 0) {
                y = 0;
            }

            if(y > height - target.getHeight()) {
                y = height - target.getHeight();
            }

            target.setY(y);
            target.setX(x);
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        View target = panel.getTarget();
        if(target == null) {
            return false;
        }

        // Resets per-gesture state; returning true lets the detector go on to report scrolls and
        // taps.
        lastPinchDistance = 0;

        startX = target.getX();
        startY = target.getY();
        targetWidth = target.getWidth();
        targetHeight = target.getHeight();

        isFirstScroll = true;
        seekProgress = -1;
        isHorizontalScroll = false;
        isVolumeMode = false;
        isBrightnessMode = false;
        return true;
    }




    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    private void adjustVolume(float v) {
        // The bar's range is 100 units per volume step, so fractional volumes still move it.
        operationBar.setMax(100 * maxVolume);

        if(startVolume == -1) {
            if(startVolume < 0) {
                startVolume = 0;
            }

            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Offsets from the volume read at the gesture's start. For example, maxVolume 15 and v 0.2
        // add 3 steps, kept within 0 to maxVolume.
        float volume = startVolume + maxVolume * v;

        if(volume > maxVolume) {
            volume = maxVolume;
        } else if(volume < 0) {
            volume = 0;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        operationBar.setProgress((int) (volume * 100));

    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(callback != null) {
            callback.onDoubleTap();
        }

        return true;
    }


    public void setOnDoubleTapCallBack(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets the host react to taps: play/pause after a single-tap toggle, and onDoubleTap for
     * double taps.
     */
    public interface PlayerCallback{
        void play();
        void pause();
        void onDoubleTap();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Fires only after the detector rules out a double tap, and toggles only when the target
        // is in a playback state.
        if(panel.getTarget().isInPlaybackState()) {
           if(PlayerManager.getInstance(panelName).isPlaying()) {
               panel.getTarget().pause();
               if(callback != null) {
                   callback.pause();
               }

           } else {
               panel.getTarget().start();
               if(callback != null) {
                   callback.play();
               }
           }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Clears the saved levels so the next gesture reads the current brightness and
                // volume again.
                startVolume = -1;
                startBrightness = -1f;
                // Applies the scroll-seek through the panel's drag-release path, which performs
                // the seek and restarts the progress timer.
                if(isHorizontalScroll && seekBar != null && seekProgress >= 0) {
                    seekBar.setProgress(seekProgress);
                    panel.onStopTrackingTouch(seekBar);
                }

                if(v instanceof AbsControlPanel) {
                    VideoView target = ((AbsControlPanel) v).getTarget();
                    if(target != null && target.getWindowType() == WindowType.TINY) {
                        snapToBounds(target);
                    }
                }
        }
        return false;
    }

    /**
     * Moves a tiny window that ended partly outside its parent back inside the parent's edges.
     */
    private void snapToBounds(VideoView target) {
        float x = target.getX();
        float y = target.getY();

        if(x < 0) {
            x = 0;
        }

        ViewGroup parent = (ViewGroup) target.getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();

        if(x > width - target.getWidth()) {
            x = width - target.getWidth();
        }

        if(y < 0) {
            y = 0;
        }

        if(y > height - target.getHeight()) {
            y = height - target.getHeight();
        }

        target.setY(y);
        target.setX(x);
    }
}
