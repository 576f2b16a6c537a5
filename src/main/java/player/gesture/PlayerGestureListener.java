/*
 * Handles gestures on a player control panel. A horizontal single-finger drag previews a seek time
 * and commits it on release. In fullscreen, a vertical drag that starts in the left third changes
 * window brightness, and one in the right third changes music-stream volume. A double tap spawns a
 * short-lived like animation at the tap point in fullscreen, and otherwise toggles play and pause.
 * onDown captures the target size and cancels any pending overlay hide, onScroll classifies the
 * gesture once and routes each move, and onTouch on ACTION_UP clears the baselines, schedules the
 * overlay hide and applies the seek.
 */
package player.gesture;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import app.live.LikePresenter;

import app.player.WindowUtils;

import callbacks.JsonCallback;

import player.PlayerManager;

/**
 * <pre>
 * desc :   手势监听器
 * </pre>
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener implements
        View.OnTouchListener {

    public AbsControlPanel panel;
    public float scrollOffset;
    public float startX;
    public float startY;
    /**
     * Captured in onDown; they scale drag distances, and the width is split into thirds to choose
     * brightness or volume.
     */
    public float targetWidth;
    public float targetHeight;
    public LinearLayout operationLayout;
    public ProgressBar operationProgress;
    public ImageView operationIcon;
    public AudioManager audioManager;
    /**
     * Read once in the constructor; the volume overlay's progress range derives from it.
     */
    public int maxVolume;
    /**
     * -1 means no baseline yet: the first adjustVolume of a gesture reads the current volume, and
     * ACTION_UP sets it back to -1.
     */
    public int initialVolume = -1;
    /**
     * Same sentinel scheme as initialVolume, for window brightness.
     */
    public float initialBrightness = -1;
    public SeekBar seekBar;
    /**
     * Last target computed by seekPlayback, in the units of panel.getMax, applied to seekBar on
     * ACTION_UP.
     */
    public long seekPosition;
    public LinearLayout progressTimeLayout;
    public TextView progressTimeText;
    /**
     * Set on the first vertical scroll from the start x. A start in the middle third changes
     * neither flag, so both keep their earlier values.
     */
    public boolean leftEdge;
    public boolean rightEdge;
    public String panelName;
    public boolean firstScroll;
    public boolean horizontalScroll;
    
    public String mediaId;
    public LikePresenter dataLoader;

    public PlayerGestureListener(AbsControlPanel panel) {
        this.panel = panel;
        operationLayout = panel.findViewById(R.id.llOperation);
        operationProgress = (ProgressBar) panel.findViewById(R.id.pbOperation);
        operationIcon = (ImageView) panel.findViewById(R.id.imgOperation);
        audioManager = (AudioManager) panel.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar = panel.findViewById(R.id.bottom_seek_progress);
        progressTimeLayout = (LinearLayout) panel.findViewById(R.id.llProgressTime);
        progressTimeText = (TextView) panel.findViewById(R.id.tvProgressTime);
        panelName = panel.getName();
    }

    /**
     * Posted 500 ms after release; onDown removes it so an overlay from the last gesture is not
     * hidden during a new drag.
     */
    public final Runnable hideOverlayTask = new Runnable() {
        public void run() {
            if (operationLayout != null) {
                operationLayout.setVisibility(View.GONE);
            }
            if (progressTimeLayout != null) {
                progressTimeLayout.setVisibility(View.GONE);
            }
        }
    };

    public void setCallback(GestureCallback mGestureCallback) {
    }
    
    /**
     * Runs 800 ms after a like animation starts and removes the view only if it is still shown,
     * since end or cancel may already have removed it.
     */
    public final void removeLikeView(final LottieAnimationView like) {
        if (like.isShown()) {
            panel.removeView(like);
        }
    }

    /**
     * Computes the preview only; the seek bar itself is not moved until ACTION_UP.
     */
    public final void seekPlayback(final float deltaX) {
        if (seekBar != null && (PlayerManager.getInstance(panelName).getPlayerState()
                == PlayerManager.PlayerState.PLAYING || PlayerManager.getInstance(panelName).getPlayerState()
                == PlayerManager.PlayerState.PAUSED)) {
            long duration = panel.getMax();
            // A full-width drag moves by 30% of the duration: width 1000, duration 600000,
            // progress 100000 and deltaX = 500 give 100000 + 90000 = 190000.
            seekPosition = (seekBar.getProgress() + (int) (deltaX / targetWidth * duration * 0.3));
            if (seekPosition > duration) {
                seekPosition = duration;
            } else if (seekPosition < 0) {
                seekPosition = 0;
            }
            // The time text shows the clamped target against the full duration.
            long position = seekPosition;
            // show target time / total time
            if (progressTimeLayout != null) {
                progressTimeLayout.setVisibility(View.VISIBLE);
            }
            if (progressTimeText != null) {
                progressTimeText.setText(
                        WindowUtils.formatTime(position) + "/" + WindowUtils.formatTime(
                                duration));
            }
        }
    }
    
    public final void adjustBrightness(final float rate) {
        if (operationProgress != null) {
            operationProgress.setMax(100);
        }
        // The baseline is read once per gesture, and the icon and overlay are set up only on that
        // first call.
        if (initialBrightness < 0) {
            initialBrightness = ((Activity) panel.getContext()).getWindow().getAttributes().screenBrightness;
            // A non-positive value, which a window uses when it has no brightness override, starts
            // the drag from 0.5.
            if (initialBrightness <= 0.0f) {
                initialBrightness = 0.5f;
            }
            if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
            // 显示
            if (operationIcon != null) {
                operationIcon.setImageResource(R.mipmap.bdplayer_brightness);
            }

            if (operationLayout != null) {
                operationLayout.setVisibility(View.VISIBLE);
            }
        }
        WindowManager.LayoutParams lpa = ((Activity) panel.getContext()).getWindow()
                .getAttributes();
        // rate is added to the fixed baseline, not to the current value, so repeated moves in one
        // drag do not accumulate: baseline 0.5 with rate 0.3 gives 0.8, with rate 0.7 gives 1.2,
        // clamped to 1.
        lpa.screenBrightness = initialBrightness + rate;
        if (lpa.screenBrightness > 1) {
            lpa.screenBrightness = 1;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }

        ((Activity) panel.getContext()).getWindow().setAttributes(lpa);
        if (operationProgress != null) {
            // Brightness 0.01..1 maps to progress 1..100.
            operationProgress.setProgress((int) (lpa.screenBrightness * 100));
        }
    }

    public final void adjustVolume(final float rate) {
        if (operationProgress != null) {
            // Range scaled by 100 so fractional volume still shows on the bar.
            operationProgress.setMax(maxVolume * 100);
        }
        if (initialVolume == -1) {
            initialVolume = 0;
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 显示
            if (operationIcon != null) {
                operationIcon.setImageResource(R.mipmap.bdplayer_volume);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(View.VISIBLE);
            }
        }
        // With maxVolume 15, baseline 5 and rate 0.4, deltaV = 6 + 5 = 11, the stream is set to 11
        // and the bar to 1100 of 1500.
        float deltaV = maxVolume * rate + initialVolume;
        if (deltaV > maxVolume) {
            deltaV = maxVolume;
        } else if (deltaV < 0) {
            deltaV = 0;
        }
        // Flags 0 keep the system volume panel hidden, so the panel's own overlay is the only
        // feedback.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) deltaV, 0);

        boolean mute = PlayerManager.getInstance(panelName).isMute();
        PlayerManager.getInstance(panelName).setMute(mute);

        if (operationProgress != null) {
            operationProgress.setProgress((int) (deltaV * 100));
        }
    }

    /**
     * Each call creates a new animation view, so rapid double taps stack several hearts.
     */
    public final void showLikeAnimation(float x, float y) {
        final LottieAnimationView imageView = new LottieAnimationView(panel.getContext());
        imageView.setAnimation("zan_1.json");
        imageView.setRepeatMode(1);
        imageView.setMinAndMaxFrame(20, Integer.MAX_VALUE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                panel.getContext().getResources().getDimensionPixelSize(R.dimen.dp64),
                panel.getContext().getResources().getDimensionPixelSize(R.dimen.dp120));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(lp);
        // The view is centred horizontally on the tap, and its bottom sits half its width below
        // it: a 64 by 120 view tapped at (300, 400) gets margins 268 and 312.
        fl.leftMargin = (int) (x - lp.width / 2f);
        fl.topMargin = (int) (y - lp.height + lp.width / 2f);
        imageView.setLayoutParams(fl);
        panel.addView(imageView);
        // Removes the view when the animation ends or is cancelled; the delayed removeLikeView
        // covers the remaining case.
        imageView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panel.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                panel.removeView(imageView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        imageView.playAnimation();
        // Every double tap in fullscreen sends its own like request.
        loadData();
        // Handler() binds to the looper of the thread running onDoubleTap, so removal runs on that
        // thread.
        new Handler().postDelayed(() -> removeLikeView(imageView), 800);
    }
    
    public final void loadData() {
        if (mediaId == null) return;
        if (dataLoader == null) {
            dataLoader = new LikePresenter(panel.getContext(), null, new JsonCallback() {
                @Override
                public void finish() {}

                @Override
                public void error(int code, String msg) {}

                @Override
                public void onObject(Object data) {

                }
            });
        }
        dataLoader.likeActivity(mediaId);
    }
    
    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        VideoView target = panel.getTarget();
        if (target == null) return false;
        // Fullscreen always shows the like; other window types toggle playback only when the
        // target is in a playback state.
        if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            showLikeAnimation(e.getX(), e.getY());
        } else if (panel.getTarget().isInPlaybackState()) {
            if (PlayerManager.getInstance(panelName).isPlaying()) {
                panel.getTarget().pause();
            } else {
                panel.getTarget().start();
            }
        }
        return true;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        VideoView target = panel.getTarget();
        // Without a target the fields keep the previous gesture's values and false is returned.
        if (target == null) return false;
        scrollOffset = 0;
        startX = target.getX();
        startY = target.getY();
        targetWidth = target.getWidth();
        targetHeight = target.getHeight();
        if (operationLayout != null) {
            // Cancels a pending hide from the last release so the overlay stays up if a new drag
            // starts within 500 ms.
            operationLayout.getHandler().removeCallbacks(hideOverlayTask);
        }
        firstScroll = true;// 每次触摸屏只确定一次手势
        horizontalScroll = false;
        seekPosition = -1;
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        if (e1 == null || e2 == null) return false;
        if (e2.getPointerCount() == 1) {
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int x = (int) e2.getRawX();
            int y = (int) e2.getRawY();
            if (firstScroll) {
                // Ties count as horizontal; the edge is decided only for vertical drags.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                firstScroll = false;
                if (!horizontalScroll) {
                    // With targetWidth 900, a start beyond 600 selects volume and one below 300
                    // selects brightness.
                    if (mOldX > targetWidth * 2.0 / 3.0) {
                        rightEdge = true;
                        leftEdge = false;
                    } else if (mOldX < targetWidth / 3.0) {
                        leftEdge = true;
                        rightEdge = false;
                    }
                }
            }
            if (horizontalScroll) {
                // Like the vertical case, this mixes the view-relative start with the raw current
                // position.
                seekPlayback(x - mOldX);
            } else {
                if (leftEdge) {
                    // Outside fullscreen vertical edge drags still consume the event but change
                    // nothing.
                    if (panel.getTarget() != null && panel.getTarget().getWindowType()
                            != VideoView.WindowType.FULLSCREEN) {
                        return true;
                    }
                    // Doubling makes a drag over half the target height span the full range: start
                    // 600, current 350, height 1000 gives 0.5.
                    float newBrightnessPercentage = (mOldY - y) * 2.0f / targetHeight;
                    adjustBrightness(newBrightnessPercentage);
                } else if (rightEdge) {
                    if (panel.getTarget() != null && panel.getTarget().getWindowType()
                            != VideoView.WindowType.FULLSCREEN) {
                        return true;
                    }
                    float newVolumePercentage = (mOldY - y) * 2.0f / targetHeight;
                    adjustVolume(newVolumePercentage);
                }
            }
            // Returns true for any single-pointer scroll, even a vertical one in the middle third.
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        panel.performClick();
        return false;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Clearing both baselines makes the next gesture re-read the current volume and
        // brightness.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 隐藏
            initialVolume = -1;
            if (operationLayout != null) {
                operationLayout.postDelayed(hideOverlayTask, 500);
            }
            initialBrightness = -1;
            if (horizontalScroll && seekPosition >= 0) {
                if (seekBar != null) {
                    // Max is set first so a seekPosition in getMax units is in range when the
                    // progress is applied.
                    seekBar.setMax((int) panel.getMax());
                    seekBar.setProgress((int) seekPosition);
                    // Lets the panel act as if the user had released the seek bar at the new
                    // position.
                    panel.onStopTrackingTouch(seekBar);
                }
            }
        }
        return false;
    }

    public void setId(final String id) {
        this.mediaId = id;
    }

    public interface GestureCallback {

    }
}
