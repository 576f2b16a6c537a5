/*
 * Holds one process-wide set of article-module settings; each is stored by a setter, and some are
 * read back through getters. init keeps the default bitmap and the application context, then plugs
 * two anonymous creators into the shared FragmentCreatorRegistry and ViewCreatorRegistry. Page and
 * element building elsewhere reaches this module's fragments and views only through those
 * registries. Page and element kinds this module lacks are answered with null, and the registries
 * hold none of this module's creators until init has run.
 */
package com.selveno.bdarticles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.AudioFragment;
import com.selveno.bdarticles.fragment.ChannelListFragment;
import com.selveno.bdarticles.fragment.ChannelOrderFragment;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.MediaAllFragment;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MyJournalistFragment;
import com.selveno.bdarticles.fragment.SubjectFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdarticles.view.SquareCommendView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;

import app.view.FragmentCreatorRegistry;
import app.view.ViewCreatorRegistry;

/**
 * Settings of the article module, given by the app at start (MyApplication). init registers the
 * module's creators: FragmentFactory builds the article page types from them (1 channel list,
 * 5 media feed, 10 video list, 12 topic, 14 followed reporters, 15 local (city) news, 16 channel
 * cover grid, 18 collection, 20 reading history, 21 channels by id, 23 audio list, and the search
 * results), and ElementViewBuilder the 2×2 article block of grid elements.
 */
public class ArticleSdkConfig {
    /**
     * Created lazily by getInstance and never replaced, so every caller shares the same settings.
     */
    private static ArticleSdkConfig instance;

    private Context context;
    private Bitmap defaultBitmap;
    /**
     * These settings keep Java defaults (false, 0, null) until their setter is called.
     */
    private boolean articleVoice;
    private int shortListShowStyle;
    private int audioStyle;
    private Uri digitalVideoUri;
    private int articleDetailTopType;
    private Bitmap articleDetailTopBitmap;
    private boolean hideTop;
    private boolean articleLocal;
    private int articleReadType;
    private Bitmap articleCommentNoComment;
    private boolean needPic;
    /** Whether the share sheets offer posting the article to the app's circle (item 11). */
    private boolean shareCircle;
    /** A channel block shows only when it has its four articles. */
    private boolean limitedMode;
    /** The timeline page shows its search box. */
    private boolean showSearch;

    /**
     * Synchronized so that two first calls on different threads cannot each create an instance and
     * lose one set of settings.
     */
    public static synchronized ArticleSdkConfig getInstance() {
        if (instance == null) {
            instance = new ArticleSdkConfig();
        }
        return instance;
    }

    /**
     * Must run before any page or grid element of this module is built, since the registries have
     * no article creators until then. context must not be null, as its application context is
     * taken at once.
     */
    public void init(Bitmap defaultBitmap, Context context) {
        this.defaultBitmap = defaultBitmap;
        // The application context is kept rather than the one passed in, so the singleton does not
        // hold an Activity alive.
        this.context = context.getApplicationContext();
        registerFragmentCreator();
        registerViewCreator();
    }

    /**
     * Each create method maps a page kind to one fragment. Most pass the page's args through
     * newInstance, while the reporters, collection and history pages are built without them and
     * ignore args.
     */
    private void registerFragmentCreator() {
        FragmentCreatorRegistry.getInstance().setArticleCreator(new FragmentCreatorRegistry.ArticleFragmentCreator() {
            @Override
            public BaseFragment createArticleList(Bundle args) {
                // args goes to ArticleFragment unchanged; the search results reuse the same
                // fragment through newSearch instead.
                return ArticleFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleFeed(Bundle args) {
                return MediaAllFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleVideo(Bundle args) {
                return VideoFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleTopic(Bundle args) {
                return SubjectFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleAuthor(Bundle args) {
                return new MyJournalistFragment();
            }

            @Override
            public BaseFragment createArticleTag(Bundle args) {
                return CityFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleGallery(Bundle args) {
                return ChannelOrderFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleFavorites(Bundle args) {
                return new MyCollectionFragment();
            }

            @Override
            public BaseFragment createArticleHistory(Bundle args) {
                return new MyHistoryFragment();
            }

            @Override
            public BaseFragment createArticleCategory(Bundle args) {
                return ChannelListFragment.newInstance(args);
            }

            @Override
            public BaseFragment createArticleAudio(Bundle args) {
                return AudioFragment.newInstance(args);
            }

            /** The search results of a keyword (SearchActivity). */
            @Override
            public BaseFragment createArticleByUrl(String keyword) {
                // Despite the method's name, the string is taken as a search keyword, not an
                // address.
                return ArticleFragment.newSearch(keyword);
            }

            // No page of these types is in this module; FragmentFactory shows a blank page.
            @Override public BaseFragment createArticleComments(Bundle args) { return null; }
            @Override public BaseFragment createArticleShare(Bundle args) { return null; }
            @Override public BaseFragment createArticleDetail(Bundle args) { return null; }
            @Override public BaseFragment createArticleSearch(Bundle args) { return null; }
            @Override public BaseFragment createArticleRank(Bundle args) { return null; }
            @Override public BaseFragment createArticleHome(Bundle args) { return null; }
            @Override public BaseFragment createArticleNotice(Bundle args) { return null; }
            @Override public BaseFragment createArticleSettings(Bundle args) { return null; }
        });
        // The page type numbers this module declares to the registry; they are the set the class
        // comment maps to the creators above.
        FragmentCreatorRegistry.getInstance().addTypes(1, 5, 10, 12, 14, 15, 16, 18, 20, 21, 23);
    }

    /**
     * Only the grid element gets a view here; every other element kind is answered with null.
     */
    private void registerViewCreator() {
        ViewCreatorRegistry.getInstance().setArticleCreator(new ViewCreatorRegistry.ArticleViewCreator() {
            /** A grid element: the four latest articles of its channel (config: ContentItem). */
            @Override
            public View createArticleGridList(Element e, Activity a, View parent) {
                // Gson returns null for a null or empty config, and then no view is made; a config
                // that is not valid JSON makes Gson throw instead.
                ContentItem item = new Gson().fromJson(e.getConfig(), ContentItem.class);
                if (item == null) {
                    return null;
                }
                // The view is bound to its item and the parent view before requestArticles runs,
                // so the request starts on a view that already holds its item.
                SquareCommendView view = new SquareCommendView(a);
                view.bind(item, parent, false);
                view.requestArticles();
                return view;
            }

            @Override public View createSingleArticle(Element e, Activity a) { return null; }
            @Override public View createArticleCard(Element e, Activity a) { return null; }
            @Override public View createArticleSummary(Element e, Activity a) { return null; }
            @Override public View createArticleList(Element e, Activity a, View parent) { return null; }
            @Override public View createArticleBanner(Element e, Activity a) { return null; }
            @Override public View createArticleGallery(Element e, Activity a) { return null; }
            @Override public View createArticleTabList(Element e, Activity a, View parent) { return null; }
            @Override public View createArticleHeader(Element e, Activity a) { return null; }
            @Override public View createArticleFooter(Element e, Activity a) { return null; }
        });
    }

    public void setArticleVoice(boolean articleVoice) {
        this.articleVoice = articleVoice;
    }

    public void setShortListShowStyle(int shortListShowStyle) {
        this.shortListShowStyle = shortListShowStyle;
    }

    public void setAudioStyle(int audioStyle) {
        this.audioStyle = audioStyle;
    }

    public Uri getDigitalVideoUri() {
        return digitalVideoUri;
    }

    public void setDigitalVideoUri(Uri digitalVideoUri) {
        this.digitalVideoUri = digitalVideoUri;
    }

    /** Type 1 shows bitmap in place of the title at the top of the video screens. */
    public void setTopPic(int type, Bitmap bitmap) {
        this.articleDetailTopType = type;
        this.articleDetailTopBitmap = bitmap;
    }

    public int getArticleDetailTopType() {
        return articleDetailTopType;
    }

    public Bitmap getArticleDetailTopBitmap() {
        return articleDetailTopBitmap;
    }

    public void setHideTop(boolean hideTop) {
        this.hideTop = hideTop;
    }

    public void setArticleLocal(boolean articleLocal) {
        this.articleLocal = articleLocal;
    }

    public void setArticleReadType(int articleReadType) {
        this.articleReadType = articleReadType;
    }

    public void setArticleCommentNoComment(Bitmap articleCommentNoComment) {
        this.articleCommentNoComment = articleCommentNoComment;
    }

    /**
     * Null until the app supplies a bitmap, so readers must cope with a missing no-comment
     * picture.
     */
    public Bitmap getArticleCommentNoComment() {
        return articleCommentNoComment;
    }

    public void setNeedPic(boolean needPic) {
        this.needPic = needPic;
    }

    public void setShareCircle(boolean shareCircle) {
        this.shareCircle = shareCircle;
    }

    /**
     * Returns shareCircle as given to setShareCircle; it defaults to false until the app turns it
     * on.
     */
    public boolean getShareOption() {
        return shareCircle;
    }

    public boolean isLimitedMode() {
        return limitedMode;
    }

    public boolean isShowSearch() {
        return showSearch;
    }
}
