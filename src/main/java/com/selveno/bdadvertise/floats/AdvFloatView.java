package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.selveno.bdadvertise.entity.FloatAdvertise;

import androidx.appcompat.widget.AppCompatImageView;

import navigation.AppNavigator;

/**
 * The floating ad at the side of the main screen: the ad's picture, opening its link on a tap.
 * While the page scrolls it steps half aside and fades (hide); at rest it comes back (show).
 */
public class AdvFloatView extends AppCompatImageView {
    public FloatAdvertise advertise;

    public AdvFloatView(Context context) {
        super(context);
    }

    public AdvFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(FloatAdvertise advertise) {
        this.advertise = advertise;
        if (!TextUtils.isEmpty(advertise.getPic())) {
            Glide.with(getContext()).load(advertise.getPic()).into(this);
        }
        setOnClickListener(TextUtils.isEmpty(advertise.getLink()) ? null
                : v -> AppNavigator.openUrl(advertise.getLink(), getContext()));
    }

    public void show() {
        animate().translationX(0).alpha(1f).setDuration(200).start();
    }

    public void hide() {
        animate().translationX(getWidth() / 2f).alpha(0.5f).setDuration(200).start();
    }
}
