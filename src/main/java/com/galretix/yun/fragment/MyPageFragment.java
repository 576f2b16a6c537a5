/*
 * Builds the signed-in user's profile screen: a header with avatar, nickname and points, shortcut
 * rows, a two-image banner, a four-column service grid and a list of activity cards. initView
 * binds the views, and initData wires the clicks, starts a one-thread timer that reports when
 * scrolling has gone idle, and fires three loaders (remote menu entries, activity cards, banner
 * config). Each time the fragment becomes visible, or a UserInfoEvent arrives, refreshUserState
 * binds the header for the logged-in or logged-out case. The logged-in path starts an organisation
 * check and a veteran check, and each of their finish callbacks rebuilds the service list from the
 * inOrg and veteran flags plus the entries in serviceItems. A QR scan opens hosts with either of
 * two suffixes directly and shows a warning dialog before opening anything else.
 */
package com.galretix.yun.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import update.AppUpdater;

import app.login.FlagPresenter;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import com.selveno.bdarticles.activity.MyMessageActivity;
import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdrtc.activity.OnlineMeetingActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.galretix.yun.R;
import com.galretix.yun.activity.MySettingActivity;
import com.galretix.yun.adapter.MyServiceAdapter;
import com.galretix.yun.entity.MyServiceItem;
import com.journeyapps.barcodescanner.ScanContract;

import app.content.ListLoader;
import app.content.PageDetailPresenter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.toast.ToastUtil;

import app.home.VeteranChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import integral.reward.IntegralCountLoader;

import navigation.AppNavigator;

import app.session.LoginManager;

import app.view.ElementViewBuilder;

import app.screen.ScreenUtils;

import callbacks.JsonCallback;

import statusbar.StatusBarUtil;

import conference.channel.ConferenceManager;

import app.glide.ImageLoader;

import event.UserInfoEvent;

public class MyPageFragment extends CheckLoginFragment implements View.OnClickListener {

    /**
     * View references filled by initView; every method that touches them assumes initView has
     * already run.
     */
    public NestedScrollView scrollView;
    public ImageView settingView, scanView;
    public CircleImageView headPic;
    public TextView nickname, scores, missionTitle;
    public BaseImageView missionImg1, missionImg2, topBg;
    public LinearLayout visitLayout, homeLayout, signLayout, packageLayout, missionContainer, activityTitle, activityList;
    public NoScrollListview serviceList;

    /**
     * True while the scroll view rests at offset 0; it picks the transparent or window status bar
     * colour in the scroll listener and updateStatusBar.
     */
    public boolean atTop = true;
    /**
     * Volatile because the scroll listener writes it on the main thread while checkAutoRefresh
     * reads it on the scheduler thread.
     */
    public volatile long lastActiveTime; // 最后一次滚动时间
    /**
     * A single-thread scheduler created in initData and shut down in onDestroy.
     */
    public ScheduledExecutorService refreshExecutor;  //刷新线程池

    /**
     * Reloaded from UserSave on each refreshUserState; openHomePage and bindLoggedInUser read its
     * id, name and photo.
     */
    public User user;

    public FlagPresenter orgPresenter;  //在组织的标志检查
    /**
     * Set by the organisation check, and forced to false when that check fails; it gates the
     * office entry, the meeting screens and four grid links.
     */
    public boolean inOrg;
    public ListLoader menuLoader; // 加载菜单服务列表
    /**
     * Final, so the same list instance is cleared, refilled by loadMenuServices and passed to the
     * adapter on every refreshServiceItems call.
     */
    public final List serviceItems = new ArrayList(); //菜单服务列表
    public MyServiceAdapter serviceAdapter;

    /**
     * Set by the veteran check and forced to false when that check fails; refreshServiceItems
     * shows the veteran entry only when this flag is set and the user is logged in.
     */
    public boolean veteran;  // 是否是老干部
    public VeteranChecker veteranPresenter;

    public ElementViewBuilder elementBuilder;  //元素cardView 生成器

    public PageDetailPresenter pageLoader; //加载页面配置
    public ListLoader elementLoader;  // 加载元素列表

    public IntegralCountLoader integralLoader;

    public ActivityResultLauncher scanLauncher;

    public MyPageFragment() {
        // Sets the inherited headColor to light gray (#F6F6F6).
        headColor = Color.parseColor("#F6F6F6");
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my_page;
    }

    @Override
    public void initParams(Bundle bundle) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so the check lets initData run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        //创建元素broad生成器
        elementBuilder = new ElementViewBuilder();

        // The adapter must exist before any loader callback calls refreshServiceItems, because
        // that method calls serviceAdapter.setItems.
        setupServiceGrid();

        // Half the screen width minus a fixed margin gives the width of one of the two
        // side-by-side banner images. For example, with a 1080 px screen and a 102 px margin:
        // (1080 - 102) / 2 = 489.
        int topBackImgHeight = (int) ((ScreenUtils.getScreenWidth(activity) - getResources().getDimension(com.selveno.bdlive.R.dimen.dp34)) / 2);
        // Keeps a 340:155 width-to-height ratio using integer arithmetic; 489 * 155 / 340 = 222
        // px.
        topBackImgHeight = topBackImgHeight * 155 / 340;
        missionImg1.getLayoutParams().height = topBackImgHeight;
        missionImg2.getLayoutParams().height = topBackImgHeight;

        // Nickname, avatar and home row all lead to openHomePage; the other rows each have their
        // own branch in onClick.
        nickname.setOnClickListener(this);
        headPic.setOnClickListener(this);
        settingView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        homeLayout.setOnClickListener(this);  //主页
        packageLayout.setOnClickListener(this);
        visitLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        // 每秒检测滚动是否已停止
        lastActiveTime = System.currentTimeMillis();
        // Polls once a second, starting after one second. The gap is measured from the end of one
        // run to the start of the next.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        refreshExecutor.scheduleWithFixedDelay(MyPageFragment.this::checkAutoRefresh, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Reacts only when crossing offset 0. Scrolling 0→40 turns the bar to the window
            // colour, 40→80 changes nothing, and 80→0 makes it transparent again.
            if (oldScrollY == 0 && scrollY > 0) {
                atTop = false;
                StatusBarUtil.setWindowStatusBarColor(getActivity());
            } else if (oldScrollY > 0 && scrollY == 0) {
                atTop = true;
                StatusBarUtil.setStatusBarColor(getActivity(), com.selveno.bdviews.R.color.trans_0);
            }
            // Every scroll event pushes back the idle deadline that checkAutoRefresh tests.
            lastActiveTime = System.currentTimeMillis();
            // Reports "scrolling" on every scroll event; the matching "stopped" report comes from
            // the timer.
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(true, MyPageFragment.this);
            }
        });

        // 加载底部服务
        loadMenuServices();
        // 加载活动列表
        loadElementCards();
        // 加载任务卡片
        loadPageBanner();
    }

    @Override
    public void onWindowInsets(WindowInsetsCompat insets) {
        Insets systeminset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the top system-bar inset becomes padding, so the content starts below the status
        // bar; the other edges stay at zero.
        scrollView.setPadding(0, systeminset.top, 0, 0);
    }

    @Override
    public void initView(View contentView) {
        // The casts assume the layout from getLayout has these views with these types; a missing
        // id gives null here and a failure at first use in initData.
        scrollView = (NestedScrollView) contentView.findViewById(R.id.scroll);

        settingView = (ImageView) contentView.findViewById(R.id.my_page_setting);  //设置
        scanView = (ImageView) contentView.findViewById(R.id.my_page_scan);   //扫描
        headPic = (CircleImageView) contentView.findViewById(R.id.headpic);  //头像
        nickname = (TextView) contentView.findViewById(R.id.nickname); //昵称
        scores = (TextView) contentView.findViewById(R.id.my_scores); //积分

        homeLayout = (LinearLayout) contentView.findViewById(R.id.my_page_home);   //主页
        packageLayout = (LinearLayout) contentView.findViewById(R.id.my_page_package);    //钱包
        visitLayout = (LinearLayout) contentView.findViewById(R.id.my_page_visit);    //我的访客
        signLayout = (LinearLayout) contentView.findViewById(R.id.my_page_sign);  //任务中心

        missionTitle = (TextView) contentView.findViewById(R.id.mission_title);

        missionImg1 = (BaseImageView) contentView.findViewById(R.id.mission_img1);    //活动图片1
        missionImg2 = (BaseImageView) contentView.findViewById(R.id.mission_img2);    //活动图片2
        missionContainer = (LinearLayout) contentView.findViewById(R.id.mission_container);

        serviceList = (NoScrollListview) contentView.findViewById(R.id.my_page_service_list);
        topBg = (BaseImageView) contentView.findViewById(R.id.top_bg); //背景图片

        activityTitle = (LinearLayout) contentView.findViewById(R.id.my_page_activity_title);
        activityList = (LinearLayout) contentView.findViewById(R.id.my_page_activity_list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen always restores a transparent status bar, whatever atTop is;
        // updateStatusBar re-applies the scrolled colour from atTop.
        StatusBarUtil.setStatusBarColor(this.getActivity(), com.selveno.bdviews.R.color.trans_0);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Paired with the registration in initData, so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (refreshExecutor != null) {
            // shutdownNow cancels the repeating idle check, which would otherwise keep running and
            // keep calling into this fragment. Setting the field to null marks the executor as
            // gone.
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
        super.onDestroy();
    }

    /**
     * 注册扫码结果回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launcher is registered here, before the fragment starts, which AndroidX requires;
        // startScan depends on scanLauncher being set by then.
        super.onCreate(savedInstanceState);
        // 扫码
        scanLauncher = registerForActivityResult(new ScanContract(), this::handleScanResult);
    }

    /**
     * 扫码返回
     */
    private void handleScanResult(ScanIntentResult result) {
        // A cancelled scan gives null contents and does nothing.
        if (result != null && result.getContents() != null) {
            String etxt = result.getContents();
            try {
                // Text that is not a well-formed URL, such as a plain product code, throws here
                // and falls through to the warning dialog in the catch.
                URL url = new URL(etxt);
                String host = url.getHost();

                // Only hosts ending in one of these two suffixes open without a prompt. A host
                // equal to a bare suffix without the leading dot does not match.
                if (host.endsWith(".mirror.example") || host.endsWith(".portal.example")) {
                    AppNavigator.openUrl(etxt, activity);
                    return;
                }
                // Every other parsable URL also goes through the confirmation dialog.
                showExternalLinkDialog(etxt);   //显示外部链接


            } catch (Exception e) {
                showExternalLinkDialog(etxt);   //显示外部链接

            }
        }

    }

    /**
     * 扫码
     */
    public void startScan() {
        ScanOptions options = new ScanOptions();
        // Accepts every barcode format, uses the app's own capture screen, camera id 0, no beep,
        // and an unlocked orientation.
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码") //设置提示文本
                .setCameraId(0)
                .setBeepEnabled(false)
                .setOrientationLocked(false);

        // The result comes back through handleScanResult.
        scanLauncher.launch(options);
    }

    /**
     * 显示链接对话框
     */
    public final void showExternalLinkDialog(String link) {
        // The dialog shows the raw link so the user can inspect it. Only the positive button opens
        // it, through openExternalLink.
        new MyAlertDialog.AlertBuilder(activity)
                .setTitle("提示")
                .setMessage("您即将打开非官方的网页，请注意您的账号和财产安全。\n" + link)
                .setPositiveButton("继续打开", v -> openExternalLink(link, v))
                .setNegativeButton("返回", v -> {
                })
                .create()
                .show();
    }

    /**
     * 打开链接
     */
    public final void openExternalLink(String link, View v) {
        // The view argument is not used; the link goes to the same navigator as internal links.
        AppNavigator.openUrl(link, activity);
    }

    /* 更新状态栏 - 滚动顶部/底部滚动 */
    public void updateStatusBar() {
        // Reapplies the colour that matches the current scroll position, for example after onPause
        // forced it to transparent.
        if (atTop) {
            StatusBarUtil.setStatusBarColor(activity, com.selveno.bdviews.R.color.trans_0);
        } else {
            StatusBarUtil.setWindowStatusBarColor(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserInfoEvent info) {
        // Delivered on the main thread, so refreshUserState may touch views directly.
        refreshUserState();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. A view that is not listed, or was not wired in initData,
        // falls through and does nothing.
        if (v == nickname || v == headPic || v == homeLayout) {
            openHomePage();
        } else if (v == visitLayout) {
            openVisitPage(); //我的访客
        } else if (v == packageLayout) {
            openWithdrawal();  //我的钱包
        } else if (v == settingView) {
            MySettingActivity.launch(activity);  //设置
        } else if (v == signLayout) {
            openMissionCenter();   //任务中心
        } else if (v == scanView) {
            startScan();  //打开扫码
        }

    }

    //打开任务中心
    private void openMissionCenter() {
        //检查登录状态
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            // Without a login the user is sent to login and the mission screen is not opened
            // afterwards.
            AppNavigator.toLogin(activity);  // 打开登录界面
            return;
        }

        // Opens the mission centre with 0 as its second argument.
        MissionActivity.start(activity, 0);    //进入任务中心
    }

    // 滚动停止超过2秒后通知
    public final void checkAutoRefresh() {
        // Runs on the scheduler thread, not the main thread.
        long now = System.currentTimeMillis();
        // Idle for more than 2000 ms counts as "scroll stopped". Like the scroll listener, this
        // call skips the report when scrollListener is null.
        if (now - lastActiveTime > 2000 && scrollListener != null) {
            // lastActiveTime is not reset here, so once idle the "stopped" report repeats on every
            // tick. For a scroll at t=0, ticks at about 3 s, 4 s, 5 s and onward all report until
            // the next scroll.
            scrollListener.onScrollStateChanged(false, this);
        }
    }

    @Override
    public void expandTopBackground() {
        // FIT_CENTER shows the whole background image without cropping; restoreTopBackground
        // switches back to a cropped fill.
        topBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void restoreTopBackground() {
        topBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        // The header and service list are rebuilt every time the page becomes visible, so a login
        // or logout done elsewhere shows up on return.
        refreshUserState();
    }

    /**
     * The callback is set before the check starts so it is in place when the "already up to date"
     * result arrives.
     */
    private void checkAppUpdate() {
        //升级回调
        AppUpdater.setCalllBack(() -> {
            ToastUtil.show("当前已是最新版本");
        });
        AppUpdater.checkUpdate(activity, true);
    }

    // 打开我的主页
    public final void openHomePage() {
        // Needs a non-null user as well as a login, because the profile screen is opened with
        // user.getId().
        if (user == null || !LoginManager.getInstance(activity).isLoggedIn()) {
            AppNavigator.toLogin(activity);
            return;
        }
        MyHomePageActivity.start(activity, user.getId());

    }

    //打开访客页面
    public final void openVisitPage() {
        // Like the other open methods, this one sends a logged-out user to login and stops there.
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            AppNavigator.toLogin(activity);
            return;
        }
        // An in-app program link handled by AppNavigator rather than a web URL.
        AppNavigator.openUrl("bdyProgram://app.portal.example/pages/visitlt/#/", activity);
    }

    /*提现页面*/
    public final void openWithdrawal() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            AppNavigator.toLogin(activity);
            return;
        }
        AppNavigator.openUrl("bdyProgram://app.portal.example/pages/balance-withdrawal-h5-new/index.html#/", activity);
    }

    /*打开活动专区*/
    public final void openActiveCenter() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            AppNavigator.toLogin(activity);
            return;
        }
        // Called from the grid's collect callback, so the "my favourites" entry ends up here.
        UsreActiveActivity.launch(activity, 0);
    }

    //打开消息页面
    public final void openMessages() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            AppNavigator.toLogin(activity);
            return;
        }
        MyMessageActivity.start(activity);
    }

    /**
     * 刷新菜单服务
     */
    public final void refreshServiceItems() {
        // Read once, so the whole list reflects a single login state.
        boolean loggedIn = LoginManager.getInstance(activity).isLoggedIn();
        // Rebuilt from scratch on every call. Order matters because it is the grid's display
        // order.
        List items = new ArrayList();
        // Logged out, the list is the 9 always-present entries. Logged in with neither flag it has
        // 12, and with both flags 14.
        if (loggedIn) {
            items.add(new MyServiceItem(R.mipmap.my_page_collect, "我的收藏", "collect"));
            items.add(new MyServiceItem(R.mipmap.my_page_service_invite, "邀请好友", "bdy://invite"));
        }
        // Also requires a login, so an inOrg value left over from an earlier session has no effect
        // after logout.
        if (loggedIn && inOrg) {
            items.add(new MyServiceItem(R.mipmap.my_page_service_office, "办公专区", "bdyProgram://app.portal.example/pages/oafront/#"));
        }
        // These three entries are shown in every state. Short keys such as "update" are used as
        // links next to full URLs.
        items.add(new MyServiceItem(R.mipmap.my_page_service_agreement, "用户协议", "https://app.portal.example/NRpaisss/NRfx_yinsi2.html?type=0"));
        items.add(new MyServiceItem(R.mipmap.my_page_service_policy, "隐私政策", "https://app.portal.example/NRpaisss/NRfx_yinsi2.html?type=2"));
        items.add(new MyServiceItem(R.mipmap.my_page_service_update, "版本更新", "update"));
        // Like the office entry, gated on the login as well as the flag.
        if (loggedIn && veteran) {
            items.add(new MyServiceItem(R.mipmap.my_page_service_old, "老干部专区", "https://app.portal.example/pages/veteran-cadre/h5/#/"));
        }
        if (loggedIn) {
            items.add(new MyServiceItem(R.mipmap.my_page_service_deactivate, "账号注销", "bdy://article?id=190501720193766600&divcol=202012&type=1"));
        }
        // The links of this entry and the next three must match the strings checked in
        // onOtherLink, or they lose their login and organisation check.
        items.add(new MyServiceItem(R.mipmap.my_page_service_notice, "通知公告", "bdyProgram://app.portal.example/pages/oafront/#/pages/index/notice"));
        items.add(new MyServiceItem(R.mipmap.my_page_service_paper, "公文管理", "bdyProgram://app.portal.example/pages/oafront/#/pagesA/index/index"));
        items.add(new MyServiceItem(R.mipmap.my_page_service_conference, "直播会议", "conferenceList"));
        items.add(new MyServiceItem(R.mipmap.my_page_service_study, "园地", "bdyProgram://app.portal.example/pages/oafront/#/pages/user/learn"));
        items.add(new MyServiceItem(R.mipmap.my_page_service_im, "我是主角", "bdy://page?id=373"));
        items.add(new MyServiceItem(R.mipmap.my_page_message, "我的消息", "myMessage"));
        // Passes both the fixed entries and the remotely loaded serviceItems; the adapter decides
        // how they are combined.
        serviceAdapter.setItems(items, serviceItems);
    }

    /*
     * 设置服务列表
     */
    public final void setupServiceGrid() {
        serviceAdapter = new MyServiceAdapter(activity);

        // 设置4列网格布局
        serviceList.setLayoutManager(new GridLayoutManager(activity, 4));
        // The adapter created just above is attached before any items exist; items arrive later
        // through refreshServiceItems.
        serviceList.setAdapter(serviceAdapter);

        // 设置点击事件
        serviceAdapter.setItemListener(new MyServiceAdapter.OnItemClickListener() {
            @Override
            public void onRtcList() {
                // 检查会议权限
                if (!LoginManager.getInstance(activity).isLoggedIn()) {
                    // Not logged in: a toast, then the login screen. Logged in but outside the
                    // organisation: only a toast.
                    ToastUtil.show("请先登录");
                    AppNavigator.toLogin(activity);
                    return;
                }
                if (!inOrg) {
                    ToastUtil.show("对不起，您没有权限");
                    return;
                }
                // Opened only for users who are logged in and in the organisation.
                OnlineMeetingActivity.launch(activity);
            }

            @Override
            public void onConferenceList() {
                // 检查会议权限
                if (!LoginManager.getInstance(activity).isLoggedIn()) {
                    ToastUtil.show("请先登录");
                    AppNavigator.toLogin(activity);
                    return;
                }
                // The same two checks as onRtcList, in the same order, before the conference list
                // opens.
                if (!inOrg) {
                    ToastUtil.show("对不起，您没有权限");
                    return;
                }
                ConferenceListActivity.start(activity);
            }

            @Override
            public void onCollect() {
                // Routes to the activity-area screen via openActiveCenter, which performs its own
                // login check.
                openActiveCenter();
            }

            @Override
            public void onUpdate() {
                // The update check is the only action on this entry; it needs no login.
                checkAppUpdate();  //检测更新
            }

            @Override
            public void onMyMessage() {
                // openMessages checks the login itself.
                openMessages();
            }

            @Override
            public void onOtherLink(String url) {
                // A grid entry without a link does nothing.
                if (url == null) return;
                // These four links need a login and organisation membership. Any other link,
                // including remote menu entries, is opened without checks.
                if (url.equals("bdyProgram://app.portal.example/pages/oafront/#/pages/index/notice")
                        || url.equals("bdyProgram://app.portal.example/pages/oafront/#/pagesA/index/index")
                        || url.equals("bdyProgram://app.portal.example/pages/oafront/#/pages/user/learn")
                        || url.equals("bdy://page?id=373")) {
                    // 检查登录和组织权限
                    if (!LoginManager.getInstance(activity).isLoggedIn()) {
                        ToastUtil.show("请先登录");
                        AppNavigator.toLogin(activity);
                        return;
                    }
                    // Checked after login, so a logged-out user always sees "please log in" first.
                    if (!inOrg) {
                        ToastUtil.show("对不起，您没有权限");
                        return;
                    }
                }
                // 其他链接
                AppNavigator.openUrl(url, activity);
            }
        });
    }

    /**
     * 加载菜单服务列表
     */
    private void loadMenuServices() {
        // The loader is created once and reused on each call; only loadElements runs again.
        if (menuLoader == null) {
            menuLoader = new ListLoader(0, activity, this, new ListLoader.ListCallback() {
                @Override
                public void onLoading() {
                }

                /**
                 * 加载完成
                 *
                 * @param items 列表数据参数
                 */
                @Override
                public void onElementsLoaded(List items) {
                    // The previous remote entries are dropped before parsing, so a successful load
                    // replaces them all.
                    serviceItems.clear();
                    // Each element's config is a JSON string with a "menu_ids" array. For example,
                    // {"menu_ids":[{"icon":"a","title":"b","link":"c"}]} yields one entry.
                    for (Element item : (List<Element>) items) {
                        // Null elements and elements without config are skipped instead of failing
                        // the whole load.
                        if (item == null)
                            continue;
                        String _config = item.getConfig();
                        if (_config == null)
                            continue;
                        JSONObject json;
                        try {
                            json = new JSONObject(_config);
                            // A config without the key, or with an empty array, adds nothing.
                            if (!json.has("menu_ids")) continue;   //没有menu_ids
                            JSONArray menuIdArray = json.getJSONArray("menu_ids");  //菜单id数组
                            if (menuIdArray.length() == 0) continue;
                            for (int i = 0; i < menuIdArray.length(); ++i) {
                                JSONObject menuItem = menuIdArray.getJSONObject(i);
                                // All three keys are required. A missing one throws and ends this
                                // element's loop, but entries already added from the same element
                                // stay.
                                MyServiceItem it = new MyServiceItem(menuItem.getString("icon"), menuItem.getString("title"), menuItem.getString("link"));
                                serviceItems.add(it);
                            }

                        } catch (JSONException e) {
                            // The error is logged and parsing continues with the next element.
                            Log.e(TAG, "json parse error: ", e);
                        }
                    }
                    // Runs even when nothing parsed, so the grid always gets the fixed entries.
                    refreshServiceItems(); //刷新结果
                }

                // On a failed load serviceItems keeps its previous contents and the grid is not
                // rebuilt.
                @Override
                public void error(int errorCode, String msg) {
                }

                @Override
                public void finish() {
                }
            });
        }
        // Requests page 1 of the list, using the category 0 given at construction.
        menuLoader.loadElements(1);
    }

    /**
     * 加载服务页面左右banner
     */
    public final void loadPageBanner() {
        // Created once; each later call only reloads page 1.
        if (pageLoader == null) {
            pageLoader = new PageDetailPresenter(activity, this, new PageDetailPresenter.PageDetailView() {
                @Override
                public void onPageLoaded(Page page) {
                    // Every failure path hides the banner block, so a partly filled banner is
                    // never shown with stale images.
                    if (page == null) {
                        missionContainer.setVisibility(View.GONE);
                        return;
                    }

                    // The expected shape is a JSON object with an optional "title" and an "img"
                    // array of objects holding "src" and "url".
                    String config = page.getConfig();
                    if (config == null || config.isEmpty()) {
                        missionContainer.setVisibility(View.GONE);
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(config);
                        // An empty title leaves the existing text in place rather than blanking
                        // it.
                        if (json.has("title")) {
                            String titleStr = json.getString("title");
                            if (!TextUtils.isEmpty(titleStr)) {
                                missionTitle.setText(json.getString("title"));
                            }
                        }

                        // A missing or empty "img" array hides the whole block, title included.
                        if (!json.has("img")) {
                            missionContainer.setVisibility(View.GONE);
                            return;
                        }
                        JSONArray imgArray = json.getJSONArray("img");
                        if (imgArray.length() <= 0) {
                            missionContainer.setVisibility(View.GONE);
                            return;
                        }

                        // Title and container are shown only after at least one image is known to
                        // exist.
                        missionTitle.setVisibility(View.VISIBLE);
                        missionContainer.setVisibility(View.VISIBLE);

                        // 显示第一张图片
                        JSONObject imgObj1 = imgArray.getJSONObject(0);
                        // A missing "src" throws JSONException and hides the block through the
                        // catch below.
                        String src = imgObj1.getString("src");
                        ImageLoader.loadErrorPlaceholder(activity, src, missionImg1, com.selveno.bdelements.R.drawable.bg_gray, com.selveno.bdelements.R.drawable.bg_gray);
                        // The link is read from the captured object only when the image is tapped,
                        // so a missing "url" fails silently at tap time, not during loading.
                        missionImg1.setOnClickListener(v -> openFirstLink(imgObj1, v));

                        // 显示第二张图片
                        if (imgArray.length() > 1) {
                            // Filled only when at least two images are configured; extra array
                            // entries are ignored.
                            JSONObject imgObj2 = imgArray.getJSONObject(1);
                            String src2 = imgObj2.getString("src");
                            ImageLoader.loadErrorPlaceholder(activity, src2, missionImg2, com.selveno.bdelements.R.drawable.bg_gray, com.selveno.bdelements.R.drawable.bg_gray);
                            missionImg2.setOnClickListener(v -> openSecondLink(imgObj2, v));
                        }

                    } catch (JSONException ex) {
                        // Any parse error hides the whole block, even if the first image was
                        // already bound.
                        missionContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int errorCode, String msg) {
                    missionContainer.setVisibility(View.GONE);
                }

                @Override
                public void onLoadStarted() {
                    // Hidden while loading, so the block appears only once valid config arrives.
                    missionContainer.setVisibility(View.GONE);
                }

                // 第一张图片链接
                private void openFirstLink(JSONObject item, View v) {
                    // Reads "url" at tap time; a missing key is ignored and nothing opens.
                    try {
                        String url = item.getString("url");
                        AppNavigator.openUrl(url, activity);
                    } catch (JSONException e) {
                        // 忽略解析错误
                    }
                }

                // 第二张图片链接
                private void openSecondLink(JSONObject item, View v) {
                    try {
                        String url = item.getString("url");
                        AppNavigator.openUrl(url, activity);
                    } catch (JSONException e) {
                        // 忽略解析错误
                    }
                }
            });
        }
        // Loads page 1's config, the same page id as the other loaders.
        pageLoader.loadPage(1);
    }


    /*加载积分*/
    public final void loadIntegralCount() {
        // Created once; each call starts a fresh count request.
        if (integralLoader == null) {
            integralLoader = new IntegralCountLoader(activity, new JsonCallback() {
                @Override
                public void onObject(Object obj) {
                    // The callback result is assumed to be an IntegralCount.
                    IntegralCount integralCount = (IntegralCount) obj;
                    showIntegralCount(integralCount);
                }

                @Override
                public void error(int errorCode, String errorMsg) {
                }

                @Override
                public void finish() {
                }

                /*显示积分*/
                private void showIntegralCount(IntegralCount integralCount) {
                    // Concatenating with "" turns the value into text, so setText never takes the
                    // int overload, which would treat the number as a resource id.
                    scores.setText("" + integralCount.getAll());
                }
            });
        }
        // Called only from bindLoggedInUser; the logged-out path sets the score text to "0"
        // directly.
        integralLoader.loadCounts();

    }

    /**
     * 加载元素列表
     */
    public final void loadElementCards() {
        // Created once with category 1; reused on each later call.
        if (elementLoader == null) {
            elementLoader = new ListLoader(1, activity, this, new ListLoader.ListCallback() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onElementsLoaded(List items) {
                    // Old cards are cleared first, so each successful load replaces the whole
                    // list.
                    activityList.removeAllViews();
                    // Sorts in place by ascending fixPosition. For positions 3 and 1, 3 - 1 = 2 is
                    // positive, so the element at position 1 comes first.
                    Collections.sort(items, new Comparator<Element>() {
                        @Override
                        public int compare(Element first, Element second) {
                            // The comparator dereferences both elements, so the sort relies on the
                            // list holding no null entries.
                            return first.getFixPosition() - second.getFixPosition();
                        }
                    });
                    // Elements whose type id is 6 and that have config become cards; every other
                    // element is skipped.
                    for (Element item : (List<Element>) items) {
                        if (item == null) continue;
                        if (item.getElementid() != 6 || item.getConfig() == null)
                            continue;
                        // 创建元素cardView上下部分
                        View topView = ElementViewBuilder.createTopView(item, activity);
                        // The card is built with activityList passed in, but it is added below
                        // only after the top view, so the order is top, card, bottom.
                        View cardView = elementBuilder.addElement(item, activity, activityList);
                        View bottomView = ElementViewBuilder.createBottomView(item, activity);
                        // 正文区域
                        if (cardView == null) continue;
                        // Header and footer are optional. A null card drops all three, so a header
                        // is never shown without its card.
                        if (topView != null) {
                            activityList.addView(topView);
                        }
                        activityList.addView(cardView);
                        if (bottomView != null) {
                            activityList.addView(bottomView);
                        }
                    }


                }

                @Override
                public void error(int errorCode, String msg) {
                }

                @Override
                public void finish() {
                    // Decides visibility from how many views were added. A load with no qualifying
                    // elements hides both the section title and the list.
                    if (activityList.getChildCount() == 0) {
                        activityTitle.setVisibility(View.GONE);
                        activityList.setVisibility(View.GONE);

                    } else {
                        activityTitle.setVisibility(View.VISIBLE);
                        activityList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Requests page 1 of category 1's elements.
        elementLoader.loadElements(1);
    }


    /**
     * 检查是否在组织中
     */
    public final void loadOrgStatus() {
        // 先检查登录状态
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            // Logged out: no request is made and inOrg keeps its last value. refreshServiceItems
            // ignores it in that state.
            return;
        }

        // 再检查是否已创建
        if (orgPresenter == null) {
            // Created once and reused. Each loadFlag result goes through these callbacks.
            orgPresenter = new FlagPresenter(activity, this, new JsonCallback() {

                @Override
                public void onObject(Object obj) {
                    // 根据 inOrg 显示/隐藏服务
                    applyOrgStatus((Boolean) obj);
                }

                @Override
                public void error(int errorCode, String errorMsg) {
                    // A failed request counts as not being a member.
                    inOrg = false;
                }

                @Override
                public void finish() {
                    // The grid is rebuilt with the new flag whether the request succeeded or
                    // failed.
                    refreshServiceItems();
                }

                // The parameter shadows the field of the same name, so the field is written
                // through MyPageFragment.this.
                private void applyOrgStatus(Boolean inOrg) {
                    // The flag is also stored in ConferenceManager so other screens see the same
                    // membership.
                    ConferenceManager.getInstance().setInOrg(inOrg);
                    // 更新当前实例
                    MyPageFragment.this.inOrg = inOrg;
                }
            });
        }
        // Runs after the setup above, so the callbacks are in place before the request goes out.
        orgPresenter.loadFlag();
    }

    /**
     * 检查是否是老干部
     */
    public final void loadVeteranStatus() {
        // 先检查登录状态
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            // Logged out: no request is made and veteran keeps its last value.
            return;
        }

        // 再检查是否已创建
        if (veteranPresenter == null) {
            // Follows the same shape as the organisation check: created once, then reused on later
            // calls.
            veteranPresenter = new VeteranChecker(activity, new JsonCallback() {
                @Override
                public void onObject(Object obj) {
                    applyVeteranStatus((Boolean) obj);
                }

                @Override
                public void error(int errorCode, String errorMsg) {
                    // A failed request means the veteran entry is not shown.
                    veteran = false;
                }

                @Override
                public void finish() {
                    // Rebuilds the grid after every veteran check, success or failure.
                    refreshServiceItems();
                }

                private void applyVeteranStatus(Boolean isVeteran) {
                    veteran = isVeteran;
                }
            });
        }
        // The request method is fetchNoteRole; its result arrives through onObject above.
        veteranPresenter.fetchNoteRole();
    }


    /**
     * 刷新用户登录状态
     */
    private void refreshUserState() {
        // Guards calls that arrive before the fragment is attached, such as an early event.
        if (activity == null) {
            return;
        }
        // Re-read each time, so a profile change saved elsewhere is picked up on the next visit.
        user = UserSave.getUser(activity);
        // Either a missing saved user or a logged-out session counts as logged out.
        if (user == null || !LoginManager.getInstance(activity).isLoggedIn()) {
            // 已登出：显示默认信息
            bindLoggedOutUser();
            return;
        }
        // 已登录：显示真实用户信息
        bindLoggedInUser();
    }

    /**
     * 登录用户信息
     */
    public final void bindLoggedInUser() {
        // Rebuilds the grid right away with the current flags. The two checks below rebuild it
        // again when they finish, so it can change up to three times.
        refreshServiceItems();
        // Both checks run together; which finishes first has no effect, because each only sets its
        // own flag before rebuilding.
        loadOrgStatus();  // 检查是否在组织中
        loadVeteranStatus();// 加载老干部信息
        // 已登录：显示真实用户信息
        nickname.setText(user.getName());
        // 头像
        FragmentActivity activity = getActivity();
        // A missing or failed photo falls back to the not-logged-in icon, so the avatar always
        // shows something.
        String photoUrl = user.getPhoto();
        CircleImageView targetView = headPic;
        int placeholderResId = com.selveno.bdprofile.R.mipmap.not_logged_in_icon;
        int errorResId = com.selveno.bdprofile.R.mipmap.not_logged_in_icon;
        // Uses the host activity from getActivity(), which shadows the field of the same name
        // inside this method.
        ImageLoader.loadErrorPlaceholder(activity, photoUrl, targetView, placeholderResId, errorResId);
        // 获取用户积分
        loadIntegralCount();
    }

    /**
     * 未登录信息
     */
    public final void bindLoggedOutUser() {
        // Rebuilds the grid so login-only entries disappear. The stored flags are not cleared,
        // because the login check in refreshServiceItems already hides their entries.
        refreshServiceItems();
        // 未登录：显示默认游客信息
        nickname.setText("点击登录");
        // Shows a zero score without a request, because loadIntegralCount runs only for logged-in
        // users.
        scores.setText("0");
        // Replaces whatever avatar was shown before with the placeholder icon.
        headPic.setImageResource(com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
    }
}
