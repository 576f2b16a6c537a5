package com.selveno.bdrobot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selveno.bdviews.apng.APNGDrawable;

/**
 * The robot's speaking figure beside an answer: shown, it plays the robot's animation while the
 * answer is read aloud; hidden, the animation stops.
 */
public class AnswerView extends ImageView {
    private APNGDrawable drawable;

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setShown(boolean shown) {
        if (shown) {
            if (drawable == null) {
                drawable = APNGDrawable.fromAsset(getContext(), "policy_ai_pic.png");
                setImageDrawable(drawable);
            }
            drawable.start();
            setVisibility(VISIBLE);
        } else {
            if (drawable != null) drawable.stop();
            setVisibility(GONE);
        }
    }
}
