/*
 * Hosts three swipeable pages (home, follow and a web mall page) under a custom title bar, and
 * keeps the title's selected tab and the floating publish button in step with the page shown.
 * initListener attaches listeners to the views that initView looks up, so initView must run first. A
 * tab tap moves the pager, and a page change updates the title. The two stay in sync whichever one
 * the user touches.
 */
package com.selveno.newcircle.activity.two;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.FragmentAdapter;
import com.selveno.newcircle.fragment.two.FollowFragment;
import com.selveno.newcircle.fragment.two.HomeFragment;
import com.selveno.newcircle.fragment.two.MallFragmentNew;
import com.selveno.newcircle.view.two.CircleRootTitleView;

import java.util.ArrayList;
import java.util.List;

import app.session.LoginManager;

import navigation.AppNavigator;

import network.WebConfig;

import statusbar.StatusBarUtil;

public class CircleRootActivity extends BaseActivity {
    public CircleRootTitleView titleView;
    public ViewPager2 viewPager;
    public BaseImageView submitView;
    /**
     * The list order is the page order: index 0 is home, 1 is follow and 2 is the mall. The
     * publish-button check in onPageSelected relies on page 0 being home.
     */
    public List fragments;


    public static void start(Context context) {
        Intent intent = new Intent(context, CircleRootActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onStatusBarHeight(int paddingTop) {
        // The title is pushed down by a top margin rather than padding. The cast assumes the title
        // view's parent is a RelativeLayout.
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleLp.topMargin = paddingTop;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // 返回 / 用户
        titleView.setOnBackClickListener(this::handleTitleClick);
        // 添加
        submitView.setOnClickListener(this::openPublish);

        fragments = new ArrayList<>();

        fragments.add(new HomeFragment());
        fragments.add(new FollowFragment());
        String MALL_URL = "https://" + WebConfig.getInstance().getUrl() + "/pages/shop-app/index.html#/";
        fragments.add(MallFragmentNew.newInstance(MALL_URL));

        FragmentAdapter adapter = new FragmentAdapter(fragments, this);
        viewPager.setAdapter(adapter);

        // ViewPager2 的页面切换回调
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                titleView.selectTab(position);
                // The publish button shows only on the first page. INVISIBLE keeps its layout
                // space, so nothing shifts when pages change.
                submitView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // A tab tap calls selectTab, and the resulting page change fires onPageSelected, which
        // sets the title's current tab to match.
        titleView.setOnTabClickListener(this::selectTab);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_circle_root);
        StatusBarUtil.setTranslucent(this);           // 沉浸式
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleView = findViewById(R.id.title_view);
        viewPager = findViewById(R.id.view_pager2);
        submitView = findViewById(R.id.iv_submit);
    }

    private void selectTab(int index) {
        viewPager.setCurrentItem(index, true);
    }

    /**
     * Index 0 closes the screen and index 1 opens the user centre; any other index does nothing. A
     * logged-in session with no saved user also does nothing.
     */
    public final void handleTitleClick(int index) {
        if (index == 0) {
            // 顶部返回
            finish();
        }
        if (index == 1) {
            // 用户中心
            if (!LoginManager.getInstance(this).isLoggedIn()) {
                AppNavigator.toLogin(this);
            } else {
                User user = UserSave.getUser(this);
                if (user != null) {
                    MyHomePageActivity.start(this,user.getId());
                }
            }
        }
    }


    private void openPublish(View view) {
        Intent intent = new Intent(this, PublishActivity.class);
        startActivity(intent);
    }


}
