/*
 * Turns touches on a player control panel into two actions. A double tap, or a click on the like
 * button, plays a Lottie like animation and reports a like for the current media id. A horizontal
 * single-finger drag in fullscreen computes a new seek bar progress, which is applied only when
 * the finger lifts. onDown resets per-gesture flags, onScroll picks the drag direction once per
 * touch, and onTouch reads those flags on ACTION_UP, so the gesture callbacks and onTouch only
 * cooperate when one instance receives both.
 */
package player.gesture;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.selveno.bdlive.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import app.live.LikePresenter;

import callbacks.JsonCallback;

import player.PlayerManager;

public class LikeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    
    public final Context context;
    public final AbsControlPanel panel;
    public final String panelName;
    /**
     * True from onDown until the first onScroll of a touch, so the drag direction is decided once
     * per gesture.
     */
    public boolean firstScroll;
    /**
     * Fixed by the first scroll of a gesture; onTouch applies progressValue on release only when
     * this is true.
     */
    public boolean horizontalScroll;
    /**
     * Target width captured in onDown and used as the divisor in seekByDelta.
     */
    public float baseWidth;
    public SeekBar seekBar;
    public String mediaId;
    public LottieAnimationView likeView;
    /**
     * Result of seekByDelta, always clamped to 0..100, pushed to seekBar on ACTION_UP; -1 from
     * onDown until a drag sets it, and then nothing is pushed.
     */
    public int progressValue;
    /**
     * Created on the first loadData call and reused for every later like.
     */
    public LikePresenter dataLoader;

    public LikeGestureListener(Context context, AbsControlPanel panel) {
        this.context = context;
        this.panel = panel;
        this.panelName = panel.getName();
        // May be null if the panel has no such view; onTouch checks before using it.
        seekBar = (SeekBar) panel.findViewById(R.id.progress);
    }
    
    /**
     * Does nothing until setLikeBtn has supplied a view. Starts with setMinAndMaxFrame(20, Integer.MAX_VALUE) in
     * repeat mode 1 (restart); on each repeat the listener switches to setMinAndMaxFrame(0, 19) and repeat mode 2
     * (reverse), the same pair setLikeBtn starts with.
     */
    public final void playLikeAnimation() {
        if (likeView == null) return;
        likeView.cancelAnimation();
        likeView.setRepeatMode(1);
        likeView.setMinAndMaxFrame(20, Integer.MAX_VALUE);
        likeView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                likeView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                likeView.removeAnimatorListener(this);
                likeView.setMinAndMaxFrame(0, 19);
                likeView.setRepeatMode(2);
                likeView.resumeAnimation();
            }
        });
        likeView.playAnimation();
        // The like request goes out as soon as playback starts, whatever happens to the animation
        // afterwards.
        loadData();
    }

    public final void onLikeClick(View v) {
        playLikeAnimation();
    }

    /**
     * A swipe of deltaX = 500 over baseWidth 1000 at progress 40 gives 40 + 15 = 55; deltaX = -1000 at
     * progress 10 gives -20, clamped to 0.
     */
    public final void seekByDelta(final float deltaX) {
        // Outside playing and paused states progressValue keeps its value, -1 from onDown.
        if (PlayerManager.getInstance(panelName).getPlayerState() == PlayerManager.PlayerState.PLAYING ||
                PlayerManager.getInstance(panelName).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            // a swipe across the whole width moves the progress by 30
            progressValue = seekBar.getProgress() + (int) (deltaX / baseWidth * 30);
            if (progressValue > 100) {
                progressValue = 100;
            } else if (progressValue < 0) {
                progressValue = 0;
            }
        }
    }
    
    /**
     * Clamps the view inside its parent: with a parent 1080 wide, a view 300 wide at x = 900 moves
     * to x = 780.
     */
    public final void keepInBounds(final VideoView view) {
        float x = view.getX();
        float y = view.getY();
        if (x < 0) {
            x = 0;
        }
        ViewGroup vg = (ViewGroup) view.getParent();
        int containerWidth = vg.getWidth();
        // Checked after the lower bound, so a view wider than its parent ends with a negative x,
        // aligned to the parent's right edge.
        if (x > containerWidth - view.getWidth()) {
            x = containerWidth - view.getWidth();
        }
        if (y < 0) {
            y = 0;
        }
        int containerHeight = vg.getHeight();
        if (y > containerHeight - view.getHeight()) {
            y = containerHeight - view.getHeight();
        }
        view.setY(y);
        view.setX(x);
    }
    
    /**
     * With no media id nothing is sent. The presenter's callbacks are empty, so responses and
     * errors are ignored, and each call sends a fresh request.
     */
    public final void loadData() {
        if (mediaId == null) return;
        if (dataLoader == null) {
            dataLoader = new LikePresenter(context, null, new JsonCallback() {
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
        playLikeAnimation();
        return true;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Without a target the per-gesture flags are not reset and false is returned.
        VideoView target = panel.getTarget();
        if (target == null) return false;
        // Stored so a drag across the full target width moves the progress by 30.
        baseWidth = target.getWidth();
        firstScroll = true;// 每次触摸屏只确定一次手势
        horizontalScroll = false;
        progressValue = -1;
        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        VideoView target = panel.getTarget();
        if (target == null) return false;
        if (target.getWindowType() == VideoView.WindowType.FULLSCREEN &&
                e2.getPointerCount() == 1) {
            // mOldX is relative to the view from the down event, while x is the raw screen
            // position of the current event; their difference is passed as the drag distance.
            float mOldX = e1.getX();
            int x = (int) e2.getRawX();
            if (firstScroll) {
                // Ties count as horizontal: distances of 5 and 5 start a seek.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                firstScroll = false;
            }
            if (horizontalScroll) {
                seekByDelta(x - mOldX);
            }
            // Returns true for any fullscreen single-finger scroll, including vertical ones that
            // do nothing here.
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Forwards the confirmed single tap to the panel's own click handling.
        panel.performClick();
        return false;
    }


    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_UP acts; returning false always lets the touch continue to the view's own
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (horizontalScroll && progressValue >= 0) {
                if (seekBar != null) {
                    seekBar.setProgress(progressValue);
                    // Called after setting the progress so the panel reacts as if the user had
                    // released the seek bar at that value.
                    panel.onStopTrackingTouch(seekBar);
                }
            }
            if (v instanceof AbsControlPanel) {
                VideoView videoView = ((AbsControlPanel) v).getTarget();
                if (videoView == null) return false;
                // A tiny window may have been dragged partly outside its parent; it is pulled back
                // in on release.
                if (videoView.getWindowType() == VideoView.WindowType.TINY) {
                    keepInBounds(videoView);
                }
            }
        }
        return false;
    }

    public void setId(final String id) {
        this.mediaId = id;
    }
    
    public void setLikeBtn(final LottieAnimationView likeView) {
        this.likeView = likeView;
        // Posted to the main looper, so the synchronous asset load runs on the main thread. A null
        // composition keeps the view's current one, which still plays.
        new Handler(Looper.getMainLooper()).post(() -> {
            LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(likeView.getContext(), ("zan_1.json"));
            if (result.getValue() != null) {
                likeView.setComposition(result.getValue());
            }
            likeView.setMinAndMaxFrame(0, 19);
            likeView.setRepeatMode(2);
            likeView.playAnimation();
        });
        // A click takes the same path as a double tap, including the like request.
        this.likeView.setOnClickListener(v -> onLikeClick(v));
    }

}
