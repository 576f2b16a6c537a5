/*
 * Shows a header image (a static bitmap or an animated APNG) above a TabLayout bound to a
 * ViewPager. Its tab pages are fetched asynchronously. initView binds the views and the
 * background, and initData picks the header, wires the buttons and starts TabPagesLoader. When the
 * pages arrive, buildTabs maps each page to a fragment, skips blank ones and attaches the adapter
 * and custom tab views. onDestroy releases the animated drawable if one was created.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.fragment.FictionSearchFragment;
import com.selveno.bdelements.fragment.FunServiceFragment;
import com.selveno.bdelements.fragment.HotVoiceFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import app.content.TabPagesLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import statusbar.StatusBarUtil;

import app.view.FragmentFactory;

public class SynthesisServiceActivity extends BaseActivity implements
        View.OnClickListener {

    //顶部图标
    private APNGDrawable topPersonDrawable;

    //页面容器
    private LinearLayout pageContainer;

    //人物动图
    private ImageView topPersonImage;

    //人物头部
    private ImageView personTopImage;

    //返回首页
    private ImageView homeButton;

    //顶部选项卡
    private TabLayout tabLayout;

    //页面容器
    private CustomViewPager viewPager;

    //试镜记录
    private Button mineButton;

    //页面列表
    private List<Page> pages;

    //页面加载
    private TabPagesLoader  pageLoader;

    //列表标题
    private List<String> titles;

    /**
     * This count is passed to the page loader and to FragmentFactory for every factory-built page.
     */
    private final int tabCount = 9;

    //初始化动画
    private void initApngDrawable() {
        // Loads the animation from assets; this runs only when no static header bitmap is
        // configured.
        topPersonDrawable = APNGDrawable.fromAsset(this, "top_person.png");
        topPersonImage.setImageDrawable(topPersonDrawable);
    }

    /**
     * The loader is created once; each call requests tabCount pages again.
     */
    private void loadPages() {
        if (pageLoader == null) {
            pageLoader = new TabPagesLoader(this, this, new TabPagesLoader.TabPagesCallback() {
                @Override public void onStarted() {}
                @Override
                public void onPages(List pageList) {
                    // A null page list becomes an empty list, so buildTabs can iterate without a
                    // null check.
                    pages = Objects.requireNonNullElseGet(pageList, ArrayList::new);
                    buildTabs();
                }
                @Override public void onCompleted() {}
                @Override public void error(int e, String msg) {}
                @Override public void finish() {}
            });
        }

        pageLoader.loadTabPages(tabCount);
    }

    /**
     * fragments and titles are built side by side and stay index-aligned because skipped pages add
     * to neither list. With no pages, the adapter gets two empty lists.
     */
    private void buildTabs() {
        List<BaseFragment> fragments = new ArrayList<>();
        titles = new ArrayList<>();

        //标签页数据显示
        if (pages.size() > 0) {
            for (Page page : pages) {

                BaseFragment fragment;

                // Ids -6, -5 and -4 each map to a fixed fragment class; every other id goes
                // through FragmentFactory.
                if (page.getId() == -6) {
                    fragment = new HotVoiceFragment();
                } else if (page.getId() == -5) {
                    fragment = new FunServiceFragment();
                } else if (page.getId() == -4) {
                    fragment = new FictionSearchFragment();
                } else {
                    //其它页面由工厂创建
                    fragment = FragmentFactory.createFragment
                             ( Math.toIntExact(page.getId()),page.getType(),page.getConfig() ,tabCount);
                }

                // Pages for which the factory returns a BlankFragment get no tab and no title.
                if (fragment instanceof BlankFragment) continue;

                fragment.setInMain(true);
                fragments.add(fragment);

                titles.add(page.getTitle());
            }
        }

        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getSupportFragmentManager(),
                fragments, titles.toArray(new String[0]));
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // applied after this call.
        tabLayout.setupWithViewPager(viewPager);

        // 标签页自定义布局
        for(int i=0;i<titles.size();i++) {
            // Tab position i matches titles index i because both come from the same filtered loop.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(createTabView(i));
        }

    }

    /**
     * Builds one tab view from fa_tab, inflated without a parent.
     */
    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.fa_tab,null);

        //设置标题
        TextView tvTitle = view.findViewById(R.id.fa_tab_name);
        // Uses the title at the same position as the tab.
        tvTitle.setText(titles.get(position));

        //第一个没有分割线
        view.findViewById(R.id.fa_tab_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by instance; the mine button is hidden in initView, so normally only
        // home is tapped.
        if (v == homeButton) {
            finish();
        } else if (v == mineButton) {
            Intent intent = new Intent(this, MyFaceChangingTaskActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Activity启动入口
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SynthesisServiceActivity.class);
        if ( !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //-------------------------------------------------------
    //--------------------- 综合服务 --------------------
    //-------------------------------------------------------
    //顶部留出状态栏高度
    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Moves the page container down by the status bar height through its top margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageContainer.getLayoutParams();
        params.topMargin = statusBarHeight;
    }

    @Override
    public void lockPortrait() {
        //改变为竖屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        //切换为自动旋转模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_synthesis_service);

        //界面效果处理
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        //界面组件初始化
        AppCompatImageView topBackImage = (BaseImageView) findViewById(R.id.synth_top_back);
        // Static header bitmap target, used when ElementConfig supplies one.
        personTopImage = findViewById(R.id.synth_person_top);
        topPersonImage= findViewById(R.id.top_person);
        homeButton = findViewById(R.id.synth_home);
        tabLayout = findViewById(R.id.synth_tab);
        viewPager = findViewById(R.id.synth_pager);
        mineButton = findViewById(R.id.mine);
        pageContainer = findViewById(R.id.page_container);

        //隐藏试镜记录按钮
        mineButton.setVisibility(View.GONE);

        //取消水波纹
        tabLayout.setTabRippleColorResource(com.selveno.bdviews.R.color.trans_0);

        //背景图片设置
        if (ElementConfig.getInstance().getFaBackPic() != null) {
            // The background bitmap is set only when the config provides one; otherwise the
            // layout's own image stays.
            topBackImage.setImageBitmap(ElementConfig.getInstance().getFaBackPic());
        }
    }

    @Override
    public void initData() {
        // A configured header bitmap replaces the animation: the animated view is hidden and no
        // APNG is loaded, so topPersonDrawable stays null.
        if (ElementConfig.getInstance().getSynthesisTopPerson() != null) {
            personTopImage.setImageBitmap(ElementConfig.getInstance().getSynthesisTopPerson());
            topPersonImage.setVisibility(View.GONE);
        } else {
            initApngDrawable();
        }



        // The activity itself handles both clicks in onClick.
        homeButton.setOnClickListener(this);

        mineButton.setOnClickListener(this);


        // Starts the asynchronous page load last; the tabs appear when onPages calls buildTabs.
        loadPages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null check, because the drawable exists only when no static header bitmap was
        // configured.
        if (topPersonDrawable != null) {
            topPersonDrawable.stop();
            topPersonDrawable = null;
        }
    }
}
