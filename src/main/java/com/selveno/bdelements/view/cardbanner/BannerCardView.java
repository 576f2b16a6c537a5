/*
 * Shows a card carousel of banner images built on BannerViewPager, with an optional title that
 * cross-fades between banners as the user swipes. bindConfig sizes the container and installs the
 * adapter and interval through applyConfig, then loads banners asynchronously and hands them to
 * the pager in the loader's finish callback; bindBanners does the same with a list it is given.
 * The pager runs its own auto-scroll, and this view only starts or stops it from the state
 * listener callbacks. Each page is an inflated rounded image that opens the banner's link when
 * tapped.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.content.BannerLoader;
import app.glide.ImageLoader;
import app.view.ViewCreatorRegistry;
import app.view.ViewSizeAware;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.BannerConfig;

import navigation.AppNavigator;

import java.util.List;

public class BannerCardView extends RelativeLayout implements ViewSizeAware, ViewCreatorRegistry.ViewStateListener {

    public Context context;
    public BannerLoader loader;
    public BannerConfig config;
    public List<Banner> banners;
    /**
     * Corner radius in pixels for the rounded banner images, read once in initView.
     */
    public int radius;


    public BannerViewPager bannerPager;//轮播
    public RelativeLayout bannerContainer;//盛放轮播的容器
    public TextView titleView;//轮播标题
    public RelativeLayout titleContainer;

    public BannerCardView(Context context) {
        this(context, null);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_banner_card, this);

        bannerContainer = findViewById(R.id.banner_container);
        bannerPager = findViewById(R.id.banner_view_pager);
        titleView = findViewById(R.id.banner_title);
        titleContainer=findViewById(R.id.banner_title_container);
        radius = context.getResources().getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp6);
    }

    private void loadBanners(String ids, String region) {
        // The loader and its callback are built once and reused for later requests.
        if (loader == null)
            loader = new BannerLoader(context, new BannerLoader.BannerCallback() {
                @Override
                public void onBannersLoaded(List<Banner> banners) {
                    BannerCardView.this.banners = banners;
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {
                    // Hides the whole card when loading yields no banners, whether the list is
                    // null or empty, and shows it again when a later load yields some.
                    if (banners == null || banners.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                        //初始化轮播数据
                        bannerPager.setupViewPager(banners);
                    }
                }
            });
        loader.loadBanners(ids, region);
    }

    private void applyConfig(int maxWidth, BannerConfig config) {
        this.config = config;

        int padding = getResources().getDimensionPixelSize(R.dimen.dp27);
        // The height keeps the config's aspect ratio over the width inside both paddings; e.g.
        // maxWidth 1080, padding 81 and 16:9 give (1080 - 162) * 9 / 16 = 516, and the container
        // then adds dp12 on top of that.
        int height = (int) ((maxWidth - padding * 2) * config.getHeight() / config.getWidth());
        bannerContainer.getLayoutParams().height = height + getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);

        // Passes the config's interval to the pager's auto-scroll timer in place of its default.
        bannerPager.setInterval(config.getIntervalTime());
        // setupViewPager throws if no adapter is set, so the adapter must be installed here before
        // any banner data arrives.
        bannerPager.setAdapter(new BannerPagerAdapter());
        if (config.isShowTitle()) {
            titleContainer.setVisibility(VISIBLE);
            if (banners != null && !banners.isEmpty()) {
                // Seeds the title with the first banner when data is already present; otherwise
                // the scroll listener fills it in.
                titleView.setText(banners.get(0).getTitle());
            }
            //控制显示标题
            bannerPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (banners == null || banners.isEmpty()) return;
                    int index = position % banners.size();
                    int nextIndex;
                    if (positionOffset > 0) {
                        // A positionOffset above zero means the following page is coming in; the
                        // cap keeps the neighbour within the adapter's Integer.MAX_VALUE range.
                        nextIndex = Math.min(position + 1, Integer.MAX_VALUE - 1);
                    } else {
                        nextIndex = Math.max(position - 1, 0);
                    }
                    nextIndex %= banners.size();
                    String currentText = banners.get(index).getTitle();
                    String nextText = banners.get(nextIndex).getTitle();
                    float alpha;
                    // Cross-fades through zero at the halfway point: offset 0.3 shows the current
                    // title at alpha (0.5 - 0.3) * 2 = 0.4, and offset 0.8 shows the next title at
                    // alpha (0.8 - 0.5) * 2 = 0.6.
                    if (Math.abs(positionOffset) > 0.5f) {
                        titleView.setText(nextText);
                        alpha = (Math.abs(positionOffset) - 0.5f) * 2;
                    } else {
                        titleView.setText(currentText);
                        alpha = (0.5f - Math.abs(positionOffset)) * 2;
                    }
                    titleView.setAlpha(alpha);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            titleContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onAttached(View view) {
        if(bannerPager!=null){
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onDetached(View view) {
        if(bannerPager!=null){
            bannerPager.startAutoScroll();
        }
    }

    //界面销毁回调
    @Override
    public void onRefreshed(View view) {

    }

    @Override
    public void onSizeChanged(int maxWidth) {
        int padding = getResources().getDimensionPixelSize(R.dimen.dp27);
        // Recomputes the container height for a new width with the same formula as applyConfig;
        // config must already be set by bindConfig or bindBanners, since it is read without a null
        // check.
        int height = (int) ((maxWidth - padding * 2) * config.getHeight() / config.getWidth());
        bannerContainer.getLayoutParams().height = height + getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
    }

    //加载配置
    public void bindConfig(int maxWidth, BannerConfig config) {
        applyConfig(maxWidth, config);
        loadBanners(config.getIds(), config.getRegion());
    }

    //设置图片
    public void bindBanners(List<Banner> banners, int maxWidth, BannerConfig config) {
        if (banners == null) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);
        // applyConfig runs first so the adapter exists before setupViewPager, which throws without
        // one.
        applyConfig(maxWidth, config);
        this.banners = banners;
        bannerPager.setupViewPager(banners);
    }


    /**
     * Builds one page per instantiated position; the base class maps each position to a banner by
     * modulo and passes it in as an Object.
     */
    public class BannerPagerAdapter extends BaseBannerAdapter<Banner> {

        @Override
        public View createView(Object data) {
            Banner banner = (Banner) data;
            return createBannerView(banner);
        }

        public View createBannerView(Banner item) {
            // Inflated without a parent, because BaseBannerAdapter adds the returned view to the
            // pager container itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_card_banner, null);
            ImageView imageView = view.findViewById(R.id.image);
            // The title backdrop is made INVISIBLE rather than GONE when titles are off, so it
            // keeps its space and the page layout does not shift.
            view.findViewById(R.id.banner_title_background).setVisibility(config.isShowTitle() ? VISIBLE : INVISIBLE);
            ImageLoader.loadRounded(context, item.getPic(), imageView, com.selveno.bdviews.R.drawable.pic_loading_r6, radius);
            view.setOnClickListener(v -> openLink(item, v));
            return view;
        }

        public final void openLink(Banner item, View v) {
           AppNavigator.openUrl(item.getLink(), context);
        }
    }
}
