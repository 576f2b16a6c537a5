package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Context;

import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;

/**
 * Rows of audio articles; a tap opens the audio player on that article, with the whole list as
 * its playlist when playList is true, or alone.
 */
public class AudioArticleLoadingAdapter extends ArticleLoadingAdapter {
    public final boolean playList;

    public AudioArticleLoadingAdapter(Context context, boolean playList) {
        super(new ArrayList<>(), (Activity) context, false, false);
        this.playList = playList;
    }

    @Override
    public void onArticleClick(Article article, int position) {
        if (playList) {
            AudioActivity.startWithList(activity, new ArrayList<Article>(items), position, article.getChannelId());
        } else {
            AudioActivity.startWithId(activity, article.getClientContentId(), article.getDivcol());
        }
    }
}
