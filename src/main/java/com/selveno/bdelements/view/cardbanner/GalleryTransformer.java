package com.selveno.bdelements.view.cardbanner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Gallery look of the card banner: the centred page at full size, its neighbours shrunk towards
 * MIN_SCALE as they move one page away.
 */
public class GalleryTransformer implements ViewPager.PageTransformer {
    static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float scale = scaleAt(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    /** 1 at the centre (position 0), MIN_SCALE from one page away on. */
    static float scaleAt(float position) {
        float offset = Math.min(1f, Math.abs(position));
        return 1f - (1f - MIN_SCALE) * offset;
    }
}
