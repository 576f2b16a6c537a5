package com.selveno.bdarticles.adapter;

import android.app.Activity;

import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;

/**
 * The video list under the player of the video play list: a tap hands the article to the screen,
 * which plays it.
 */
public class LeftVideoArticleAdapter extends ArticleLoadingAdapter {
    public interface ItemClickListener {
        void onItemClick(Article article);
    }

    public ItemClickListener itemClickListener;

    public LeftVideoArticleAdapter(Activity activity) {
        super(new ArrayList<>(), activity, false, false);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onArticleClick(Article article, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(article);
        }
    }
}
