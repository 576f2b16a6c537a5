/*
 * Builds a card-style carousel of live banners. setupBanners first calls configureLayout, which
 * sizes the pager and installs the adapter, and then loadBanners, which fetches the list through a
 * ChannelListLoader. When loading finishes, the list goes to the BannerViewPager, the count label
 * is filled and one indicator bar per banner is rebuilt. The pager reports page changes back here.
 * The looping page position is reduced modulo the banner count, and the enabled indicator moves to
 * match. Auto-play start and stop are forwarded to the pager so a host can tie them to its own
 * lifecycle.
 */
package com.selveno.bdlive.view.livebanner;

import app.util.DisplayUtils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdlive.R;
import com.selveno.bdelements.view.cardbanner.GalleryTransformer;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.live.ChannelListLoader;

import java.util.List;

import navigation.AppNavigator;

import app.glide.ImageLoader;

public class BannerTopView extends RelativeLayout {
    /**
     * Index of the indicator that is currently enabled, in 0..banners.size()-1; it is passed as
     * the previous position when the next page is selected.
     */
    public int currentIndex = 0;
    public FontTextView totalText;
    public BannerViewPager viewPager;
    public Context hostContext;
    public int cornerRadius;
    public int indicatorMargin;
    /**
     * Raw list from the loader callback; it stays null until the first showList arrives.
     */
    public List banners;
    /**
     * Size captured at showList time and shown in the total label.
     */
    public int bannerCount;
    /**
     * Created lazily on the first load and reused afterwards, so its callback is bound only once.
     */
    public ChannelListLoader bannerLoader;
    public double aspectWidth;
    public double aspectHeight;
    public int padding;
    public LinearLayout indicatorContainer;


    /**
     * Every constructor funnels into the four-argument one, so initView runs once per instance.
     */
    public BannerTopView(Context context) {
        this(context, null);
    }

    public BannerTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public BannerTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    /**
     * Inflation must come first, because the findViewById lookups below search the inflated
     * children.
     */
    public final void initView(Context context) {
        hostContext = context;

        View.inflate(context, R.layout.view_live_banner_card, this);

        // 初始化banner主体ViewPager
        viewPager = findViewById(R.id.banner_view_pager);
        viewPager.setGallery(new GalleryTransformer());
        totalText = findViewById(R.id.banner_total);
        indicatorContainer = findViewById(R.id.indicators);

        Resources res = context.getResources();
        // 图片圆角
        cornerRadius = res.getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp4);
        indicatorMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp2);

        // BannerViewPager only stores this listener; it is attached to the inner ViewPager in
        // setupViewPager, after banners has been set.
        viewPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter reports a huge page count, so positions are large; the modulo maps
                // them back, e.g. 5 banners and position 12 give indicator 2.
                int currentPosition = position % banners.size();
                setCurrentIndicator(currentIndex, currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Each bar has width 0 and weight 1, so all bars share the container width equally at a height
     * of 4dp. The enabled flag carries the current or not-current state for its background
     * drawable.
     */
    public void addIndicator(boolean isCurrent, int index) {
        BaseImageView point = new BaseImageView(hostContext);
        point.setBackgroundResource(R.drawable.selector_live_banner_point);
        point.setEnabled(isCurrent);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(hostContext, 4.0F));
        params.weight = 1;
        if (index != 0) {
            // 除第一个点外，其余的点设置左边距
            params.leftMargin = indicatorMargin;
        }
        point.setLayoutParams(params);
        indicatorContainer.addView(point);
    }

    /**
     * The early return skips redundant work when the page did not change. The null checks cover
     * positions with no child yet, e.g. before the indicators are rebuilt.
     */
    public void setCurrentIndicator(int lastPosition, int currentPosition) {
        if (lastPosition == currentPosition) {
            return;
        }
        currentIndex = currentPosition;
        View current = indicatorContainer.getChildAt(currentPosition);
        View old = indicatorContainer.getChildAt(lastPosition);
        if(current != null)
            current.setEnabled(true);
        if(old != null)
            old.setEnabled(false);
    }

    /**
     * Inner class so it can read hostContext and cornerRadius from the enclosing view; every page
     * gets a freshly built view.
     */
    public class BannerItemAdapter extends BaseBannerAdapter<Banner> {

        @Override
        public View createView(Object item) {
            return createItemView((Banner) item);
        }

        private void onItemClick(Banner item, View v) {
            AppNavigator.openUrl(item.getLink(), hostContext);
        }

        public View createItemView(Banner item) {
            // Inflated without a parent; BaseBannerAdapter adds the returned view to the pager
            // container itself.
            View itemView = LayoutInflater.from(hostContext).inflate(R.layout.item_live_banner, null);

            ImageView image = itemView.findViewById(R.id.image);
            TextView textView = itemView.findViewById(R.id.banner_title);
            textView.setText(item.getTitle());
            // The image is rounded with cornerRadius (dp4) and shows the loading placeholder until
            // the picture arrives.
            ImageLoader.loadFitXyRounded(hostContext, item.getPic(), image, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius);
            itemView.setOnClickListener(v -> onItemClick(item, v));
            return itemView;
        }
    }

    /**
     * The callback works in two steps: showList only stores the list, and finish applies it. error
     * does nothing, so finish alone decides whether the card is shown.
     */
    public final void loadBanners(String type) {
        if (bannerLoader == null) {
            bannerLoader = new ChannelListLoader(hostContext, new ChannelListLoader.Callback() {
                @Override
                public void showList(List list) {
                    banners = list;
                    bannerCount = banners.size();
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {
                    // With no banners the whole card is hidden, so no empty pager is displayed.
                    if (banners == null || banners.isEmpty()) {
                        setVisibility(GONE);
                        return;
                    }
                    // setupViewPager throws if no adapter is set, so configureLayout must have run
                    // before this finishes.
                    setVisibility(VISIBLE);
                    viewPager.setupViewPager(banners);
                    totalText.setText(bannerCount + "场直播中");
                    // Old indicators are cleared so repeated loads do not stack bars. The pager
                    // starts at page itemCount*2, which maps to item 0 (5 items give page 10, and
                    // 10 % 5 = 0), so the first bar starts enabled.
                    currentIndex = 0;
                    indicatorContainer.removeAllViews();
                    for (int i = 0; i < banners.size(); i++) {
                        addIndicator(i == 0, i);
                    }
                }
            });
        }

        bannerLoader.loadChannelList(type, null);
    }

    /**
     * Pager height = (screenWidth - 2*padding - dp6) * aspectHeight / aspectWidth. For example,
     * 1080 px wide, 60 px padding, an 18 px divider and a 2:1 aspect give 942 / 2 = 471 px.
     * aspectWidth must be non-zero.
     */
    public final void configureLayout(int screenWidth, double aspectWidth, double aspectHeight, int horizontalPadding) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.padding = horizontalPadding;
        // 高度根据宽高比例来设置
        int dividerWidth = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
        int viewPagerHeight = (int) ((screenWidth - horizontalPadding * 2 - dividerWidth) * aspectHeight / aspectWidth);
        // The padding goes on the inner ViewPager's left and right edges, which leaves room for
        // neighbouring pages at the sides.
        viewPager.setPadding(this.padding);
        viewPager.getLayoutParams().height = viewPagerHeight;
        viewPager.setAdapter(new BannerItemAdapter());
    }

    /**
     * The order matters: configureLayout installs the adapter that loadBanners' finish step later
     * requires.
     */
    public void setupBanners(String type, int screenWidth, double aspectWidth, double aspectHeight, int horizontalPadding) {
        configureLayout(screenWidth, aspectWidth, aspectHeight, horizontalPadding);
        loadBanners(type);
    }

    public void startAutoPlay() {
        if (viewPager != null) {
            viewPager.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (viewPager != null) {
            viewPager.stopAutoPlay();
        }
    }


}
