/*
 * Shows five of the user's lists as pages of a swipeable pager with tabs, under a fixed title.
 * initData builds the fragments and hands them with TITLES to the adapter. It then links the tab
 * bar to the pager and opens the page chosen by the launching index.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MyChannelFragment;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MyJournalistFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.view.PageCommonTitle;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarUtil;

/**
 * The user's activity with the content: collected articles, reading history, subscribed media,
 * subscribed channels and followed reporters, one tab each; launch opens the tab of that index.
 */
public class UsreActiveActivity extends BaseActivity {
    /**
     * The tab captions, paired with the fragments in initData by position, so their order must
     * follow the order the fragments are added.
     */
    public static final String[] TITLES = {"收藏", "历史", "媒体", "频道", "记者"};
    public PageCommonTitle titleBar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout pageOut;

    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, UsreActiveActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_active);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleBar = findViewById(R.id.page_title);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void initData() {
        titleBar.setTitleText("我的");
        titleBar.setTitleClickListener(new PageCommonTitle.TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // This order is both the tab order and the meaning of launch's index: 0 collection, 1
        // history, 2 subscribed media, 3 channels, 4 reporters.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyCollectionFragment());
        fragments.add(new MyHistoryFragment());
        fragments.add(new MySubscribeFragment());
        fragments.add(new MyChannelFragment());
        fragments.add(new MyJournalistFragment());
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, TITLES));
        // Tabs are set up after the adapter so that the tab bar takes its captions from it.
        tabLayout.setupWithViewPager(viewPager);
        int index = getIntent().getIntExtra("index", 0);
        // The index is clamped to the tabs: 7 becomes 4 (the last tab) and -2 becomes 0. false
        // jumps to the page without a scroll animation.
        viewPager.setCurrentItem(Math.max(0, Math.min(index, TITLES.length - 1)), false);
    }

    @Override
    public void onStatusBarHeight(int height) {
        // Keeps the content below the translucent status bar.
        pageOut.setPadding(0, height, 0, 0);
    }
}
