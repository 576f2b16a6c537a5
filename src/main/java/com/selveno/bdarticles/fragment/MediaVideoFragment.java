package com.selveno.bdarticles.fragment;

/**
 * The videos of one media source (the articles of type 2 of cms/app/media/artlist).
 */
public class MediaVideoFragment extends MediaArticleFragment {
    public MediaVideoFragment() {
        type = 2;
    }
}
