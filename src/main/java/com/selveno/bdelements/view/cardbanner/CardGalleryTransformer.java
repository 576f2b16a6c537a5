package com.selveno.bdelements.view.cardbanner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Gallery look of the video card banner (ViewPager2): the same scaling as GalleryTransformer.
 */
public class CardGalleryTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        float scale = GalleryTransformer.scaleAt(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
