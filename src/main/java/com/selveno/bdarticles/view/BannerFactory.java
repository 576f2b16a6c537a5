package com.selveno.bdarticles.view;

import android.app.Activity;

import java.util.List;

/**
 * Builds the banner strip of a page: height in pixels, whether the titles show, and the banner
 * ids of the page's configuration.
 */
public class BannerFactory {
    public final Activity activity;
    public final boolean showTitle;
    public final int height;
    public final String bannerIds;

    public BannerFactory(Activity activity, boolean showTitle, int height, String bannerIds) {
        this.activity = activity;
        this.showTitle = showTitle;
        this.height = height;
        this.bannerIds = bannerIds;
    }

    /** A strip showing banners (Banner). */
    public BannerUtil create(List banners) {
        BannerUtil view = new BannerUtil(activity, showTitle, height);
        view.setBanners(banners);
        return view;
    }
}
