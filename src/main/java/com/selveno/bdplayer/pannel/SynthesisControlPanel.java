package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.view.View;

import com.selveno.bdplayer.R;

import control.GestureHelper;

/**
 * The panel of a looping face-swap video: no buttons or seek bar, only a surface that reports
 * taps to the gesture callback.
 */
public class SynthesisControlPanel extends AbsControlPanel {
    private View surface;
    private GestureHelper gestureHelper;

    public SynthesisControlPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.panel_synthesis;
    }

    @Override
    public void switchWindow(int orientation) {
    }

    public void setupViews() {
        surface = findViewById(R.id.synthesis_surface);
    }

    /** The panel has no controls of its own. */
    public void setupControls() {
    }

    public void setupGestures() {
        gestureHelper = new GestureHelper(getContext());
        gestureHelper.attach(surface);
    }

    public void setGestureCallback(GestureHelper.GestureCallback callback) {
        gestureHelper.setCallback(callback);
    }
}
