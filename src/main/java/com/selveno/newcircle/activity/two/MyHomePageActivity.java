/*
 * Shows a user's profile page: header counts, avatar and background, plus a tab pager of that
 * user's works and, on one's own page, liked items. The profile id comes from the "userId" extra
 * set by start(). initListener fires the profile and circle-role requests, and the results fill the
 * shared info field and the shop-window row. Whether the viewer owns the page is decided by
 * comparing info's id with currentUserId, which onLoginChecked sets. That choice switches
 * between the edit and follow buttons and between one tab and two. Follow toggling updates info
 * locally and broadcasts the change on EventBus.
 */
package com.selveno.newcircle.activity.two;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.text.FontTextViewWithBold;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.FragmentAdapter;
import com.selveno.newcircle.bean.HomePageInfor;
import com.selveno.newcircle.bean.UpdateListFollowState;
import com.selveno.newcircle.bean.UserCircleRole;
import com.selveno.newcircle.fragment.two.LikeFragment;
import com.selveno.newcircle.fragment.two.WorkFragment;
import com.selveno.newcircle.view.two.MyHomePageTabView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.glide.ImageLoader;

import app.session.LoginManager;

import app.toast.ToastUtil;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import app.circle3.CircleApi;

import statusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

import reactive.AutoDisposeConverters;

import java.util.ArrayList;
import java.util.List;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

public class MyHomePageActivity extends CheckLoginActivity {

    /**
     * Id of the profile being viewed, read from the intent extra and sent to both profile requests
     * and to the tab fragments.
     */
    public String userId;

    /**
     * Logged-in user's id, or null when no user is saved. It is compared with the profile id to
     * decide whether this is the viewer's own page.
     */
    public String currentUserId;
    public CollapsingToolbarLayout collapsingLayout;
    public RelativeLayout titleLayout;
    public RelativeLayout topLayout;
    public ImageView backgroundImage;
    public ImageView backButton;
    public ImageView moreButton;
    public ImageView avatarImage;
    public FontTextViewWithBold nameView;
    public TextView followCountView;
    public TextView fansCountView;
    public TextView likeCountView;
    public TextView editButton;
    public TextView descView;
    public MyHomePageTabView tabView;
    public ViewPager2 viewPager;
    public List<Fragment> fragments;
    public List<String> titles;

    public TextView titleView;
    /**
     * Last profile returned by the server. It stays null until getUserInfo succeeds, and the edit,
     * follow and display paths all check it before use.
     */
    public HomePageInfor info;
    public LinearLayout followLayout;
    public LinearLayout fansLayout;
    public ImageView publishButton;

    public LinearLayout shopWindowLayout;
    public TextView followButton;

    /**
     * The extra key "userId" must match the one read in initListener.
     */
    public static void start(Context context, String userId) {
        Intent intent=new Intent(context, MyHomePageActivity.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        // initListener dereferences the views found in initView, so initView has to run before
        // it.
        if(getIntent()!=null){
            userId = getIntent().getStringExtra("userId");
        }

        editButton.setOnClickListener(v -> onEditClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        // Tab clicks move the pager, and pager page changes select the tab, which keeps the two in
        // sync in both directions.
        tabView.setOnTabClickListener(index->setCurrentTab(index));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabView.selectTab(position);
            }
        });

        followLayout.setOnClickListener(v -> onFollowListClick(v));
        fansLayout.setOnClickListener(v -> onFansClick(v));
        publishButton.setOnClickListener(v -> onPublishClick(v));
        followButton.setOnClickListener(v -> onFollowButtonClick(v));

        getUserInfo();
        // 加載數據時順便獲取該用戶所擁有的角色身份標識
        getUserCircleRole();
    }

    /**
     * Decides whether the shop-window row appears and adjusts the tab bar's top margin to match.
     * The request is bound to this activity's lifecycle through AutoDispose.
     */
    private void getUserCircleRole() {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).getUserCircleRole(userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(MyHomePageActivity.this)))
                .subscribe(new ApiObserver<Result<UserCircleRole>>(this){
                    @Override
                    public void onSuccess(Result<UserCircleRole> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    private void handleResult(Result<UserCircleRole> result) {
                        UserCircleRole data = result.getData();
                        // The row is shown only when all three hold: the role data exists,
                        // getIsCircleMaster is 1 and a shop id is present. Otherwise its click
                        // listener is also removed, so a hidden row keeps no stale target.
                        if (data != null && data.getIsCircleMaster()==1 && !TextUtils.isEmpty(data.getShopId())) {
                            shopWindowLayout.setVisibility(View.VISIBLE);
                            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) tabView.getLayoutParams();
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp8n);

                            shopWindowLayout.setOnClickListener(view -> openShopPage(data,view));
                        }else{
                            shopWindowLayout.setVisibility(View.GONE);
                            shopWindowLayout.setOnClickListener(null);
                            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) tabView.getLayoutParams();
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp30n);
                        }
                    }

                    private void openShopPage(UserCircleRole data,View v) {
                        // Builds an https URL from the host WebConfig returns, with the shop id
                        // appended as the id query parameter, and opens it as a web page.
                        String http = "https://"+ WebConfig.getInstance().getUrl()
                                + "/pages/shop-app/index.html#/pageO/shopdetail?type=0&id="+data.getShopId();
                        AppNavigator.openUrl(http, MyHomePageActivity.this);
                    }
                });
    }

    private void getUserInfo() {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).getHomePageInfo(userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(MyHomePageActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Result<HomePageInfor>>(this){
                    @Override
                    public void onSuccess(Result<HomePageInfor> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    // A 200 response with no data means the user cannot be shown. The dialog's
                    // only button closes the activity. Any other code just shows the server
                    // message.
                    private void handleResult(Result<HomePageInfor> result) {
                        if(result.getCode()==200){
                            info = result.getData();
                            if(info==null){
                                new MyAlertDialog.AlertBuilder(MyHomePageActivity.this)
                                        .setTitle("提示")
                                        .setMessage("用户不存在或已注销")
                                        .setPositiveButton("关闭",this::onDismissClick)
                                        .create()
                                        .show();
                            }else{
                                showUserInfo();
                            }

                        }else{
                            ToastUtil.show(result.getMsg());
                        }

                    }

                    private void onDismissClick(View widget) {
                        finish();
                    }
                });
    }

    private void onEditClick(View v) {
        // Nothing opens until the profile has loaded, because the edit screen receives info as its
        // "data" extra.
        if(info!=null){
            startActivity(new Intent(this, EditInfoActivity.class).putExtra("data",info));
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_home_page);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        collapsingLayout = findViewById(R.id.collapsing_layout);
        titleLayout = findViewById(R.id.rl_title);
        topLayout = findViewById(R.id.srl_top);
        backgroundImage = findViewById(R.id.biv_bg);
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.iv_more);
        avatarImage = findViewById(R.id.civ_icon);
        nameView = findViewById(R.id.tv_name);
        followCountView = findViewById(R.id.tv_follow_count);
        fansCountView = findViewById(R.id.tv_fans_count);
        likeCountView = findViewById(R.id.tv_like_count);
        editButton = findViewById(R.id.tv_edit);

        descView = findViewById(R.id.tv_desc);
        tabView = findViewById(R.id.tabview);
        viewPager = findViewById(R.id.view_pager2);
        publishButton = findViewById(R.id.iv_submit);
        followLayout = findViewById(R.id.ll_follow);
        fansLayout = findViewById(R.id.ll_fans);
        titleView = findViewById(R.id.my_home_title);

        shopWindowLayout = findViewById(R.id.tv_shop_window);
        followButton = findViewById(R.id.tv_follow);
    }

    /**
     * Shifts the title bar down by topMargin and grows both the collapsing layout's minimum height
     * and the header block by the same amount. For example, with topMargin 60 the minimum height
     * becomes dp30 plus 60 and the header becomes dp220 plus 60.
     */
    @Override
    public void onStatusBarHeight(int topMargin) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        param.topMargin = topMargin;

        collapsingLayout.setMinimumHeight(getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp30)+topMargin);

        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        layoutParams.height=getResources().getDimensionPixelSize(R.dimen.dp220)+topMargin;
    }

    /**
     * On one's own page the profile is fetched again so it reflects the current data. For anyone
     * else the already-loaded info is redrawn, and showUserInfo returns early if it has not
     * arrived yet.
     */
    @Override
    public void onLoginChecked() {
        User user = UserSave.getUser(this);
        currentUserId = user == null ? null : user.getId();

        if(currentUserId!=null && currentUserId.equals(userId)){
            getUserInfo();
        }else {
            showUserInfo();
        }

    }

    public final void setCurrentTab(int index){
        viewPager.setCurrentItem(index,true);
    }

    private void onFollowListClick(View view) {
        startActivity(new Intent(this, MyFollowActivity.class));
    }

    private void onFansClick(View view) {
        startActivity(new Intent(this, MyFansActivity.class));
    }

    private void onPublishClick(View view) {
        startActivity(new Intent(this, PublishActivity.class));
    }

    /**
     * Checks run in order: a guest is sent to login first, then clicks are ignored until info has
     * loaded. Finally the action follows getIsFollowed, where 0 means follow and any other value
     * means unfollow.
     */
    private void onFollowButtonClick(View view) {
        if(!LoginManager.getInstance(this).isLoggedIn()){
            //請先登錄
            ToastUtil.show("请先登录");
            AppNavigator.toLogin(this);
            return;
        }

        if(info==null){return;}

        if(info.getIsFollowed()==0){
            //關注
            followUser();
        }else{
            //取消關注
            unfollowUser();
        }

    }

    /**
     * Calls info.getId(), so info must be non-null. onFollowButtonClick guarantees this before
     * calling.
     */
    public final void unfollowUser() {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).unfollow(info.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(this){
                    @Override
                    public void onSuccess(Result<Object> result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    private void handleResponse(Result<Object> result)  {
                        // On success the local flag and button text are updated without reloading
                        // the profile. A "no" event carrying the user id is then posted for any
                        // EventBus listeners that show this user's follow state.
                        if(result.getCode()==200){
                            info.setIsFollowed(0);
                            followButton.setText("关注");

                            UpdateListFollowState updateListFollowState = new UpdateListFollowState("no",info.getId());
                            EventBus.getDefault().post(updateListFollowState);
                        }else{
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Mirror of unfollowUser. It sets the flag to 1, shows the followed text and posts a "yes"
     * event.
     */
    public final void followUser() {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).follow(info.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(this){
                    @Override
                    public void onSuccess(Result<Object> result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    private void handleResponse(Result<Object> result)  {
                        if(result.getCode()==200){
                            info.setIsFollowed(1);
                            followButton.setText("已关注");

                            UpdateListFollowState updateListFollowState = new UpdateListFollowState("yes",info.getId());
                            EventBus.getDefault().post(updateListFollowState);
                        }else{
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Rebuilds the whole visible profile from info, including a new fragment list and a new
     * adapter on every call, so calling it again replaces the tabs.
     */
    public final void showUserInfo() {
        if(info==null){return;}

        // When currentUserId is null this is always false, so a signed-out viewer gets the follow
        // button and only the works tab.
        boolean isMe = info.getId().equals(currentUserId);

        // INVISIBLE rather than GONE keeps the title's space in the layout when it is hidden.
        titleView.setVisibility(isMe?View.VISIBLE:View.INVISIBLE);
        if(isMe){
            followButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        }else{
            editButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(info.getIsFollowed()==1?"已关注":"关注");
        }

        tabView.setIsSelf(isMe);

        nameView.setText(info.getName());

        descView.setText(info.getAutograph());

        // An empty background URL uses the bundled default image directly. Otherwise the same
        // image serves as the placeholder while loading.
        if(TextUtils.isEmpty(info.getBackgroundImage())){
            backgroundImage.setImageResource(R.mipmap.bg_home_page);
        }else{
            ImageLoader.loadPlaceholder(this,info.getBackgroundImage(),backgroundImage,R.mipmap.bg_home_page);
        }
        ImageLoader.loadPlaceholder(this,info.getPhoto(),avatarImage,R.mipmap.new_circle_head);

        // Concatenating with "" turns each count into text, so setText receives a CharSequence
        // instead of a number it could take as a resource id.
        followCountView.setText(""+info.getFollowCount());
        fansCountView.setText(""+info.getFansCount());
        likeCountView.setText(""+info.getLikeCount());

        // The works tab is always first. The likes tab and its title are added only on one's own
        // page, so fragments and titles stay the same length and order.
        fragments = new ArrayList<>();
        fragments.add(new WorkFragment(userId));
        if(isMe){
            fragments.add(new LikeFragment(userId));
        }

        titles = new ArrayList<>();
        titles.add("作品");
        if(isMe){
            titles.add("点赞");
        }
        FragmentAdapter adapter = new FragmentAdapter(fragments,this);
        viewPager.setAdapter(adapter);
    }
}
