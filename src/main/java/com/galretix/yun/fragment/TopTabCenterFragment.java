/*
 * Builds a top tab strip over a swipeable pager whose pages come from TabPagesLoader, and repaints
 * the top background to match the selected tab. initData either reuses lists that already exist or
 * calls loadPages, whose callback turns each accepted Page into a child fragment, a title and a
 * TabItem stored under the same position, then calls setupTabLayout. Page selection and location
 * updates from a city page lead into updateTopBackground, and layout changes of the container into
 * onTopBarLayoutChanged; both read navEntries at selectedIndex. selectedIndex, tabId, selPage and
 * tabName survive recreation through the saved-state bundle.
 */
package com.galretix.yun.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.galretix.yun.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.content.TabPagesLoader;
import app.screen.ScreenUtils;
import app.tabs2.TabViewCreator;
import app.toast.ToastUtil;
import app.view.FragmentCreatorRegistry;
import app.view.FragmentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme.ThemeUtils;

import app.glide.ImageLoader;

public class TopTabCenterFragment extends BaseFragment {
    public SmartTabLayout tabLayout;
    public TabViewCreator tabAdapter;
    public CustomViewPager viewPager;
    public List<Page> pages;
    public String[] titles;
    public List<BaseFragment> fragments;
    /**
     * Position of the shown tab in kept-page order; clamped into range in setupTabLayout and kept
     * current by the page change listener.
     */
    public int selectedIndex;
    public int tabId = 3;
    public String tabName = "";
    /**
     * Page id asked for by setSelectPage or restored state, -1 until one is set; when pages
     * arrive, the page whose id equals it becomes the selected tab.
     */
    public int selPage = -1;
    public NetErrView netErrView;
    public BusyConnectView busyView;
    public BaseImageView topBgView;
    public RelativeLayout outLayout;
    public RelativeLayout topLayout;

    /**
     * Per-position tab data: besides title and images, each TabItem carries the nav background
     * image in tag, the logo style in badgeCount and the background colour in index, which
     * updateTopBackground reads.
     */
    public Map<Integer, TabViewCreator.TabItem> navEntries;
    public TabPagesLoader pageLoader;

    private void loadPages() {
        // A new loader and callback are created on every call, including each retry.
        pageLoader = new TabPagesLoader(getActivity(), this, new TabPagesLoader.TabPagesCallback() {
            @Override
            public void onPages(List pages) {
               // A null result leaves any lists from an earlier load as they were.
               if (pages == null){
                   return;
               }
                fragments = new ArrayList<>();
                titles = new String[pages.size()];
                TopTabCenterFragment.this.pages = new ArrayList<>();
                navEntries = new HashMap<>();
                // i counts only kept pages, so fragments, titles, pages and navEntries share the
                // same positions.
                int i = 0;
                for (Page page : (List<Page>) pages) {
                    // Pages whose type has no registered creator are skipped entirely.
                    if (!FragmentCreatorRegistry.getInstance().typeIds.contains(page.getType())) {
                        continue;
                    }
                    // Math.toIntExact throws ArithmeticException if the page id does not fit in an
                    // int.
                    BaseFragment fragment = FragmentFactory.buildFragment(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), tabId, false, tabName, page.getTitle());
                    if (fragment instanceof CityFragment) {
                        // Copy of the position for the lambda, which needs an effectively final
                        // value.
                        final int fi = i;
                        ((CityFragment) fragment).setLocationListener((String district) -> {
                            onLocationChanged(fi, page, district);
                        });
                    }
                    // Each child reports scrolling to the inherited scrollListener and takes this
                    // fragment's inMain state.
                    fragment.setListener(scrollListener);
                    fragment.setInMain(isInMain());
                    fragments.add(fragment);
                    titles[i] = page.getTitle();
                    TopTabCenterFragment.this.pages.add(page);
                    TabViewCreator.TabItem tabItem = new TabViewCreator.TabItem(page.getId(), page.getNavType(), page.getNavImageNor(), page.getNavImageSel(), page.getTitle(), page.getImageRatio(), page.getBackRatio());
                    if(page.getNavBackImg()!=null){
                        tabItem.tag = page.getNavBackImg();
                    }
                    if(page.getNavLogoStyle()!=null){
                        tabItem.badgeCount = page.getNavLogoStyle();
                    }
                    // Type 30 takes its colour from the theme, other registered fragment types get
                    // a light grey, and any other type has no colour set here.
                    if(page.getType() == 30){
                        tabItem.index = ThemeUtils.getThemeColor(activity, com.selveno.bdviews.R.attr.DongBeiChaoBackColor);
                    } else if (FragmentCreatorRegistry.fragmentTypes.contains(page.getType())){
                        tabItem.index = Color.parseColor("#F6F6F6");
                    }
                    navEntries.put(i, tabItem);
                    // If several pages share the requested id, the last one wins.
                    if (page.getId() == selPage) {
                        selectedIndex = i;
                    }
                    ++i;
                }
                setupTabLayout();
            }

            // Reloads and hides the network error view; the busy view is handled by retryBusy.
            public final void retryNetError() {
                loadPages();
                netErrView.setVisibility(View.GONE);
            }

            public final void retryBusy() {
                loadPages();
                busyView.setVisibility(View.GONE);
            }

            @Override
            public void onStarted() {
                busyView.setVisibility(View.VISIBLE);
                busyView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注星辰新闻观看");
                busyView.setClickListener(() -> {
                    retryBusy();
                });
            }

            @Override
            public void error(int code, String info) {
                ToastUtil.show(info);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCompleted() {
               // Shows the network error view with a tap-to-retry handler.
               netErrView.setVisibility(View.VISIBLE);
               netErrView.setClickListener(()->{
                   retryNetError();
               });
            }

            // Replaces the title and TabItem at index with the district name, copying the
            // background image, logo style and colour so only the label changes, then refreshes
            // the tab strip and background.
            public final void onLocationChanged(int index, Page page, String district) {
                titles[index] = district;
                TabViewCreator.TabItem oldEntry = navEntries.get(index);
                TabViewCreator.TabItem newEntry = new TabViewCreator.TabItem(page.getId(), page.getNavType(), page.getNavImageNor(), page.getNavImageSel(), district, page.getImageRatio(), page.getBackRatio());
                if (oldEntry != null) {
                    newEntry.tag = oldEntry.tag;
                    newEntry.badgeCount = oldEntry.badgeCount;
                    newEntry.index = oldEntry.index;
                }
                navEntries.put(index, newEntry);
                TopTabCenterFragment.this.updateTopBackground();
            }
        });
        pageLoader.loadTabPages(tabId);
    }

    @Override
    public void initListener() {

    }

    /**
     * Uses viewPager and tabLayout, so it must run after initView; it returns early if the
     * fragment is detached or no pages have arrived yet.
     */
    public final void setupTabLayout() {
        if (null == getActivity()) {
            return;
        }
        if(navEntries==null){
            return;
        }
        tabAdapter = new TabViewCreator(activity, navEntries, selectedIndex);
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setCustomTabView(tabAdapter);
        tabLayout.setViewPager(viewPager);

        //设置导航栏的切换作动
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedIndex in step with swipes and tab taps so the background follows.
                selectedIndex = position;
                updateTopBackground();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //刷新TopBar的颜色
        updateTopBackground();
        // The clamp runs after the refresh: with 4 pages an index of 7 becomes 3; with no pages it
        // ends at -1, because 0 is then above size - 1.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > pages.size() - 1) {
            selectedIndex = pages.size() - 1;
        }
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Runs on every layout change of outLayout, registered in initData, so the scale type follows
     * the container size; it only reads the entry at selectedIndex.
     */
    public final void onTopBarLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (navEntries == null || navEntries.get(selectedIndex) == null) {
            return;
        }
        TabViewCreator.TabItem page = navEntries.get(selectedIndex);
        // A scale of 0 counts as 1, so nothing divides by zero. For example, a 1080x540
        // container gives 2.0, and with ratio 1.5 that is wider, so it uses CENTER_CROP.
        double radio = page.scale == 0 ? 1 : page.scale;
        // 容器比图片比例更宽时裁剪顶部背景图
        if (outLayout.getHeight() != 0 && 1.0 * outLayout.getWidth() / outLayout.getHeight() > radio) {
            topBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            topBgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void initData() {
        // If both lists already exist, the tabs are rebuilt from them without loading again.
        if (this.titles == null || this.fragments == null) {
            loadPages();
        } else {
            setupTabLayout();
        }
        // A new listener is added on each initData call.
        outLayout.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            onTopBarLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }


    @Override
    public void initView(View v) {
        tabLayout = v.findViewById(R.id.tablayout);
        viewPager = v.findViewById(R.id.tab_viewpager);
        netErrView = v.findViewById(R.id.net_error);
        busyView = v.findViewById(R.id.busy_connect);
        topBgView = v.findViewById(R.id.top_bg);
        outLayout = v.findViewById(R.id.out);
        topLayout = v.findViewById(R.id.top_relative);
    }

    /**
     * Does nothing until setupTabLayout has created tabAdapter.
     */
    public final void updateTopBackground() {
        if (tabAdapter != null) {
            tabAdapter.refreshTabs(selectedIndex, tabLayout);
            TabViewCreator.TabItem navEntry = navEntries.get(selectedIndex);
            if (navEntry != null) {
                double radio = navEntry.scale == 0 ? 1 : navEntry.scale;
                if (outLayout.getHeight() != 0 && 1.0 * outLayout.getWidth() / outLayout.getHeight() > radio) {
                    topBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    topBgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (!TextUtils.isEmpty(navEntry.tag)) {
                    // Height follows the image ratio: a 1080 px wide screen with scale 1.5 gives
                    // 720 px.
                    topBgView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(activity) / radio);
                    ImageLoader.loadErrorPlaceholder(activity, navEntry.tag, topBgView, R.mipmap.main_top_bg, R.mipmap.main_top_bg);
                } else {
                    // Without a background image the area is square, one screen width tall,
                    // showing the bundled default image.
                    topBgView.getLayoutParams().height = ScreenUtils.getScreenWidth(activity);
                    topBgView.setImageResource(R.mipmap.main_top_bg);
                }
                outLayout.setBackgroundColor(navEntry.index);
                // The chosen style is kept in inherited fields, and the host is told through
                // statusColorListener so it can match the top bar.
                headImage = navEntry.tag;
                headStyle = navEntry.badgeCount;
                headColor = navEntry.index;
                if(statusColorListener!=null){
                    statusColorListener.onHeadStyleChanged(headStyle,headImage,headColor);
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_top_tab_center;
    }

    @Override
    public void onWindowInsets(WindowInsetsCompat insets) {
        // Pads the top bar by the system bar inset so its content starts below it.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        topLayout.setPadding(0, systemBars.top, 0, 0);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState; without saved state only
        // selectedIndex is reset, while tabId, selPage and tabName keep their field values.
        if (savedInstanceState != null) {
            this.selectedIndex = savedInstanceState.getInt("select_tab");
            this.tabId = savedInstanceState.getInt("tabId");
            this.selPage = savedInstanceState.getInt("selPage");
            this.tabName = savedInstanceState.getString("tabName");
        } else {
            this.selectedIndex = 0;
        }
    }

    @Override
    public void onPause() {
        // Only VideoFragment children get onPause forwarded, before this fragment's own pause.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof VideoFragment)
                    f.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_tab", selectedIndex);
        outState.putInt("tabId", tabId);
        outState.putInt("selPage", selPage);
        outState.putString("tabName", tabName);
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Children exist only after pages load; those built later take inMain from isInMain in
        // onPages.
        if (fragments != null) {
            for (BaseFragment f : fragments) {
                f.setInMain(inMain);
            }
        }
    }

    @Override
    public void setSelectPage(int selPage) {
        // Stored first, so a call made before pages arrive is applied when onPages matches the id.
        this.selPage = selPage;

        if(pages == null) return;

        for (Page sp : pages) {
            if (sp.getId() == selPage) {
                selectedIndex = pages.indexOf(sp);
                viewPager.setCurrentItem(selectedIndex);
                break;
            }
        }
        // Without a match the pager is set to the unchanged selectedIndex.
        viewPager.setCurrentItem(selectedIndex);
        updateTopBackground();
    }
}
