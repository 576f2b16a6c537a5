/*
 * Lists articles as tappable text rows and colors each row by state. setArticles rebuilds the
 * rows. onPlayingEvent and onReadSuccess update the playing id and the read set, and all three
 * recolor through showMarks. A tap opens the article with its client content id and divcol.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.IdItem;
import model.TypedIdItem;
import navigation.AppNavigator;

/**
 * The articles at the foot of a TV page, one row each; a tap opens the article. The article that
 * is playing elsewhere is marked, and an article reported read turns grey.
 */
public class BottomArticleView extends LinearLayout {
    public final List<Article> articles = new ArrayList<>();
    public final Set<String> readIds = new HashSet<>();
    /** Page the articles belong to: 0 TV, 1 broadcast, -1 the TV4 page. */
    public int pageType;
    public String playingId;

    public BottomArticleView(Context context) {
        this(context, null);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setArticles(int pageType, List<Article> list) {
        this.pageType = pageType;
        articles.clear();
        if (list != null) {
            articles.addAll(list);
        }
        // Rows are rebuilt on every call with 10dp side and 5dp vertical padding, then recolored
        // so the playing and read marks carry over to the new list.
        removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (Article article : articles) {
            TextView row = new TextView(getContext());
            row.setText(article.getTitle());
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setOnClickListener(v -> AppNavigator.openArticle(article.getClientContentId(), article.getDivcol(), getContext()));
            addView(row);
        }
        showMarks();
    }

    public void onPlayingEvent(TypedIdItem event) {
        playingId = event == null ? null : event.getId();
        showMarks();
    }

    public void onReadSuccess(IdItem event) {
        // Read ids accumulate across setArticles calls, so an article read earlier is grey again
        // if it reappears in a later list.
        if (event != null && event.getId() != null) {
            readIds.add(event.getId());
            showMarks();
        }
    }

    private void showMarks() {
        // Bounded by both counts so rows and articles stay paired by index. Playing is checked
        // first: an article that is both playing and read shows red, other read ones grey, the
        // rest black.
        for (int i = 0; i < getChildCount() && i < articles.size(); i++) {
            String id = articles.get(i).getId();
            TextView row = (TextView) getChildAt(i);
            row.setTextColor(id != null && id.equals(playingId) ? Color.RED
                    : readIds.contains(id) ? Color.GRAY : Color.BLACK);
        }
    }
}
