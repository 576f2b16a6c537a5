/*
 * Hosts two tabs, points records and withdrawal records, each a fragment in a ViewPager linked to
 * a TabLayout. The tab shown first comes from the int extra "type" that start writes, defaulting
 * to 0 when absent. reloadData forwards to both fragments once they have been created.
 */
package com.selveno.bdintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.fragments.ExchangeMoneyRecordFragment;
import com.selveno.bdintegral.fragments.IntegralRecordFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 积分记录2
 * 0 积分记录
 * 1 兑换记录
 */
public class IntegralRecordActivity2 extends NeedLoginActivity {
    public RelativeLayout pageContainer;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public IntegralRecordFragment integralFragment;
    public ExchangeMoneyRecordFragment exchangeFragment;
    /**
     * Index of the tab to open: 0 for points records, 1 for withdrawal records.
     */
    public int type;

    public static void start(Context context, int pageType) {
        Intent intent = new Intent(context, IntegralRecordActivity2.class);
        // This key must match the one read in initData.
        intent.putExtra("type", pageType);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        // Titles follow the order of the fragments added below, so index 0 labels the points
        // fragment and index 1 the withdrawal fragment.
        String[] titleStrings = new String[]{"积分记录", "提现记录"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        integralFragment = new IntegralRecordFragment();
        fragments.add(integralFragment);
        exchangeFragment = new ExchangeMoneyRecordFragment();
        fragments.add(exchangeFragment);
        QuickFragmentPageAdapter pageAdapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments, titleStrings);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only indices 0 and 1 exist, so a type of 2 or more, for example start(context, 5),
        // leaves the pager on its default first tab.
        if (type < 2) {
            viewPager.setCurrentItem(type);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_integral_record2);
        pageContainer = findViewById(R.id.page_container);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    /**
     * Pushes the page container down by topMargin; the cast holds only while its parent in the
     * layout is a RelativeLayout.
     */
    @Override
    public void onStatusBarHeight(int topMargin) {
        ((RelativeLayout.LayoutParams) pageContainer.getLayoutParams()).topMargin = topMargin;
    }

    @Override
    public void onLoginReady() {
        // The null checks cover a reload that arrives before initData has created the fragments.
        if (integralFragment != null) {
            integralFragment.reloadData();
        }
        if (exchangeFragment != null) {
            exchangeFragment.reloadData();
        }
    }
}
