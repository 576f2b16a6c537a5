/*
 * Shows a list of image strings as ViewPager pages. It creates one centre-cropped ImageView per
 * page when the pager asks for it, and removes that view when the pager drops the page.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;

/**
 * The pictures of a picture-and-text theme, one per page.
 */
public class PictureVpAdapter extends PagerAdapter {
    private final List<String> images;
    private final Context context;

    /**
     * The list is untyped, so its elements are treated as Strings only when images.get(position)
     * is read. A null list becomes an empty one, which gives zero pages.
     */
    public PictureVpAdapter(List images, Context context) {
        this.images = images == null ? new ArrayList<>() : images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // only by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadNoAnimate(context, images.get(position), image);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView that instantiateItem returned, so removing it undoes the
        // addView there.
        container.removeView((View) object);
    }
}
