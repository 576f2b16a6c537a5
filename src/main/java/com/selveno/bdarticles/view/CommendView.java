/*
 * Lists the articles similar to one article. loadCommend builds a SimParam asking for five and
 * hands it to SimilarPresenter. Its onLoaded callback replaces the articles and rebuilds the rows
 * in showArticles, and updateIndex rebuilds them to move the mark.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.List;

import app.article.presenter.SimilarPresenter;

/**
 * The recommended (similar) articles under an article: one title each, the one at the current
 * index marked; a tap hands the article and its index to the CommendListener.
 */
public class CommendView extends LinearLayout {
    public interface CommendListener {
        void onCommendClick(Article article, int index);
    }

    public final List<Article> articles = new ArrayList<>();
    public final SimilarPresenter presenter;
    public CommendListener listener;
    public int currentIndex = -1;

    public CommendView(Context context) {
        this(context, null);
    }

    public CommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        presenter = new SimilarPresenter(new SimilarPresenter.SimilarView() {
            @Override
            public void onLoaded(List items) {
                articles.clear();
                if (items != null) {
                    articles.addAll(items);
                }
                showArticles();
            }

            // Errors are ignored, so the list from the last successful load stays shown.
            @Override
            public void error(int code, String msg) {
            }
        }, null, context);
    }

    /** Loads the articles similar to article id of divcol. */
    public void loadCommend(String id, String divcol) {
        SimParam param = new SimParam();
        param.setArid(id);
        param.setDivcol(divcol);
        param.setSize(5);
        presenter.loadSimilar(param);
    }

    public void updateIndex(int index) {
        // -1, the initial value, or any index outside the list marks no row.
        currentIndex = index;
        showArticles();
    }

    public void setListener(CommendListener listener) {
        this.listener = listener;
    }

    void showArticles() {
        // The rows are rebuilt from scratch on each load and on each index change, not updated in
        // place.
        removeAllViews();
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            // A copy of i is taken because the lambda can capture only effectively final locals;
            // it is the index handed to the listener.
            int index = i;
            TextView title = new TextView(getContext());
            title.setText(article.getTitle());
            title.setPadding(0, 16, 0, 16);
            title.setSelected(i == currentIndex);
            title.setOnClickListener(v -> {
                if (listener != null) listener.onCommendClick(article, index);
            });
            addView(title);
        }
        // An empty result hides the view, and a later load with articles shows it again.
        setVisibility(articles.isEmpty() ? GONE : VISIBLE);
    }
}
