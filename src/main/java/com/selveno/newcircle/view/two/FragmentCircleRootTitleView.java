package com.selveno.newcircle.view.two;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the circle home shown as a page inside another screen: the tabs of
 * CircleRootTitleView and the user-centre button, with no back button. The user-centre button
 * tells OnBackClickListener.
 */
public class FragmentCircleRootTitleView extends CircleRootTitleView {

    public interface OnBackClickListener {
        void onBackClick();
    }

    public FragmentCircleRootTitleView(Context context) {
        this(context, null);
    }

    public FragmentCircleRootTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView.setVisibility(GONE);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        setOnBackClickListener((CircleRootTitleView.OnBackClickListener) index -> {
            if (index == 1 && listener != null) listener.onBackClick();
        });
    }
}
