/*
 * Drawable whose subclasses supply a list of ValueAnimators and draw each frame with one shared
 * white, anti-aliased fill paint. The list is built lazily once by start(), which starts it only
 * if the first animator is not already started. Update listeners stored through bindListener are
 * re-attached every time the animators start, while stop() strips all listeners and ends started
 * animators. Bounds changes are copied into drawBounds, which getWidth and getHeight read.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AnimatorDrawable extends Drawable implements Animatable {

    /**
     * Shared empty rect used as the initial drawBounds, so getWidth and getHeight return 0 until
     * the first bounds change.
     */
    public static final Rect EMPTY_RECT = new Rect();
    public Rect drawBounds = EMPTY_RECT;

    /**
     * Maps each ValueAnimator to its update listener; startAnimators reads it on every start,
     * because cancelAnimators removes all listeners from the animators themselves.
     */
    public HashMap listenerMap = new HashMap();

    /**
     * Set after the first createAnimators call even if it returned null, so the factory runs at
     * most once per instance.
     */
    public boolean animatorsCreated;
    public ArrayList animators;

    public int alpha = 255;
    public Paint paint;

    public AnimatorDrawable() {
        paint = new Paint();
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void bindListener(ValueAnimator valueAnimator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        listenerMap.put(valueAnimator, animatorUpdateListener);
    }

    public final void ensureAnimators() {
        if (animatorsCreated == false) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    // Only the first animator is consulted.
    public final boolean isAnimatorStarted() {
        // Returns the first animator's state immediately; an empty list yields false. start()
        // checks animators for null before calling this.
        for (Object next : animators) {
            return ((ValueAnimator) next).isStarted();
        }
        return false;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        drawFrame(canvas, paint);
    }

    public abstract void drawFrame(Canvas canvas, Paint paint);

    public void invalidateAnimation() {
        invalidateSelf();
    }

    public abstract ArrayList createAnimators();

    public void updateDrawBounds(int left, int top, int right, int bottom) {
        drawBounds = new Rect(left, top, right, bottom);
    }

    @Override // android.graphics.drawable.Drawable
    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return paint.getColor();
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    public int getHeight() {
        return drawBounds.height();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public int getWidth() {
        return drawBounds.width();
    }

    /**
     * Listeners are re-added on every start. Any earlier registration is removed first, so
     * restarting does not register them twice.
     */
    public final void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = (ValueAnimator) animators.get(i);
            ValueAnimator.AnimatorUpdateListener next = (ValueAnimator.AnimatorUpdateListener) listenerMap.get(animator);
            // Animators with no bound listener are still started, just without update callbacks.
            if (next != null) {
                animator.removeUpdateListener(next);
                animator.addUpdateListener(next);
            }
            animator.start();
        }
    }

    public final void cancelAnimators() {
        ValueAnimator next;
        if (animators != null) {
            Iterator it = animators.iterator();
            while (it.hasNext()) {
                next = (ValueAnimator) it.next();
                // Listeners are removed before end(), so the jump to the final value does not
                // reach them; only animators already started are touched.
                if (next != null && next.isStarted()) {
                    next.removeAllUpdateListeners();
                    next.end();
                }
            }
        }
    }

    @Override // android.graphics.drawable.Animatable
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (Object next : animators) {
            // As in isAnimatorStarted, only the first animator decides the answer.
            return ((ValueAnimator) next).isRunning();
        }
        return false;
    }

    @Override // android.graphics.drawable.Drawable
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Keeps drawBounds in step with the drawable's bounds so drawFrame and the size getters
        // see the new area.
        setDrawBounds(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
        alpha = i;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public void setDrawBounds(Rect rect) {
        // Copies the coordinates into a new Rect, so later changes to the caller's rect do not
        // alter drawBounds.
        updateDrawBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override // android.graphics.drawable.Animatable
    public void start() {
        ensureAnimators();
        // Skips restarting animators already started, so repeated start() calls do not reset
        // progress; invalidateSelf then asks for the first frame.
        if (animators != null && !isAnimatorStarted()) {
            startAnimators();
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Animatable
    public void stop() {
        cancelAnimators();
    }
}
