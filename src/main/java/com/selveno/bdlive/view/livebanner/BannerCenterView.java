/*
 * Shows a paged banner carousel whose height is derived from the available width and an aspect
 * ratio. load runs layoutPager first, which sizes the pager and installs a fresh adapter, and then
 * loadBanners. The loadBanners callback collects the result and, in finish, either hides the view
 * or hands the list to the pager. onPause and onResume stop and restart the pager's auto-play and
 * are meant to be called from the host's lifecycle. Clicking a banner opens its link through the
 * app navigator.
 */
package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdlive.R;

import app.glide.ImageLoader;

import app.content.BannerLoader;

import navigation.AppNavigator;

import java.util.List;

/**
 * 直播详情banner
 */
public class BannerCenterView extends RelativeLayout {
    public List banners;
    public Context context;
    public BannerViewPager bannerPager;
    public int sidePadding;// 非选中页显示距离
    public int pagePadding;
    public double ratioWidth, ratioHeight;// 宽高比
    public BannerLoader loader;
    public BannerCenterView(Context context) {
        this(context,null);
    }
    public BannerCenterView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public BannerCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }
    public BannerCenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    public final void init(Context context){
        this.context = context;
        inflate(context, R.layout.view_live_banner_center,this);
        bannerPager = findViewById(R.id.banner_view_pager);
        // Passed as the last argument to loadRounded for every banner image.
        pagePadding = context.getResources().getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp8);

    }

    /**
     * The loader is created once and reused by later calls. The show/hide decision is made in
     * finish, not onBannersLoaded, so a load that delivers nothing leaves banners null and the view
     * hidden.
     */
    public final void loadBanners(String api){
        if(loader==null){
            loader = new BannerLoader(context, new BannerLoader.BannerCallback() {
                @Override
                public void onBannersLoaded(List list) {
                    banners = list;
                }

                @Override
                public void error(int result, String msg) {

                }

                @Override
                public void finish() {
                    if(banners==null||banners.isEmpty()){
                        setVisibility(GONE);
                        return;
                    }
                    bannerPager.setupViewPager(banners);
                }
            });
        }
        // Without this reset, a later call whose load delivers nothing would find the previous
        // call's list in finish and show it again.
        banners = null;
        loader.loadBanners(api,null);
    }
    /**
     * Description: 调整viewpager 高度
     */
    public final void layoutPager(int width, double ratioWidth, double ratioHeight, int sidePadding) {
        // 初始化宽高比
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        // 初始化非选中页露出左右两边端距
        this.sidePadding = sidePadding;
        // 根据当前宽高比与端距计算展示区间高度
        int height = (int) ((width - sidePadding * 2 - getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6)) * ratioHeight / ratioWidth);
        bannerPager.setPadding(this.sidePadding);
        // 调整banner高度
        bannerPager.getLayoutParams().height = height;

        // A new adapter is installed on every call, before any banners are loaded.
        CenterBannerAdapter adapter = new CenterBannerAdapter();
        bannerPager.setAdapter(adapter);

    }
    public class CenterBannerAdapter extends BaseBannerAdapter{
        @Override
        public View createView(Object data) {
            // Every list item is cast to Banner, so the loader's list must contain only Banner
            // objects.
            Banner banner = (Banner)data;
            return createView(banner);
        }
        public View createView(Banner banner){
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_banner_center,null);
            ImageView imageView = view.findViewById(R.id.image);
            ImageLoader.loadRounded(context,banner.getPic(),imageView, com.selveno.bdviews.R.drawable.pic_loading_r8,pagePadding);
            view.setOnClickListener(v -> {
                onBannerClick(banner,v);
            });
            return view;
        }
        private void onBannerClick(Banner banner, View v) {
            String jumpUrl = banner.getLink();
            // The link is passed through unchanged; BannerDBCView, by contrast, appends a style
            // parameter to live links.
            AppNavigator.openUrl(jumpUrl,context);
        }
    }

    /**
     * Auto-play control is delegated entirely to the pager; this view keeps no timer of its own.
     */
    public void onPause() {
        if (bannerPager != null) {
            bannerPager.stopAutoPlay();
        }
    }
    public void onResume() {
        if (bannerPager != null) {
            bannerPager.startAutoPlay();
        }
    }
    public void load(String url,int width, double ratioWidth, double ratioHeight, int sidePadding){
        layoutPager( width,  ratioWidth,  ratioHeight,  sidePadding);
        loadBanners(url);
    }
}
