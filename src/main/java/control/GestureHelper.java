/*
 * Turns raw touches on one view into a single-tap signal: attach routes the view's touches through
 * a GestureDetector, which calls back into this listener.
 */
package control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on a player surface: each single tap on the attached view goes to the callback.
 */
public class GestureHelper extends GestureDetector.SimpleOnGestureListener {
    private final GestureDetector detector;
    private GestureCallback callback;

    public interface GestureCallback {
        void onGesture();
    }

    public GestureHelper(Context context) {
        detector = new GestureDetector(context, this);
    }

    public void attach(View view) {
        // The listener returns the detector's answer, so the down event is consumed here.
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the detector see the rest of the gesture; without it, no
        // tap would be reported.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (callback != null) callback.onGesture();
        return true;
    }
}
