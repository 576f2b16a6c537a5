/*
 * Builds a column headed by a bold channel name, followed by one row per article fetched for that
 * channel. bind stores the channel, article count and width, then calls refresh. refresh requests
 * the articles in the background and rebuilds the rows on the main thread when the response
 * succeeds. Tapping a row opens that article.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.content.ArticleApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import navigation.AppNavigator;
import network.ApiClient;
import network.ApiObserver;

/** The latest articles of one channel under its name; a tap opens the article. */
public class LiveNewsView extends LinearLayout {
    public int channelId;
    public int count;
    public final TextView titleView;

    public LiveNewsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView);
    }

    public void bind(int channelId, String name, int count, int width) {
        this.channelId = channelId;
        this.count = count;
        titleView.setText(name);
        // The caller fixes only the width; the height wraps the rows.
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    /** Loads the channel's newest count articles (rolls from now) and shows them. */
    public void refresh() {
        // Work runs on the IO scheduler and results are observed on the main thread, so show can
        // change views directly.
        ApiClient.getInstance(getContext()).getRetrofit().create(ArticleApi.class)
                .getRolls(System.currentTimeMillis(), channelId, false, count)
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(getContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        // Any other code leaves the previous rows in place.
                        if (result.getCode() == 200) {
                            show((List) result.getData());
                        }
                    }
                });
    }

    void show(List list) {
        // Removes every child except index 0, the title, so each refresh replaces rather than
        // appends rows; with only the title present nothing is removed, and a null list leaves
        // just the title.
        removeViews(1, getChildCount() - 1);
        if (list == null) {
            return;
        }
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (Object o : list) {
            Article article = (Article) o;
            TextView row = new TextView(getContext());
            row.setText(article.getTitle());
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setOnClickListener(v -> AppNavigator.openArticle(article.getClientContentId(), article.getDivcol(), getContext()));
            addView(row);
        }
    }
}
