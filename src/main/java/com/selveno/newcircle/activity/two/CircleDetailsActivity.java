/*
 * Shows the detail page for one circle, identified by the CircleDetailData that the caller passes
 * under the "data" extra. Two independent requests run on the IO scheduler and deliver their
 * results on the main thread. The detail response fills the header: name, description, cover,
 * icon, join state and counts. The member response fills the owner row and a horizontal strip of
 * members. Below the header, a ViewPager2 holds the latest and hottest fragments, and it stays in
 * step with the tab view. The state button switches between join and quit requests and repaints
 * itself from each response. The response handlers write to views bound in initView, so those
 * fields must already be set when a response arrives.
 */
package com.selveno.newcircle.activity.two;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextViewWithBold;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.FragmentAdapter;
import com.selveno.newcircle.adapter.two.CircleDetailCircleMemberListAdapter;
import com.selveno.newcircle.bean.CiecleDetailsCircleMemberList;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.JoinCircleParam;
import com.selveno.newcircle.fragment.two.HottestFragment;
import com.selveno.newcircle.fragment.two.LatestFragment;
import com.selveno.newcircle.view.CircleTabView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.glide.ImageLoader;
import app.toast.ToastUtil;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import network.ApiObserver;

public class CircleDetailsActivity extends BaseActivity {

    public BaseImageView bgImage;
    public BaseImageView backButton;
    public BaseImageView moreButton;
    public CornerImageView iconImage;
    public TextView descText;
    public TextView stateButton;
    public ViewPager2 pager;
    public FontTextViewWithBold nameText;
    public CircleTabView tabView;
    public List<Fragment> fragments;
    public List<String> titles;
    /**
     * The circle this page is about, reassigned from the same "data" extra in both initData and
     * initView. Its circle id keys every request, both fragments and the report dialog.
     */
    public CircleDetailData circleData;
    public CollapsingToolbarLayout collapsingLayout;
    /**
     * Holds the first entry of the member response, set whether or not its role is 2. It stays
     * null until a non-empty member list arrives, so taps that open the member screen do nothing
     * before then.
     */
    public CiecleDetailsCircleMemberList owner;

    @Override
    public void initView() {
        // The layout must be set before any findViewById call in this class can find its views.
        setContentView(R.layout.activity_circle_details);

        // Draws content under a transparent status bar. onStatusBarHeight later pushes the top controls
        // down by the bar's height.
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        // Bound here because onStatusBarHeight sets its minimum height.
        collapsingLayout = findViewById(R.id.collapsing_layout);
    }

    @Override
    public void initData() {
        // Read again so that getCircleId is available for the two requests below. Nothing here
        // checks for null before the id is read.
        circleData = (CircleDetailData) getIntent().getSerializableExtra("data");
        // The detail request, whose response fills the header views bound in initView.
        ApiClient.getInstance(this)
                .getRetrofit()
                .create(CircleApi.class)
                .getCircleDetail(circleData.getCircleId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The observer hands back an untyped Object. This cast only checks for
                        // Result, so the CircleDetail payload type is taken on trust until its
                        // getters are called.
                        handleResult((Result<CircleDetail>) o);
                    }

                    private void handleResult(Result<CircleDetail> result) {
                        // Only code 200 counts as success. Any other code shows the server's
                        // message as a toast and leaves the header unchanged.
                        if (result.getCode() == 200) {
                            nameText.setText(result.getData().getName());
                            descText.setText(result.getData().getDescribes());
                            // A null or empty cover falls back to the bundled home-page
                            // background. Otherwise the cover is loaded with that same image as
                            // its placeholder.
                            if (TextUtils.isEmpty(result.getData().getCover())) {
                                bgImage.setImageResource(R.mipmap.bg_home_page);
                            }else {
                                ImageLoader.loadPlaceholder(CircleDetailsActivity.this, result.getData().getCover(), bgImage, R.mipmap.bg_home_page);
                            }
                            ImageLoader.loadPlaceholder(CircleDetailsActivity.this, result.getData().getIcon(), iconImage, com.selveno.bdviews.R.mipmap.pic_loading);
                            // A joined value of "0" shows the join label in white on blue, and any
                            // other non-empty value shows the joined label. A null or empty value
                            // hides the button but keeps its space, because it is INVISIBLE rather
                            // than GONE. The click handler reads this label back to choose between
                            // join and quit.
                            if (!TextUtils.isEmpty(result.getData().getJoined())) {
                                if (result.getData().getJoined().equals("0")) {
                                    stateButton.setText("加入");
                                    stateButton.setTextColor(Color.WHITE);
                                    stateButton.setBackgroundResource(R.drawable.shape_no_join_blue);

                                } else {
                                    stateButton.setText("已加入");
                                    stateButton.setTextColor(Color.parseColor("#FFFFFF"));
                                    stateButton.setBackgroundResource(R.drawable.shape_join_trans);
                                }
                            } else {
                                stateButton.setVisibility(View.INVISIBLE);
                            }
                            ((TextView) findViewById(R.id.tv_people_content)).setText(result.getData().getMemberNum() + "人已加入" + "•" + result.getData().getThemeNum() + "篇内容");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });

        // The member request. The first entry of its list becomes owner, and only a role-2 first
        // entry is shown as the owner.
        ApiClient.getInstance(this)
                .getRetrofit()
                .create(CircleApi.class)
                .getCircleMembers(circleData.getCircleId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result<List<CiecleDetailsCircleMemberList>>) o);
                    }

                    private void handleResult(Result<List<CiecleDetailsCircleMemberList>> result) {
                        if (result.getCode() == 200) {
                            List<CiecleDetailsCircleMemberList> data = result.getData();
                            // A null or empty list leaves owner null and leaves the owner avatar,
                            // name and member strip as the layout defines them.
                            if (data != null && !data.isEmpty()) {
                                CiecleDetailsCircleMemberList ciecleDetailsCircleMemberList = data.get(0);
                                // Assigned before the role check, so a non-owner first entry is
                                // still what the member screen receives.
                                owner = ciecleDetailsCircleMemberList;

                                CircleImageView circleImageView = findViewById(R.id.civ_owner_avatar);
                                // role 2 marks the circle owner, who is listed first
                                if (ciecleDetailsCircleMemberList.getRole() == 2) {
                                    ImageLoader.loadPlaceholder(CircleDetailsActivity.this, ciecleDetailsCircleMemberList.getUserPhoto(), circleImageView, R.mipmap.new_circle_head);
                                    ((TextView) findViewById(R.id.tv_owner_name)).setText(ciecleDetailsCircleMemberList.getUserName());
                                    // For example, with five entries and entry 0 at role 2, the
                                    // avatar and name come from entry 0 and the strip shows
                                    // entries 1 to 4. The copy gives the adapter its own list,
                                    // independent of the response list.
                                    List<CiecleDetailsCircleMemberList> memberLists = new ArrayList<>(data.subList(1, data.size()));
                                    RecyclerView rvMembers = findViewById(R.id.rv_members);
                                    rvMembers.setLayoutManager(new LinearLayoutManager(CircleDetailsActivity.this, RecyclerView.HORIZONTAL, false));
                                    CircleDetailCircleMemberListAdapter circleDetailCircleMemberListAdapter = new CircleDetailCircleMemberListAdapter(CircleDetailsActivity.this, memberLists);
                                    // The adapter's "more" callback opens the full member list,
                                    // the same target as tapping the owner row.
                                    circleDetailCircleMemberListAdapter.setOnItemClickListener(new CircleDetailCircleMemberListAdapter.MoreClickListener() {
                                        @Override
                                        public void onMoreClick() {
                                            if (owner != null) {
                                                CircleMembersActivity.start(CircleDetailsActivity.this, owner, circleData == null ? "" : circleData.getCircleId());
                                            }
                                        }
                                    });
                                    rvMembers.setAdapter(circleDetailCircleMemberListAdapter);
                                }else {
                                    // When the first entry is not role 2, the owner slot shows the
                                    // default avatar and "--", and every entry goes into the
                                    // strip.
                                    circleImageView.setImageResource(R.mipmap.new_circle_head);
                                    ((TextView) findViewById(R.id.tv_owner_name)).setText("--");
                                    // Copies the whole list. With three entries, none of them role
                                    // 2 first, the strip gets all three.
                                    List<CiecleDetailsCircleMemberList> memberLists = new ArrayList<>(data.subList(0, data.size()));
                                    RecyclerView rvMembers = findViewById(R.id.rv_members);
                                    rvMembers.setLayoutManager(new LinearLayoutManager(CircleDetailsActivity.this, RecyclerView.HORIZONTAL, false));
                                    CircleDetailCircleMemberListAdapter circleDetailCircleMemberListAdapter = new CircleDetailCircleMemberListAdapter(CircleDetailsActivity.this, memberLists);
                                    circleDetailCircleMemberListAdapter.setOnItemClickListener(new CircleDetailCircleMemberListAdapter.MoreClickListener() {
                                        @Override
                                        public void onMoreClick() {
                                            if (owner != null) {
                                                CircleMembersActivity.start(CircleDetailsActivity.this, owner, circleData == null ? "" : circleData.getCircleId());
                                            }
                                        }
                                    });
                                    rvMembers.setAdapter(circleDetailCircleMemberListAdapter);
                                }
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public void initListener() {
        bgImage = findViewById(R.id.biv_bg);
        backButton = findViewById(R.id.back_btn);
        // Closing the activity is the only action of the back button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog opens only when circle data is present. It is built with the
                // values shown and reports against the circle id.
                if (circleData != null) {
                    ReportDialog reportDialog = new ReportDialog(CircleDetailsActivity.this, 5, "1663225440690");
                    reportDialog.showReportDialog(circleData.getCircleId(), null);
                }
            }
        });
        iconImage = findViewById(R.id.civ_icon);
        stateButton = findViewById(R.id.tv_state);
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without circle data there is no id to send, so the tap is ignored.
                if (circleData == null) {
                    return;
                }

                // The action is chosen from the displayed text. Only the exact join label starts a
                // join; the joined label, or any other text, starts a quit. The labels set in the
                // header handler and in joinCircle/quitCircle must therefore match this string
                // exactly.
                if (stateButton.getText().equals("加入")) {
                    joinCircle(circleData);
                } else {
                    quitCircle(circleData);
                }
            }
        });
        nameText = findViewById(R.id.tv_name);
        descText = findViewById(R.id.tv_desc);
        pager = findViewById(R.id.view_pager2);
        tabView = findViewById(R.id.ctv);
        // Tab taps move the pager with animation, and page changes select the matching tab. The
        // two stay in sync whichever one the user touches.
        tabView.setOnTabClickListener(new CircleTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                pager.setCurrentItem(position, true);
            }
        });

        circleData = (CircleDetailData) getIntent().getSerializableExtra("data");

        fragments = new ArrayList<>();
        // List order fixes the page positions: 0 is latest and 1 is hottest, matching the
        // positions the tab view reports.
        fragments.add(new LatestFragment(circleData.getCircleId()));
        fragments.add(new HottestFragment(circleData.getCircleId()));
        titles = new ArrayList<>();
        titles.add("最新");
        titles.add("最热");
        FragmentAdapter fragmentAdapter = new FragmentAdapter(fragments, this);
        pager.setAdapter(fragmentAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab highlight in step with swipes. It also runs after a tab tap,
                // through setCurrentItem.
                tabView.selectTab(position);
            }
        });

        // Opens the member screen only after the member response has set owner. Otherwise the tap
        // is ignored.
        findViewById(R.id.ll_owner_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null) {
                    CircleMembersActivity.start(CircleDetailsActivity.this, owner, circleData == null ? "" : circleData.getCircleId());
                }
            }
        });
        BaseImageView ivSubmit = findViewById(R.id.iv_submit);
        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publish screen with no extras, so no circle id is passed along.
                startActivity(new Intent(CircleDetailsActivity.this, PublishActivity.class));
            }
        });
    }

    /**
     * Sends a quit request for the given circle. On code 200 the button goes back to the join
     * label on blue, the same look the header uses for a "0" joined value. On failure a toast
     * shows the message and the label stays as it was.
     */
    private void quitCircle(CircleDetailData circleDetailData) {
        ApiClient.getInstance(this)
                .getRetrofit()
                .create(CircleApi.class)
                .quitCircle(circleDetailData.getCircleId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result<Object>) o);
                    }

                    private void handleResult(Result<Object> result) {
                        if (result.getCode() == 200) {
                            stateButton.setText("加入");
                            stateButton.setTextColor(Color.WHITE);
                            stateButton.setBackgroundResource(R.drawable.shape_no_join_blue);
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
     * Sends a join request whose body carries only the circle id. On code 200 the button shows the
     * joined label on the transparent background. On failure a toast shows the message and nothing
     * else changes.
     */
    private void joinCircle(CircleDetailData circleDetailData) {
        JoinCircleParam joinCircleParam = new JoinCircleParam();
        joinCircleParam.setCircleId(circleDetailData.getCircleId());
        ApiClient.getInstance(this)
                .getRetrofit()
                .create(CircleApi.class)
                .joinCircle(joinCircleParam)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result<Object>) o);
                    }

                    private void handleResult(Result<Object> result) {
                        if (result.getCode() == 200) {
                            stateButton.setText("已加入");
                            stateButton.setTextColor(Color.parseColor("#FFFFFF"));
                            stateButton.setBackgroundResource(R.drawable.shape_join_trans);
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
     * The casts assume both buttons sit directly in a RelativeLayout, and the method relies on
     * initView having bound them. Each button gets a top margin equal to the status bar height.
     * The collapsing layout's minimum height is set to the same value.
     */
    @Override
    public void onStatusBarHeight(int paddingTop) {
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).topMargin = paddingTop;
        ((RelativeLayout.LayoutParams) moreButton.getLayoutParams()).topMargin = paddingTop;
        collapsingLayout.setMinimumHeight(paddingTop);
    }
}
