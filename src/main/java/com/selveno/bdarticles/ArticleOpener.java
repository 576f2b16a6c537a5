package com.selveno.bdarticles;

import android.content.Context;

import com.selveno.bdarticles.activity.ShortPlayPlayerActivity;
import com.selveno.bdarticles.activity.VideoPlayListActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdelements.activity.LinkActivity;

import java.util.ArrayList;

import app.article.presenter.ArticleDetailLoader;
import app.toast.ToastUtil;
import network.WebConfig;
import share.ShareAddresses;

/**
 * Opens an article in the screen of its kind: a link (type 3) as a web page, a video (types 2
 * and 9) in the video play list, a short video (type 12) in the vertical video pager, and any
 * other article as its web page in the app.
 */
public class ArticleOpener {

    /** Opens the article of id and divcol; its details are loaded first, as its kind picks the screen. */
    public static void open(String id, String divcol, Context context) {
        new ArticleDetailLoader(context, null, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onDetail(Article article, boolean refresh) {
                if (article != null) {
                    openArticle(article, context);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        }).loadDetail(id, divcol, false);
    }

    public static void openArticle(Article article, Context context) {
        openArticle(article, context, article.getTitle());
    }

    /** title is the title bar text of a web page. */
    public static void openArticle(Article article, Context context, String title) {
        switch (article.getType()) {
            case 3:
                LinkActivity.startLink(context, 0, article.getUrl(), title);
                break;
            case 2:
            case 9:
                VideoPlayListActivity.launch(context, article.getChannelId(), article.getClientContentId(), article.getDivcol());
                break;
            case 12:
                ArrayList<Article> list = new ArrayList<>();
                list.add(article);
                ShortPlayPlayerActivity.start(context, list, 0, article.getChannelId());
                break;
            default:
                LinkActivity.startLink(context, 0, pageUrl(article), title);
        }
    }

    /** The address of an article's web page in the app. */
    static String pageUrl(Article article) {
        return "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getArticleAddress()
                + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
    }
}
