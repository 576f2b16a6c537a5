/*
 * Shows one circle's details and lets the user join or quit it and switch between a latest tab and
 * a hot tab. The circle comes from the intent's "data" extra. initListener finds the views and
 * builds the pager, and initData fetches the details with CircleApi on the IO scheduler and fills
 * those views on the main thread. Because the detail callback writes to the views, it relies on
 * initListener having already looked them up. The join state is held only in the label text of
 * joinStateText, which the fetch, join and quit callbacks each rewrite.
 */
package com.selveno.newcircle.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.FragmentAdapter;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.JoinCircleParam;
import com.selveno.newcircle.fragment.HotFragment;
import com.selveno.newcircle.fragment.NewFragment;
import com.selveno.newcircle.view.CircleTabView;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeUtils;

import network.ApiClient;
import network.ApiObserver;

import app.glide.ImageLoader;

import app.circle3.CircleApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.toast.ToastUtil;

/**
 * 圈子详情
 */
public class CircleDetailActivity2 extends BaseActivity  {

    public BaseImageView backgroundImageView;
    public BaseImageView backButton;
    public BaseImageView moreButton;
    public CornerImageView iconImageView;
    public TextView joinStateText;
    public TextView nameText;
    public TextView descText;
    public ViewPager2 viewPager;
    public CircleTabView tabView;
    public List<Fragment> fragments;
    public List<String> titles;
    public CircleDetailData circleData;


    @Override
    public void initData() {
        // The "data" extra must be present, because getCircleId is called on it directly.
        circleData = (CircleDetailData) getIntent().getSerializableExtra("data");
        // The request runs on the IO scheduler and is observed on the main thread, so the view
        // updates in onSuccess run on the UI thread.
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class)
                .getCircleDetail(circleData.getCircleId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<CircleDetail>>(this) {
                    @Override
                    public void onSuccess(Result<CircleDetail> result) {
                        // Only code 200 counts as success; for any other code, the server's
                        // message is shown as a toast and the views stay unchanged.
                        if (result.getCode() == 200) {
                            nameText.setText(result.getData().getName());
                            descText.setText(result.getData().getDescribes());
                            ImageLoader.loadPlaceholder(CircleDetailActivity2.this,result.getData().getCover(), backgroundImageView, com.selveno.bdviews.R.mipmap.pic_loading);
                            ImageLoader.loadPlaceholder(CircleDetailActivity2.this,result.getData().getIcon(), iconImageView, R.mipmap.new_circle_head);
                            // An empty or null joined value hides the button. "0" means not
                            // joined, and any other non-empty value is treated as joined.
                            if (!TextUtils.isEmpty(result.getData().getJoined())) {
                                if (result.getData().getJoined().equals("0")) {
                                    // This label is later compared in the click listener to choose
                                    // join or quit, so it must be exactly "加入" whenever the user
                                    // is not a member.
                                    joinStateText.setText("加入");
                                    joinStateText.setTextColor(ThemeUtils.getThemeColor(CircleDetailActivity2.this, com.selveno.bdviews.R.attr.themeColor));
                                    joinStateText.setBackgroundResource(R.drawable.shape_no_join);
                                } else {
                                    joinStateText.setText("已加入");
                                    joinStateText.setTextColor(Color.parseColor("#A4AFC2"));
                                    joinStateText.setBackgroundResource(R.drawable.shape_join);
                                }
                            }else {
                                // INVISIBLE keeps the button's layout space, so the surrounding
                                // views do not shift.
                                joinStateText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });


    }

    @Override
    public void initListener() {
        // The views are looked up here rather than in initView, so the listeners below and the
        // callbacks in initData depend on this method having run.
        backgroundImageView = findViewById(R.id.biv_bg);
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.iv_more);
        iconImageView = findViewById(R.id.civ_icon);
        joinStateText = findViewById(R.id.tv_state);
        nameText = findViewById(R.id.tv_name);
        descText = findViewById(R.id.tv_desc);
        viewPager = findViewById(R.id.view_pager2);
        tabView = findViewById(R.id.ctv);

        // 后退操作
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // 更多操作
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleData!=null){
                    // Opens the report dialog for this circle's id. The dialog is only shown once
                    // circleData is set.
                    new ReportDialog(CircleDetailActivity2.this,5,"1663225440690")
                            .showReportDialog(circleData.getCircleId(),null);
                }
            }
        });

        // 点击加入、退出
        joinStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleData != null) {
                    // The label text is the only join state: "加入" means not joined, so a click
                    // joins, and any other label quits.
                    if (joinStateText.getText().equals("加入")) {
                        joinCircle(circleData);
                    }else {
                        exitCircle(circleData);
                    }
                }
            }
        });

        // Tab clicks drive the pager, and the page callback below drives the tab, so a swipe and a
        // tap stay in sync.
        tabView.setOnTabClickListener(new CircleTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                viewPager.setCurrentItem(index,true);
            }
        });

        // The extra is read again here so that both fragments receive the circle id when they are
        // built. It must be present for the same reason as in initData.
        circleData = (CircleDetailData) getIntent().getSerializableExtra("data");
        fragments=new ArrayList<>();
        fragments.add(new NewFragment(circleData.getCircleId()));
        fragments.add(new HotFragment(circleData.getCircleId()));
        titles=new ArrayList<>();
        titles.add("最新");
        titles.add("最热");
        FragmentAdapter fragmentAdapter=new FragmentAdapter(fragments,this);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabView.selectTab(position);
            }
        });
    }

    @Override
    public void initView() {
        // Only the layout is set here; all view lookups happen in initListener.
        setContentView(R.layout.activity_circle_detail3);
    }

    /**
     * 退出圈子
     *
     * @param circleData 圈子信息
     */
    public final void exitCircle(CircleDetailData circleData) {
        // Quitting sends only the circle id. On success, the label returns to the same "加入" style
        // that initData uses for a circle the user has not joined.
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class)
                .quitCircle(circleData.getCircleId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        if (result.getCode() == 200) {
                            joinStateText.setText("加入");
                            joinStateText.setTextColor(ThemeUtils.getThemeColor(CircleDetailActivity2.this, com.selveno.bdviews.R.attr.themeColor));
                            joinStateText.setBackgroundResource(R.drawable.shape_no_join);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 加入圈子
     *
     * @param circleData 圈子信息
     */
    public final void joinCircle(CircleDetailData circleData) {
        // Joining sends a param body that carries the circle id, unlike quit, which passes the id
        // directly.
        JoinCircleParam joinCircleParam = new JoinCircleParam();
        joinCircleParam.setCircleId(circleData.getCircleId());
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).joinCircle(joinCircleParam)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        if (result.getCode() == 200) {
                            // On success, the label matches the joined style that initData
                            // applies, which makes the next click quit.
                            joinStateText.setText("已加入");
                            joinStateText.setTextColor(Color.parseColor("#A4AFC2"));
                            joinStateText.setBackgroundResource(R.drawable.shape_join);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

}
