/*
 * Shows a titled block of up to four articles from one channel, each with a rounded cover image
 * and a title. bind must run first, because requestArticles reads the stored ContentItem.
 * requestArticles builds a four-article request and posts loadArticles, which sizes the covers
 * from the current width and hands the request to the ElemArtPresenter created in initView. That
 * presenter's callback either hides the whole view or calls bindArticles, which fills the slots
 * and hides the unused ones. onSizeChanged resizes the covers whenever a new width is reported.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import app.article.presenter.ElemArtPresenter;
import app.glide.ImageLoader;
import navigation.AppNavigator;
import app.screen.ScreenUtils;
import theme.ThemeUtils;
import app.view.ViewSizeAware;

public class SquareCommendView extends LinearLayout implements ViewSizeAware {
    public ElemArtPresenter loader;
    public ContentItem item;
    public View hostView;
    public Context context;
    public boolean darkMode;
    public ElementCommonTitle titleBar;
    public FontTextView firstTitle;
    public ImageView firstImage;
    public LinearLayout firstArtContainer;
    public FontTextView secondTitle;
    public ImageView secondImage;
    public LinearLayout secondArtContainer;
    public FontTextView thirdTitle;
    public ImageView thirdImage;
    public LinearLayout thirdArtContainer;
    public FontTextView fourthTitle;
    public ImageView fourthImage;
    public LinearLayout fourthArtContainer;
    /**
     * Cover height in pixels shared by all four images; computed in loadArticles and onSizeChanged
     * and applied in bindArticles.
     */
    public int imageHeight = 0;
    public int imageCornerRadius;
    /**
     * Height-to-width factor for the covers, read from a theme attribute with 0.71 as the
     * fallback.
     */
    public float coverRatio;
    public SquareCommendView(Context context) {
        this(context, null);
    }

    public SquareCommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SquareCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }



    @Override
    public void onSizeChanged(int width) {
        if (context != null) {
            // Subtracts 33dp of fixed spacing from the width, scales by coverRatio and halves;
            // e.g. width 1080 with 33dp at 99px and ratio 0.71 gives (981 × 0.71) / 2 = 348.255,
            // truncated to 348.
            imageHeight = (int) (((width - ScreenUtils.dpToPx(context, 33f))*coverRatio) / 2);
            if (firstImage != null) {
                // Only the layout params are changed and no layout is requested here, so the new
                // height shows on the next layout pass.
                firstImage.getLayoutParams().height = imageHeight;
            }
            if (secondImage != null) {
                secondImage.getLayoutParams().height = imageHeight;
            }
            if (thirdImage != null) {
                thirdImage.getLayoutParams().height = imageHeight;
            }

            if (fourthImage != null) {
                fourthImage.getLayoutParams().height = imageHeight;
            }

        }
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(this.darkMode? R.layout.element_square_commend_dark: R.layout.element_square_commend, this);
        titleBar = findViewById(R.id.title_container);
        firstTitle = findViewById(R.id.title1);
        firstImage = findViewById(R.id.image1);
        firstArtContainer = findViewById(R.id.art1);
        secondTitle = findViewById(R.id.title2);
        secondImage = findViewById(R.id.image2);
        secondArtContainer = findViewById(R.id.art2);
        thirdTitle = findViewById(R.id.title3);
        thirdImage = findViewById(R.id.image3);
        thirdArtContainer = findViewById(R.id.art3);
        fourthTitle = findViewById(R.id.title4);
        fourthImage = findViewById(R.id.image4);
        fourthArtContainer = findViewById(R.id.art4);
        if(darkMode){
            titleBar.setMoreArrow(R.mipmap.element_right_arrow_white);
        }
        imageCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dp8);
        coverRatio = ThemeUtils.getFloat(context, R.attr.squareArtRatio, 0.71f);
        ElemArtPresenter.ElemArtCallback callback = new ElemArtPresenter.ElemArtCallback() {
            @Override
            public void finish() {
            }

            @Override
            public void error(int code, String errorInfo) {
                // Any load error removes the whole block rather than leaving empty slots.
                setVisibility(GONE);
            }

            @Override
            public void onSuccess(List articleList) {
                if (articleList != null && !articleList.isEmpty()) {
                    // In limited mode a partial result is not shown at all; e.g. three articles
                    // hide the block, while outside limited mode even one article is bound.
                    if (ArticleSdkConfig.getInstance().isLimitedMode() && articleList.size() < 4) {
                        setVisibility(GONE);
                    } else {
                        bindArticles(articleList);
                        setVisibility(VISIBLE);
                        // Once content is shown, focus moves to the host view given in bind, if
                        // there is one.
                        if (hostView != null) {
                            hostView.setFocusable(true);
                            hostView.setFocusableInTouchMode(true);
                            hostView.requestFocus();
                        }
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        };
        loader = new ElemArtPresenter(this.context, null, callback);

    }

    public final void loadArticles(ElemArtParam param) {
        // Uses the same formula as onSizeChanged with the current width, so the covers get a
        // height even if no size callback has arrived yet.
        imageHeight = (int) (((getWidth() - ScreenUtils.dpToPx(context, 33f))*coverRatio) / 2);
        loader.loadElemArts(param);
    }

    public final void onMoreClick(boolean darkMode, ContentItem item, View view) {
        if(darkMode){
            // Dark mode opens the channel in DigitalVideoActivity with a fixed extra argument of
            // 1; light mode goes through the general channel navigation.
            DigitalVideoActivity.launch(context,item.getChannelId(),1);
        } else {
            AppNavigator.openChannel(item.getChannelId(), context);
        }

    }

    public final void onFirstArticleClick(List<Article> articleList, View v) {
        // Uses a fixed index. bindArticles wires this handler only for a non-empty list, and the
        // later handlers only when the list is long enough, so get stays in range.
        ArticleOpener.openArticle(articleList.get(0), context);
    }

    public final void onSecondArticleClick(List<Article> articleList, View v) {
        ArticleOpener.openArticle(articleList.get(1), context);
    }

    public final void onThirdArticleClick(List<Article> articleList, View v) {
        ArticleOpener.openArticle(articleList.get(2), context);
    }

    public final void onFourthArticleClick(List<Article> articleList, View v) {
        ArticleOpener.openArticle(articleList.get(3), context);
    }

    public void requestArticles() {
        ElemArtParam param = new ElemArtParam();
        // Requires bind to have set item first.
        param.setChannelId(item.getChannelId());
        param.setSize(4);
        param.setNeedpic(true);
        // Random-grab items request order type 2, all others 1.
        param.setOrderType(item.isRandomGrab() ? 2 : 1);
        // Deferred with post so that loadArticles reads getWidth on a later turn of the UI thread,
        // after the caller's current work has finished.
        post(()->{
            loadArticles(param);
        });
    }

    public void bind(ContentItem item, View hostView, boolean darkMode) {
        this.item = item;
        // initView ran from the constructor in the light layout; the dark one is inflated here.
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            removeAllViews();
            initView(context);
        }
        this.hostView = hostView;
        titleBar.setTitle(item.getTitle());
        titleBar.setVisibility(item.isShowTitle() ? VISIBLE : GONE);
        // The more link needs both the flag and a real channel; a channel id of -1 hides it.
        if (item.isShowMore() && item.getChannelId() != -1) {
            titleBar.showMore(true);
            // darkMode and item are captured as passed to this call; a later bind installs a new
            // handler with the new values.
            titleBar.setMoreClick(v->{
                onMoreClick(darkMode, item, v);
            });
        } else {
            titleBar.showMore(false);
        }
    }

    /**
     * Expects a non-empty list, which onSuccess guarantees before calling.
     */
    public final void bindArticles(List<Article> articleList) {
        // Heights are set before the images load, so each slot reserves its final size.
        firstImage.getLayoutParams().height = imageHeight;
        secondImage.getLayoutParams().height = imageHeight;
        thirdImage.getLayoutParams().height = imageHeight;
        fourthImage.getLayoutParams().height = imageHeight;
        firstTitle.setText(articleList.get(0).getTitle());
        String firstArticleImage = articleList.get(0).getFirstCover();
        ImageLoader.loadFitXyRounded(context, firstArticleImage, firstImage, R.drawable.pic_loading_r8, imageCornerRadius);
        firstArtContainer.setOnClickListener(v->{
            onFirstArticleClick(articleList, v);
        });
        if (articleList.size() > 1) {
            secondTitle.setText(articleList.get(1).getTitle());
            String secondArticleImage = articleList.get(1).getFirstCover();
            ImageLoader.loadFitXyRounded(context, secondArticleImage, secondImage, R.drawable.pic_loading_r8, imageCornerRadius);
            secondArtContainer.setOnClickListener(v->{
                onSecondArticleClick(articleList, v);
            });
            secondArtContainer.setVisibility(VISIBLE);
            if (articleList.size() > 2) {
                thirdTitle.setText(articleList.get(2).getTitle());
                String thirdArticleImage = articleList.get(2).getFirstCover();
                ImageLoader.loadFitXyRounded(context, thirdArticleImage, thirdImage, R.drawable.pic_loading_r8, imageCornerRadius);
                thirdArtContainer.setOnClickListener(v->{
                    onThirdArticleClick(articleList, v);
                });
                thirdArtContainer.setVisibility(VISIBLE);
                if (articleList.size() > 3) {
                    fourthTitle.setText(articleList.get(3).getTitle());
                    String fourthArticleImage = articleList.get(3).getFirstCover();
                    ImageLoader.loadFitXyRounded(context, fourthArticleImage, fourthImage, R.drawable.pic_loading_r8, imageCornerRadius);
                    fourthArtContainer.setOnClickListener(v->{
                        onFourthArticleClick(articleList, v);
                    });
                    fourthArtContainer.setVisibility(VISIBLE);
                } else {
                    // With exactly three articles the fourth slot keeps its space but shows
                    // nothing; with two, both lower slots are GONE and take no space.
                    fourthArtContainer.setVisibility(INVISIBLE);
                }
            } else {
                thirdArtContainer.setVisibility(GONE);
                fourthArtContainer.setVisibility(GONE);
            }
        } else {
            // With one article the second slot still takes space but is blank, and the third and
            // fourth are removed from the layout.
            secondArtContainer.setVisibility(INVISIBLE);
            thirdArtContainer.setVisibility(GONE);
            fourthArtContainer.setVisibility(GONE);
        }
    }
}
