/*
 * Hosts a tabbed page made of a header, a tab strip and a view pager whose child fragments are
 * built from a list of Page channels. Loading starts with PageWithInitLoader, whose returned tabs
 * are merged into the local page store before fetchChannels reads the default channel list.
 * buildFragments then fills titles, fragments and tabDataMap position by position, and
 * bindViewPager wires them to the pager. selectedIndex is the shared pager position: tab
 * selection, setSelectPage, the channel editor result and city location all change it or its item,
 * then call refreshHeader to restyle the header from the selected TabItem.
 */
package com.galretix.yun.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.galretix.yun.R;
import com.galretix.yun.view.HeadView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import channel.PageDataSource;
import channel.PageStore;

import app.content.PageWithInitLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.toast.ToastUtil;

import app.navstyle.NavStyleListener;

import app.tabs2.TabViewCreator;

import app.view.FragmentCreatorRegistry;
import app.view.FragmentFactory;

import app.glide.ImageLoader;

import app.screen.ScreenUtils;

import theme.ThemeUtils;

public class MainPageFragment extends BaseFragment implements View.OnClickListener {


    public RelativeLayout container;
    public HeadView headView; //头部
    public SmartTabLayout tabLayout; //tab按钮
    public ImageView plusButton; //添加Tab
    public CustomViewPager viewPager;


    /**
     * Tab titles by pager position, in the same order as fragments and channels.
     */
    public String[] titles; //CityFragment要用
    /**
     * Raw-typed list of the child BaseFragment instances in pager order.
     */
    public List fragments;
    public List<Page> channels;
    public PageWithInitLoader loader;
    public LinearLayout outLayout;
    /**
     * Passed to the loader and to every fragment that is built. It stays 0 unless a bundle
     * supplies it.
     */
    public int tabId;
    /**
     * Pager position of the current tab, also used as the key into tabDataMap.
     */
    public int selectedIndex = 0;
    /**
     * A page id, not a position, that buildFragments selects once the tabs exist. The value -1
     * matches no ordinary id.
     */
    public int selPage = -1;
    public String tabName = "";
    /**
     * Maps each pager position (Integer) to its TabViewCreator.TabItem. It is null until
     * buildFragments runs, which the layout listener and setSelectPage check for.
     */
    public Map tabDataMap;

    public TabViewCreator tabStrip;

    public BaseImageView topBgView;
    //根据Ratio，在屏幕上下切换imgview的scaleType

    @Override
    public void onWindowInsets(WindowInsetsCompat windowInsets) {
        // Pushes the header down by the top system-bar inset by changing the top margin in its
        // existing layout params.
        Insets bar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
        layoutParams.topMargin = bar.top;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_main_page;
    }


    @Override
    public void initParams(Bundle bundle) {
        // Uses the same keys that onSaveInstanceState writes. getInt returns 0 for a missing key,
        // so a bundle without "selPage" sets selPage to 0 instead of keeping -1.
        if (bundle != null) {
            tabId = bundle.getInt("tabId");
            selPage = bundle.getInt("selPage");
            tabName = bundle.getString("tabName");
            selectedIndex = bundle.getInt("select_tab", 0);
        } else {
            selectedIndex = 0;
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Loads only while nothing has been built; pages that already exist are not rebuilt here
        // but bound to the new view.
        if (titles == null || fragments == null) {
            loadInitData();
        } else {
            bindViewPager();
        }
        plusButton.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        headView = view.findViewById(R.id.top_relative);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.tab_viewpager);

        plusButton = view.findViewById(R.id.nav_plus_btn);

        outLayout = view.findViewById(R.id.out);
        topBgView = view.findViewById(R.id.top_bg);

        container = view.findViewById(R.id.container);


        // refreshHeader picks FIT_XY while the container height is still 0, so this listener
        // re-checks the scale type after each layout. Example: a 1080 by 1920 container has an
        // aspect of 0.5625, which is not above a scale of 1.5, so FIT_XY is used. A scale of 0
        // counts as 1.0.
        container.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (tabDataMap == null)
                return;
            TabViewCreator.TabItem item = (TabViewCreator.TabItem) tabDataMap.get(selectedIndex);
            if (item != null) {
                double scale = item.scale == 0 ? 1.0 : item.scale;
                if (container.getHeight() != 0 && container.getWidth() * 1.0 / container.getHeight() > scale) {
                    topBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    topBgView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v == plusButton) {
            openChannelEdit();
        }
    }

    @Override
    public void setSelectPage(int selectedIndex) {
        this.selPage = selectedIndex;

        if (tabDataMap == null)
            return;

        Set<Integer> keySet = tabDataMap.keySet();
        for (Integer setKey : keySet) {
            TabViewCreator.TabItem tabItem = (TabViewCreator.TabItem) tabDataMap.get(setKey);
            if (tabItem != null && tabItem.id == selectedIndex) {
                this.selectedIndex = setKey;
                break;
            }
        }

        viewPager.setCurrentItem(this.selectedIndex);

        refreshHeader();

    }

    /**
     * 加载首页Tab
     */
    private void loadInitData() {
        if (activity == null)
            return;
        // In this callback, onStarted and onCompleted each fetch the default channels at once and
        // overlay a view. The busy or error overlay reloads through the same loader when clicked
        // and then removes itself. onObject receives the PageWithInit result.
        loader = new PageWithInitLoader(activity, this, new PageWithInitLoader.PageWithInitCallback() {
            @Override
            public void onCompleted() {
                if (activity == null)
                    return;
                fetchChannels();

                NetErrView netErrView = new NetErrView(activity);
                netErrView.setClickListener(() -> {
                    retryNetErr(netErrView);
                });

                outLayout.addView(netErrView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onStarted() {
                fetchChannels();

                BusyConnectView busyConnectView = new BusyConnectView(getActivity());
                busyConnectView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注青禾视听观看");
                busyConnectView.setClickListener(() -> {
                    retryBusy(busyConnectView);
                });

                outLayout.addView(busyConnectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onObject(Object object) {
                PageWithInit pageWithInit = (PageWithInit) object;
                onPageInit(pageWithInit);

            }


            public void onPageInit(PageWithInit init) {
                // Without a usable result, the tabs are built from the default channels alone.
                // Otherwise the init position becomes selectedIndex, and the tabs are reconciled
                // with the store, whose finish step fetches the channels.
                if (init == null || init.getTabs() == null) {
                    fetchChannels();
                    return;
                }

                selectedIndex = init.getInit();

                mergePages(init.getTabs());

            }


            /**
             * 忙的重试
             */
            public final void retryBusy(BusyConnectView busyConnectView) {
                loader.loadPageWithInit(tabId);
                outLayout.removeView(busyConnectView);
            }

            /**
             * 网络错误时的重试
             */
            public final void retryNetErr(NetErrView netErrView) {
                loader.loadPageWithInit(tabId);
                outLayout.removeView(netErrView);
            }

            @Override
            public void finish() {

            }
        });

        loader.loadPageWithInit(tabId);
    }

    /**
     * 头图Tab新增修改逻辑
     */
    public final void mergePages(List<Page> inits) {
        if (activity == null)
            return;

        PageDataSource dataSource = new PageDataSource(activity);
        PageStore pageStore = new PageStore(activity);
        // Reconciles the stored pages from requestChannels with the loader's tabs (inits) by
        // matching ids. Afterwards finish calls fetchChannels, so the pager is built from the
        // updated store.
        dataSource.requestChannels(new PageDataSource.PageDataCallback() {
            @Override
            public void onLoaded(List<Page> pages) {
                if (pages != null && !pages.isEmpty()) {
                    for (Page page : pages) {
                        boolean pageUpdate = false; //是否已经处理过
                        for (Page init : inits) {
                            if (page.getId().equals(init.getId())) {
                                // The stored commended value is copied onto the init only when the
                                // two differ and neither is 2. Example: stored 1 and init 0 give
                                // init 1, but stored 2 and init 0 leave 0. Both values must be
                                // non-null for equals and the comparisons to 2.
                                if (!page.getCommended().equals(init.getCommended()) && page.getCommended() != 2 && init.getCommended() != 2) {
                                    init.setCommended(page.getCommended());
                                }
                                // The init, not the stored page, is written back, so the loader's
                                // fields replace the stored ones under the same id.
                                pageStore.update(init);
                                // only pages of a registered type count as handled; others are inserted as well
                                pageUpdate = FragmentCreatorRegistry.getInstance().typeIds.contains(page.getType());
                                break;
                            }
                        }
                        if (!pageUpdate) {
                            pageStore.insert(page);
                        }
                    }


                    // Loader tabs that are not stored yet are added only if their type has a
                    // registered fragment creator; other types are dropped.
                    for (Page init : inits) {
                        boolean pageUpdate = false; //是否已经处理过
                        for (Page page : pages) {
                            if (init.getId().equals(page.getId())) {
                                pageUpdate = true;
                                break;
                            }
                        }
                        if (!pageUpdate) {
                            if (FragmentCreatorRegistry.getInstance().typeIds.contains(init.getType())) {
                                pageStore.addPage(init);
                            }
                        }
                    }
                } else {
                    // With a null or empty store, the same registered-type filter applies to every
                    // init.
                    for (Page init : inits) {
                        if (FragmentCreatorRegistry.getInstance().typeIds.contains(init.getType())) {
                            pageStore.addPage(init);
                        }
                    }
                }


            }

            @Override
            public void error() {
                // If reading the store fails, all inits are added without the type filter.
                Page[] pages = new Page[inits.size()];
                inits.toArray(pages);

                pageStore.addPages(pages);
            }

            @Override
            public void finish() {
                fetchChannels();
            }
        });


    }


    /**
     * 获取频道列表
     */
    public final void fetchChannels() {
        if (activity == null)
            return;
        PageDataSource dataSource = new PageDataSource(activity);
        // The result is posted to the main looper so that fragments and the pager are built on the
        // UI thread. An error leaves the current pager unchanged.
        dataSource.requestDefaultChannels(new PageDataSource.PageDataCallback() {
            @Override
            public void onLoaded(List<Page> list) {
                channels = list;

                new Handler(Looper.getMainLooper()).post(() -> {
                    buildFragments();

                    bindViewPager();
                });

            }

            @Override
            public void error() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 选择tab时
     */
    public final void onChannelResult(ActivityResult result) {
        // Only a result that has the editor's result code and data replaces the channel list from
        // "mychannels", and a null list becomes empty. The fragments, the adapter and the tab map
        // are then rebuilt, and the existing tabStrip from bindViewPager gets the new map.
        if (result.getResultCode() == ChannelEditActivity.RESULT_CODE && result.getData() != null) {

            channels = result.getData().getParcelableArrayListExtra("mychannels");
            if (channels == null)
                channels = new ArrayList<>();

            buildFragments();
            viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));

            tabStrip.setTabDataMap(tabDataMap);
            tabLayout.setViewPager(viewPager);

        }

        // A positive "selected" extra is a page id and is mapped to its pager position the same
        // way setSelectPage does. A missing extra or an id with no match keeps selectedIndex.
        long selTabId = result.getData() == null ? -1 : result.getData().getLongExtra("selected", -1);
        if (selTabId > 0){
            Set<Integer> keySet = tabDataMap.keySet();
            for (Integer setKey : keySet) {
                TabViewCreator.TabItem tabItem = (TabViewCreator.TabItem) tabDataMap.get(setKey);
                if (tabItem != null && tabItem.id == selTabId) {
                    this.selectedIndex = setKey;
                    break;
                }
            }
        }



        // Clamps to the pager range. Example: with 5 fragments, 7 becomes 4 and -2 becomes 0.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > fragments.size() - 1) {
            selectedIndex = fragments.size() - 1;
        }
        viewPager.setCurrentItem(selectedIndex);
        refreshHeader();
    }

    /**
     * 频道编辑
     */
    public final void openChannelEdit() {
        Intent intent = new Intent(getActivity(), ChannelEditActivity.class);
        // The editor's result is delivered to onChannelResult.
        launchForResult(intent, this::onChannelResult);
    }


    /**
     * The rebuilt item keeps the tag, badgeCount and index of the item it replaces, so the
     * header for this tab keeps its image, style and color.
     */
    public final void onCityLocated(int position, Page page, String cityName) {
        // position is the index captured when buildFragments created this CityFragment. The title
        // array is changed in place, but the adapter and tab strip are not rebuilt here; only
        // refreshHeader runs.
        titles[position] = cityName;
        TabViewCreator.TabItem oldItem = (TabViewCreator.TabItem) tabDataMap.get(position);
        TabViewCreator.TabItem newItem = new TabViewCreator.TabItem(page.getId(), page.getNavType(), page.getNavImageNor(), page.getNavImageSel(),
                cityName, page.getImageRatio(), page.getBackRatio());
        if (oldItem != null) {
            newItem.tag = oldItem.tag;
            newItem.badgeCount = oldItem.badgeCount;
            newItem.index = oldItem.index;
        }
        tabDataMap.put(position, newItem);
        refreshHeader();
    }


    public final void bindViewPager() {
        if (getActivity() == null)
            return;

        // A new TabViewCreator is made on each bind from tabDataMap and selectedIndex, so
        // buildFragments must have run first. fragments and titles feed the adapter in matching
        // order.
        tabStrip = new TabViewCreator(activity, tabDataMap, selectedIndex);

        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setCustomTabView(tabStrip);
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedIndex in step with the pager so the header matches the tab that
                // was swiped to or tapped.
                selectedIndex = position;

                refreshHeader();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The header is refreshed with the index as it stands, before the clamping below is
        // applied.
        refreshHeader();
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > fragments.size() - 1) {
            selectedIndex = fragments.size() - 1;
        }
        viewPager.setCurrentItem(selectedIndex);

    }


    public final void buildFragments() {
        // Rebuilds all three position-indexed structures from channels, which must be non-null.
        // fragments and titles follow list order, and tabDataMap is keyed by the same position.
        fragments = new ArrayList();
        titles = new String[channels.size()];
        tabDataMap = new HashMap();
        int index = 0;
        for (Page page : channels) {
            // Math.toIntExact throws ArithmeticException for an id outside the int range.
            BaseFragment fragment = FragmentFactory.buildFragment(Math.toIntExact(page.getId()), page.getType(), page.getConfig(),
                    tabId, false, tabName, page.getTitle());
            if (fragment instanceof CityFragment) {
                // The loop index is copied into an effectively final local so the lambda reports
                // the position this CityFragment was built at.
                int finalIndex = index;
                ((CityFragment) fragment).setLocationListener(cityName -> {
                    onCityLocated(finalIndex, page, cityName);

                });
            }

            fragment.setListener(scrollListener);

            fragment.setInMain(isInMain());
            fragments.add(fragment);
            titles[index] = page.getTitle();


            TabViewCreator.TabItem tabItem = new TabViewCreator.TabItem(page.getId(), page.getNavType(), page.getNavImageNor(), page.getNavImageSel(),
                    page.getTitle(), page.getImageRatio(), page.getBackRatio());
            // On the TabItem, tag carries the page's nav back image, badgeCount its nav logo style
            // and index the header background color. refreshHeader reads them under these names.
            if (page.getNavBackImg() != null) {
                tabItem.tag = page.getNavBackImg();
            }

            if (page.getNavLogoStyle() != null) {
                tabItem.badgeCount = page.getNavLogoStyle();
            }

            // Type 30 takes its color from a theme attribute, and types in
            // FragmentCreatorRegistry.fragmentTypes get #F6F6F6. Other types keep whatever index
            // the TabItem constructor set.
            if (page.getType() == 30) {
                tabItem.index = ThemeUtils.getThemeColor(activity, com.selveno.bdviews.R.attr.DongBeiChaoBackColor);
            } else {

                if (FragmentCreatorRegistry.fragmentTypes.contains(page.getType())) {
                    tabItem.index = Color.parseColor("#F6F6F6");
                }
            }

            tabDataMap.put(index, tabItem);


            // A page whose id equals selPage overrides the selected position, including one
            // already set from the loader's init.
            if (page.getId().longValue() == selPage)
                selectedIndex = index;


            index++;
        }

    }

    /**
     * 更改
     * status
     */
    public final void refreshHeader() {
        // Needs tabStrip from bindViewPager. If tabDataMap has no TabItem at selectedIndex, only
        // the tab strip is refreshed.
        tabStrip.refreshTabs(selectedIndex, tabLayout);
        TabViewCreator.TabItem tabItem = (TabViewCreator.TabItem) tabDataMap.get(selectedIndex);
        if (tabItem != null) {
            double scale = tabItem.scale == 0 ? 1.0 : tabItem.scale;
            if (container.getHeight() != 0 && container.getWidth() * 1.0 / container.getHeight() > scale) {
                topBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                topBgView.setScaleType(ImageView.ScaleType.FIT_XY);
            }


            String tag = tabItem.tag;
            if (!TextUtils.isEmpty(tag)) {
                // The image height follows the ratio: a 1080-pixel-wide screen with scale 1.5
                // gives 720 pixels. The default top background serves as both the placeholder and
                // the error image.
                topBgView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(activity) / scale);
                ImageLoader.loadErrorPlaceholder(activity, tag, topBgView, R.mipmap.main_top_bg, R.mipmap.main_top_bg);
            } else {
                // Without an image, the default background is shown in a square as wide as the
                // screen.
                topBgView.getLayoutParams().height = ScreenUtils.getScreenWidth(activity);
                topBgView.setImageResource(R.mipmap.main_top_bg);
            }

            container.setBackgroundColor(tabItem.index);

            headView.updateState(tabItem.badgeCount, tabItem.tag);

            // The style, image and color are also kept in the inherited head fields and passed to
            // statusColorListener when one is set.
            headImage = tabItem.tag;
            headStyle = tabItem.badgeCount;
            headColor = tabItem.index;
            NavStyleListener listener = statusColorListener;
            if (listener != null) {
                listener.onHeadStyleChanged(headStyle, headImage, headColor);
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in initParams.
        outState.putInt("tabId", tabId);
        outState.putInt("select_tab", selectedIndex);
        outState.putInt("selPage", selPage);
        outState.putString("tabName", tabName);
    }

    @Override
    public void onPause() {
        // Child VideoFragments get onPause called directly before this fragment pauses; other
        // children are not touched here.
        if (fragments != null) {
            for (Object obj : fragments) {
                if (obj instanceof VideoFragment) {
                    Fragment fragment = (Fragment) obj;
                    fragment.onPause();
                }
            }

        }
        super.onPause();
    }

    @Override
    public void setInMain(boolean in) {
        super.setInMain(in);

        // Passes the in-main flag to each child built so far, and buildFragments sets it on
        // children made later.
        if (fragments != null) {
            for (Object obj : fragments) {
                if (obj instanceof BaseFragment) {
                    ((BaseFragment) obj).setInMain(in);
                }
            }
        }
    }

}
