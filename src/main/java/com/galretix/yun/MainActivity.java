/*
 * Runs the app's main screen: a bottom bar of five tabs, each backed by a fragment that is created
 * once, looked up again by its tag, and afterwards only shown or hidden. Launch data enters
 * through handleIntent, from deep-link query parameters or intent extras, and fills currentTab,
 * selectedPage, url, clip and restart. initData then acts on those fields: it routes clipboard
 * schemes, runs the popup and update checks, loads the floating ad and calls showTab. Fragment
 * scroll and style callbacks come back through doAdMask and applyTopStyle. Two back presses within
 * three seconds exit the app.
 */
package com.galretix.yun;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdadvertise.floats.AdvFloatView;
import com.selveno.bdadvertise.popwindow.AdvPopView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbottomtab.EasyBottomView;
import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdconnector.data.LocalData;
import com.selveno.bdintegral.activity.InviteActivity;
import com.galretix.yun.fragment.MainPageFragment;
import com.galretix.yun.fragment.MyPageFragment;
import com.galretix.yun.fragment.TopTabCenterFragment;
import com.galretix.yun.view.NoticePopDialog;
import com.galretix.yun.view.PolicyVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import advertise.FloatAdLoader;
import advertise.PopWindowLoader;

import callbacks.JsonCallback;

import app.session.ActivityStack;
import app.session.LoginManager;

import app.dialog.ConfirmDialog;
import dialog.AlertDialogHelper;

import navigation.AppNavigator;

import app.navstyle.NavStyleListener;

import app.parse.ParseUtil;

import app.push2.PushManager;
import app.push2.TencentPush;

import app.pushsetting.PushSettingClient;

import app.settings.PushSwitchUtil;

import app.home.AntiFraudPresenter;
import integral.reward.IntegralTaskUtil;

import app.router.SchemeRouter;

import scroll.ScrollListener;

import session.SessionManager;

import statusbar.StatusBarUtil;

import app.tabicon.IconMode;
import app.tabicon.IconSource;

import app.toast.ToastUtil;

import update.AppUpdater;

import app.util2.IntentHelper;
import app.util2.SchemeUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragment tags, which showTab uses to find an existing fragment before it creates one.
     */
    public final String homeTag = "main_home_page";
    public final String videoTag = "main_video_page";
    public final String tvTag = "main_tv_page";
    public final String serviceTag = "main_service_page";
    public final String myTag = "main_my_page";
    /**
     * Cached fragment references set by showTab; hideAllFragments and hideOtherFragments act only
     * on the non-null ones, which are the tabs opened so far.
     */
    public MainPageFragment homeFragment;
    public TopTabCenterFragment videoFragment;
    public TopTabCenterFragment tvFragment;
    public TopTabCenterFragment serviceFragment;
    public BaseFragment myFragment;
    public EasyBottomView bottomTab;
    /**
     * Bottom tab id to show. Valid ids are 1, 2, 3, 10 and 5, as built in initBottomTabs; with any
     * other value showTab hides everything and shows no fragment.
     */
    public int currentTab = 1;//当前显示tab
    public String url;//启动url
    public String clip;//粘贴板内容
    //广告
    public List advTabs;//显示广告的TAB
    /**
     * Floating ad. It is visible only on tabs listed in advTabs, and advTabs stays null until
     * loadFloatAdvert receives an advertisement, so until then showTab keeps this view invisible.
     */
    public AdvFloatView floatView;

    /**
     * Created lazily by showAdvPop and reused for later popups.
     */
    public AdvPopView popView;//全局底部弹窗
    /**
     * Created on demand by the anti-fraud scheme; played and stopped from onResume and onPause.
     */
    public PolicyVideoView policyVideoView;//政策视频

    public RelativeLayout mainContainer;

    /**
     * Inner page index passed to tab fragments as selPage. It stays -1 unless a sel query
     * parameter, a sel extra or switchTab sets it.
     */
    public int selectedPage = -1;//底部导航选定选项

    /**
     * Set from the restart extra by handleIntent; when true, initData skips the popup window and
     * the update check.
     */
    public boolean restart = false;//应用重启标志
    /**
     * Time of the last unconfirmed back press in milliseconds; 0 means there has been no press
     * yet.
     */
    public long lastBackTime = 0;

    /**
     * 打开首页
     *
     * @param context
     * @param tab
     */
    public static void startWithTab(Context context, int tab, String url) {
        // handleIntent reads these tab and url extras; initData then opens the url, and showTab
        // opens the tab.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 剪切板跳转,需要重启
     *
     * @param context
     * @param strClip
     */
    public static void startWithClip(Context context, String strClip) {
        // The restart extra makes initData skip the popup and the update check, and initData
        // passes the clip extra to handleScheme without clearing the clipboard.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("clip", strClip);
        intent.putExtra("restart", true);
        context.startActivity(intent);
    }

    /**
     * Only the current tab is saved; onRestoreInstanceState puts it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentTab = savedInstanceState.getInt("tab");
    }

    /**
     * Unbinds the login observer that initListener binds for a logged-in user, and releases the
     * shared dialog helper before the base class tears down.
     */
    @Override
    public void onDestroy() {
        //取消登陆观察者
        SessionManager.getInstance(this).unbind(this);
        if (AlertDialogHelper.getInstance(this) != null) {
            AlertDialogHelper.getInstance(this).release();
        }
        super.onDestroy();
    }

    /**
     * Resumes the policy video, if one was created, whenever the screen returns to the foreground;
     * onPause stops it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (policyVideoView != null)
            policyVideoView.play();
    }

    /**
     * Returning from the background reads the clipboard again, so a scheme copied while away is
     * handled, with up to three delayed retries.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        retryScheme(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (policyVideoView != null)
            policyVideoView.stop();
    }

    /**
     * A new launch intent reruns the intent-driven setup: handleIntent refreshes the launch
     * fields, and initData acts on them, including loadFloatAdvert and showTab.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initData();
    }

    /**
     * The status bar is made light and transparent before the layout is set. The bottom bar, float
     * ad and outer container are then looked up for later use.
     */
    @Override
    public void initView() {
        //1、状态栏本地化字体颜色
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_main);
        bottomTab = (EasyBottomView) findViewById(R.id.bottom_tab);
        floatView = (AdvFloatView) findViewById(R.id.adv_float);
        mainContainer = (RelativeLayout) findViewById(R.id.main_out);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Reads the fields that handleIntent fills. A clip from startWithClip is handled at once.
     * Otherwise the clipboard is checked through retryScheme after one second, and any launch url
     * is opened. The update callback is registered before checkUpdate so the recent-notice check
     * can run from it.
     */
    @Override
    public void initData() {
        //获取粘贴板内容
        if (!TextUtils.isEmpty(clip)) {
            handleScheme(clip, false);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryScheme(0), 1000);
            if (!TextUtils.isEmpty(url)) {
                //执行URL跳转
                AppNavigator.openUrl(url, this);
            }
        }
        if (!restart) {
            loadPopWindow();
            //check app version
            AppUpdater.setCalllBack(() -> {
                showNoticeIfRecent();
            });
            AppUpdater.checkUpdate(this, false);
        }
        //加载浮动广告
        loadFloatAdvert();
        //显示指定tab页
        showTab(currentTab);
    }

    /**
     * handleIntent runs first because initData reads the fields it fills. fragmentListener and
     * navStyleListener must be assigned before showTab creates a fragment, since each new fragment
     * is given their current values.
     */
    @Override
    public void initListener() {
        handleIntent(getIntent());
        //添加观察者
        if (LoginManager.getInstance(this).isLoggedIn()) {
            SessionManager.getInstance(this).bind(this);
        }
        //拦截回退按键
        registerBackCallback();
        //更新浮动广告可见性
        fragmentListener = (show, fragment) -> {
            postFloatVisibility(show, fragment);
        };
        //更新顶部样式
        navStyleListener = (navStyle, title, backColor) -> {
            applyTopStyle(navStyle, title, backColor);
        };
        //监听底部TAB
        initBottomTabs();
        bottomTab.setOnTabChangeListener(tabId -> {
            //重点控制fragment重复显示
            if (tabId == currentTab)
                return;
            showTab(tabId);
        });
        requestNotificationPermission();
    }

    public final void requestNotificationPermission() {
        // Asks only on Android 13 (API 33) and later, where posting notifications needs a runtime
        // permission, and only when push is switched on in the app's own settings.
        if (!PushSwitchUtil.isPushEnabled(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Nothing is requested if the notification service is unavailable or notifications are
        // already allowed.
        if (manager == null || manager.areNotificationsEnabled()) {
            return;
        }
        requestPermissionsWithCallback(new String[]{Manifest.permission.POST_NOTIFICATIONS}, result -> {
            //未授权
            if (Boolean.FALSE.equals(result.get(Manifest.permission.POST_NOTIFICATIONS))) {
                getSharedPreferences("upush", MODE_PRIVATE).edit().putBoolean("open", false).apply();
                TencentPush.getInstance().setPushEnabled(false);
                PushSettingClient.getInstance(this).setPushEnabled(false, null);
                PushManager.getInstance().setPushEnabled(this, false);
            }
        });
    }

    //非杀死状态全局拦截返回键
    private void registerBackCallback() {
        // The callback is enabled from the start, so every back press reaches this handler.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                long now = System.currentTimeMillis();
                // Example: a press at 10,000 ms stores 10,000. A second press at 12,500 ms comes
                // 2,500 ms later, within the 3,000 ms window, and exits. If it came at 14,000 ms
                // instead, it would be 4,000 ms later, so the time would reset and the toast would
                // show again.
                if (lastBackTime > 0 && (now - lastBackTime) <= 3000) {
                    ActivityStack.getInstance().exitApp(MainActivity.this);
                } else {
                    lastBackTime = System.currentTimeMillis();
                    ToastUtil.show("再按一次退出应用");
                }
            }
        });
    }

    /**
     * restart is cleared first, so only an intent that carries the restart extra sets it.
     */
    private void handleIntent(Intent intent) {
        restart = false;
        if (intent == null) {
            return;
        }
        // Deep links carry the tab, the inner page, and a type and id for SchemeRouter in their
        // query parameters; url and clip keep the values they already had.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null)
                return;
            // 1, the home tab, and -1 are the defaults passed to ParseUtil.parseIntOr for tab and
            // sel.
            currentTab = ParseUtil.parseIntOr(uri.getQueryParameter("tab"), 1);
            int selected = ParseUtil.parseIntOr(uri.getQueryParameter("sel"), -1);
            selectedPage = selected;
            String type = uri.getQueryParameter("type");
            String id = uri.getQueryParameter("id");
            SchemeRouter.route(this, type, id);
        } else {
            // Other intents use extras with the same defaults; startWithTab and startWithClip set
            // them.
            currentTab = intent.getIntExtra("tab", 1);
            int selected = intent.getIntExtra("sel", -1);
            selectedPage = selected;
            url = intent.getStringExtra("url");
            clip = intent.getStringExtra("clip");
            restart = intent.getBooleanExtra("restart", false);
        }
    }

    /**
     * 初始化底部导航
     */
    public final void initBottomTabs() {
        // The ids given here (1, 2, 3, 10 and 5) are the keys that showTab, hideOtherFragments and
        // selectCurrentPage switch on. The service tab uses 10 rather than 4, and loadFloatAdvert
        // maps 4 to it. Tab 3 is the centre tab, drawn from an APNG asset.
        List<BottomTabData> list = new ArrayList<>();
        list.add(BottomTabData.createNormalTab(1, false, com.selveno.bdviews.R.attr.bottomMainIcon,
                getString(R.string.tab1), R.color.main_tab_color, IconSource.ATTR, IconMode.SELECTOR));
        list.add(BottomTabData.createNormalTab(2, false, com.selveno.bdviews.R.attr.bottomVideoIcon,
                getString(R.string.tab2), R.color.main_tab_color, IconSource.ATTR, IconMode.SELECTOR));
        list.add(BottomTabData.createAPNGTab(3, true, "bottom_center.png"));
        list.add(BottomTabData.createNormalTab(10, false, com.selveno.bdviews.R.attr.bottomServiceIcon,
                getString(R.string.tab4), R.color.main_tab_color, IconSource.ATTR, IconMode.SELECTOR));
        list.add(BottomTabData.createNormalTab(5, false, com.selveno.bdviews.R.attr.bottomUserIcon,
                getString(R.string.tab5), R.color.main_tab_color, IconSource.ATTR, IconMode.SELECTOR));
        bottomTab.setData(list);
    }


    @Override
    public void onClick(View v) {

    }

    public void setBottomSelect(int tabId) {
        bottomTab.setSelect(tabId);
    }

    /**
     * 切换tab
     *
     * @param tabId
     * @param selPage
     */
    public void switchTab(int tabId, int selPage) {
        // Selecting the tab already shown only passes the new inner page to its fragment; any
        // other tab goes through showTab, which also reads selectedPage.
        selectedPage = selPage;
        if (currentTab == tabId) {
            selectCurrentPage();
            return;
        }
        currentTab = tabId;
        showTab(tabId);
    }


    /**
     * 刷新当前选定页
     */
    public final void selectCurrentPage() {
        // Tab 5 has no inner page to select, so it falls to the default branch.
        switch (currentTab) {
            case 1:
                homeFragment.setSelectPage(selectedPage);
                break;
            case 2:
                videoFragment.setSelectPage(selectedPage);
                break;
            case 3:
                tvFragment.setSelectPage(selectedPage);
                break;
            case 10:
                serviceFragment.setSelectPage(selectedPage);
                break;
            default:
                break;
        }
    }


    /**
     * Handed to each fragment that showTab creates; its events reach postFloatVisibility.
     */
    public ScrollListener fragmentListener;//监听fragment内部滑动事件
    public NavStyleListener navStyleListener;//监听顶部导航栏样式反射事件

    /**
     * The tab most recently passed to showTab; doAdMask checks it against advTabs.
     */
    public int activeTab = 0;//激活的TAB


    /**
     * 异步更新广告可见度
     *
     * @param show
     * @param fragment
     */
    public final void postFloatVisibility(boolean show, BaseFragment fragment) {
        // Delegates to doAdMask, which posts the work to the UI thread.
        doAdMask(show, fragment);
    }

    /**
     * Called by fragments through navStyleListener. It applies their status-bar style and paints
     * the outer container with their background colour.
     */
    public final void applyTopStyle(int navStyle, String title, int backColor) {
        updateTopStyle(navStyle);
        mainContainer.setBackgroundColor(backColor);
    }


    /**
     * The last status-bar style applied; it starts at 0.
     */
    public int topStyle = 0;

    //更新顶部样式
    public final void updateTopStyle(int style) {
        // Only a change of style touches the status bar: 1 selects light, any other value dark.
        // Because topStyle starts at 0, a first fragment that reports 0 leaves the light bar from
        // initView unchanged.
        if (style != topStyle) {
            topStyle = style;
            if (topStyle == 1) {
                StatusBarUtil.setLightStatusBar(this);
            } else {
                StatusBarUtil.setDarkStatusBar(this);
            }
        }
    }

    //2、显示指定tab
    public final void showTab(int tabId) {
        //更新之前的状态
        activeTab = tabId;
        //设置底部Tab切换
        currentTab = tabId;
        // The order matters: the bottom bar is marked, every opened fragment is hidden and the
        // others are paused before the target is shown, which leaves the target as the only shown
        // fragment.
        setBottomSelect(currentTab);
        //隐藏所有显示的fragment
        hideAllFragments();
        //隐藏其他fragment
        hideOtherFragments(tabId);
        // These arguments reach only a fragment created here; an existing fragment gets the inner
        // page through setSelectPage instead.
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", tabId);
        bundle.putInt("selPage", selectedPage);
        //1、显示当前选中的fragment
        //3、显示新的fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (tabId) {
            case 1:
                // Looking up the tag first reuses a fragment the fragment manager still holds,
                // such as one restored after the activity was recreated, instead of adding a
                // second copy.
                homeFragment = (MainPageFragment) fm.findFragmentByTag(homeTag);
                if (homeFragment == null) {
                    bundle.putString("tabName", getString(R.string.tab1));
                    homeFragment = new MainPageFragment();
                    homeFragment.setArguments(bundle);
                    homeFragment.setListener(fragmentListener);
                    homeFragment.setNavStyleListener(navStyleListener);
                    transaction.add(R.id.fragment_container, homeFragment, homeTag);
                }
                transaction.show(homeFragment);
                transaction.commitAllowingStateLoss();
                // Once the fragment is shown, its style, inner page and background are applied.
                // setInMain(true) reverses the flag that hideOtherFragments clears, and doAdMask
                // reads that flag.
                updateTopStyle(homeFragment.getTopStyle());
                homeFragment.setSelectPage(selectedPage);
                homeFragment.setInMain(true);
                mainContainer.setBackgroundColor(homeFragment.getBackColor());
                break;
            case 2:
                videoFragment = (TopTabCenterFragment) fm.findFragmentByTag(videoTag);
                if (videoFragment == null) {
                    bundle.putString("tabName", getString(R.string.tab2));
                    videoFragment = new TopTabCenterFragment();
                    videoFragment.setArguments(bundle);
                    videoFragment.setListener(fragmentListener);
                    videoFragment.setNavStyleListener(navStyleListener);
                    transaction.add(R.id.fragment_container, videoFragment, videoTag);
                }
                transaction.show(videoFragment);
                transaction.commitAllowingStateLoss();
                updateTopStyle(videoFragment.getTopStyle());
                videoFragment.setSelectPage(selectedPage);
                videoFragment.setInMain(true);
                mainContainer.setBackgroundColor(videoFragment.getBackColor());
                break;
            case 3:
                tvFragment = (TopTabCenterFragment) fm.findFragmentByTag(tvTag);
                if (tvFragment == null) {
                    bundle.putString("tabName", getString(R.string.tab3));
                    tvFragment = new TopTabCenterFragment();
                    tvFragment.setArguments(bundle);
                    tvFragment.setListener(fragmentListener);
                    tvFragment.setNavStyleListener(navStyleListener);
                    transaction.add(R.id.fragment_container, tvFragment, tvTag);
                }
                transaction.show(tvFragment);
                transaction.commitAllowingStateLoss();
                updateTopStyle(tvFragment.getTopStyle());
                tvFragment.setSelectPage(selectedPage);
                tvFragment.setInMain(true);
                mainContainer.setBackgroundColor(tvFragment.getBackColor());
                break;
            case 10:
                serviceFragment = (TopTabCenterFragment) fm.findFragmentByTag(serviceTag);
                if (serviceFragment == null) {
                    bundle.putString("tabName", getString(R.string.tab4));
                    serviceFragment = new TopTabCenterFragment();
                    serviceFragment.setArguments(bundle);
                    serviceFragment.setListener(fragmentListener);
                    serviceFragment.setNavStyleListener(navStyleListener);
                    transaction.add(R.id.fragment_container, serviceFragment, serviceTag);
                }
                transaction.show(serviceFragment);
                transaction.commitAllowingStateLoss();
                updateTopStyle(serviceFragment.getTopStyle());
                serviceFragment.setSelectPage(selectedPage);
                serviceFragment.setInMain(true);
                mainContainer.setBackgroundColor(serviceFragment.getBackColor());
                break;
            case 5:
                // myFragment is declared as BaseFragment, so the MyPageFragment-only status-bar
                // update below needs the instanceof check.
                myFragment = (MyPageFragment) fm.findFragmentByTag(myTag);
                if (myFragment == null) {
                    myFragment = new MyPageFragment();
                    myFragment.setArguments(bundle);
                    myFragment.setListener(fragmentListener);
                    transaction.add(R.id.fragment_container, myFragment, myTag);
                }
                transaction.show(myFragment);
                transaction.commitAllowingStateLoss();
                // Run the queued hides and this show now, in order: updateStatusBar below needs the fragment attached.
                fm.executePendingTransactions();
                updateTopStyle(myFragment.getTopStyle());
                if (myFragment instanceof MyPageFragment) {
                    ((MyPageFragment) myFragment).updateStatusBar();
                }
                myFragment.setInMain(true);
                mainContainer.setBackgroundColor(myFragment.getBackColor());
                break;
        }
        // advTabs holds Integer values, so contains boxes the int tab id. A tab that is not
        // listed, or no ad loaded yet, makes the float view invisible.
        if (advTabs != null && advTabs.contains(tabId)) {
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.INVISIBLE);
        }
    }

    //隐藏fragment
    public void hideAllFragments() {
        // Each opened fragment is hidden in its own transaction. commitAllowingStateLoss lets
        // these run even after the state has been saved, but then the change may not be restored.
        if (homeFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(homeFragment);
            transaction.commitAllowingStateLoss();
        }
        if (videoFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(videoFragment);
            transaction.commitAllowingStateLoss();
        }
        if (tvFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(tvFragment);
            transaction.commitAllowingStateLoss();
        }
        if (serviceFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(serviceFragment);
            transaction.commitAllowingStateLoss();
        }
        if (myFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(myFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * For every opened fragment other than the target, calls its onPause directly and clears its
     * in-main flag, so doAdMask ignores its later scroll events.
     */
    public void hideOtherFragments(int tabId) {
        if (homeFragment != null && tabId != 1) {
            homeFragment.onPause();
            homeFragment.setInMain(false);
        }
        if (videoFragment != null && tabId != 2) {
            videoFragment.onPause();
            videoFragment.setInMain(false);
        }
        if (tvFragment != null && tabId != 3) {
            tvFragment.onPause();
            tvFragment.setInMain(false);
        }
        if (serviceFragment != null && tabId != 10) {
            serviceFragment.onPause();
            serviceFragment.setInMain(false);
        }
        if (myFragment != null && tabId != 5) {
            myFragment.onPause();
            myFragment.setInMain(false);
        }
    }

    /**
     * 刷新广告遮罩
     *
     * @param show
     */
    public final void doAdMask(boolean show, BaseFragment fragment) {
        // Posts to the UI thread because it touches the float view. A fragment's event changes the
        // ad only if that fragment is visible, resumed, attached and in main, and only on a tab
        // listed in advTabs, so events from hidden tabs are dropped.
        runOnUiThread(() -> {
            if (fragment.isVisible() &&
                    fragment.isResumed() &&
                    !fragment.isDetached() && fragment.isInMain()) {
                if (advTabs != null && advTabs.contains(activeTab)) {
                    if (show) {
                        floatView.show();
                    } else {
                        floatView.hide();
                    }
                }
            }
        });
    }

    //显示全局底部弹窗
    public final void showAdvPop(PopWindow popWindow) {
        // The popup view is created on first use, then given the new picture and link each time.
        if (popView == null)
            popView = new AdvPopView(this);
        popView.setContent(popWindow.getPic(), popWindow.getLink());
        popView.show();
    }

    /**
     * 处理粘贴板可能的跳转事件
     *
     * @param scheme 跳转url
     * @param clear  是否清除
     */
    public final void handleScheme(String scheme, boolean clear) {
        // The id in the parsed map picks the action. 1 fetches the anti-fraud config and plays its
        // policy video; 2 opens the invite screen with code; 3 opens the decoded url; 4 completes
        // the mission whose id is code. Without an id nothing happens, and a non-numeric id or
        // code throws NumberFormatException, which the outer catch swallows.
        Map<String, String> map = SchemeUtil.parse(scheme, "bdrm", getString(R.string.app_name));
        String sType = map.get("id");
        if (sType == null)
            return;
        // When clear is set, as retryScheme requests, the clipboard is overwritten before the
        // action runs.
        if (clear)
            SchemeUtil.setClip(this, "");
        try {
            int operId = Integer.parseInt(sType);
            if (operId == 1) {
                new AntiFraudPresenter(this, new JsonCallback() {
                    @Override
                    public void error(int code, String message) {

                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void onObject(Object o) {
                        // The config arrives as a JSON string with link and video keys. If either
                        // key is missing, a JSONException is thrown and no video plays.
                        parsePolicy((String) o);
                    }

                    private void parsePolicy(String jsonStr) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            String target = json.getString("link");
                            String videoUrl = json.getString("video");
                            // The video view is created once and reused for later configs.
                            if (policyVideoView == null)
                                policyVideoView = new PolicyVideoView(MainActivity.this);
                            policyVideoView.playVideo(videoUrl, target);
                        } catch (JSONException e) {

                        }
                    }
                }).fetchAntiFraudConfig(operId);
            } else if (operId == 2) {
                String invite_code = map.get("code");
                InviteActivity.startWithInviteCode(this, invite_code);
            } else if (operId == 3) {
                String url = map.get("url");
                // The url value is percent-decoded before it is opened.
                url = Uri.decode(url);
                if (url != null)
                    AppNavigator.openUrl(url, this);
            } else if (operId == 4) {
                //促销领取
                String sid = map.get("code");
                if (sid != null) {
                    int activeId = Integer.parseInt(sid);
                    IntegralTaskUtil.completeMission(this, activeId, null, null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a stored notice only if its stored time, in milliseconds, is less than 60,000 ms old.
     * Example: a stored 1,000,000 with now at 1,045,000 gives 45,000, so the notice shows, and
     * removing the time then stops it showing again. A missing time returns early, and an
     * unparsable one is swallowed.
     */
    public final void showNoticeIfRecent() {
        String timeText = LocalData.getString(this, "notice", "time");
        if (timeText == null)
            return;
        try {
            long time = Long.parseLong(timeText);
            long now = System.currentTimeMillis();
            if ((now - time) < 60 * 1000) {
                //1分钟内有效
                String text = LocalData.getString(this, "notice", "text");
                String noticeUrl = LocalData.getString(this, "notice", "url");
                LocalData.remove(this, "notice", "time");
                //显示弹窗通知
                NoticePopDialog dialog = new NoticePopDialog(this);
                dialog.showNotice(text, noticeUrl);
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    //重试scheme，最多重试3次
    public final void retryScheme(int retries) {
        // Trace: retryScheme(0) finds no clip and posts retrySchemeDelayed(0) one second later,
        // which calls retryScheme(1). This continues up to retryScheme(3), which posts nothing
        // more, so the clipboard is read at most four times over about three seconds. A scheme
        // that is found is handled with clear set, which ends the chain.
        String scheme = SchemeUtil.getClip(this);
        if (scheme != null) {
            handleScheme(scheme, true);
            return;
        }
        if (retries < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> retrySchemeDelayed(retries), 1000);
        }
    }



    //加载全局底部弹窗
    public final void loadPopWindow() {
        // A null popup or a load error is ignored, so no popup appears.
        new PopWindowLoader(this, new PopWindowLoader.PopWindowListener() {
            @Override
            public void onSuccess(PopWindow popWindow) {
                if (popWindow == null)
                    return;
                showAdvPop(popWindow);
            }

            @Override
            public void error(int code, String message) {

            }
        }).loadPopWindow();
    }

    //**************固定样式浮动广告***************//
    public FloatAdLoader advertiseLoader;

    /**
     * The loader and its listener are built once and reused when initData runs again, so later
     * calls only reload the ad.
     */
    public final void loadFloatAdvert() {
        if (advertiseLoader == null) {
            advertiseLoader = new FloatAdLoader(this, new FloatAdLoader.FloatAdListener() {
                @Override
                public void onSuccess(FloatAdvertise advertise) {
                    if (advertise != null) {
                        // An empty showTabs value defaults to every tab. Entries that are not
                        // positive after parsing, with -1 as the default, are dropped, and 4 also
                        // adds 10, the service tab's id. Example: "1,0,4" gives [1, 4, 10].
                        if (TextUtils.isEmpty(advertise.getShowTabs())) {
                            advertise.setShowTabs("1,2,3,4,5");
                        }
                        String[] index = advertise.getShowTabs().split(",");
                        advTabs = new ArrayList();
                        for (String s : index) {
                            int tabId = ParseUtil.parseIntOr(s, -1);
                            if (tabId > 0)
                                advTabs.add(tabId);
                            if (tabId == 4) {
                                advTabs.add(10);
                            }
                        }
                        //初始化浮动广告位置
                        floatView.setData(advertise);
                        // This only turns the view on; if the current tab is not listed, the
                        // visibility stays as showTab set it.
                        if (advTabs.contains(currentTab)) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no advertisement, or when loading fails, the view is removed from
                        // the layout.
                        floatView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int code, String message) {
                    floatView.setVisibility(View.GONE);
                }
            });
        }
        advertiseLoader.loadFloatAd();
    }

    //***********请求权限*********//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only request code 186593. Any dialog open in the shared helper is dismissed first.
     * An empty or non-granted result (0 is PackageManager.PERMISSION_GRANTED) then opens a dialog
     * that explains the camera permission and offers to open the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 186593) {
            if (AlertDialogHelper.getInstance(this) != null && AlertDialogHelper.getInstance(this).isShowing())
                AlertDialogHelper.getInstance(this).dismiss();
            if (grantResults.length == 0 || grantResults[0] != 0) {
                //打开设置页面提示
                ConfirmDialog dialog = new ConfirmDialog(this);
                PackageManager packageManager = this.getPackageManager();
                ApplicationInfo info = this.getApplicationInfo();
                String name = packageManager.getApplicationLabel(info).toString();
                String title = name + "需要申请摄像头权限";
                dialog.setTitle(title);
                String tips = name + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务";
                dialog.setMessage(tips);
                dialog.setNegativeButton("取消", () -> dialog.dismiss());
                dialog.setPositiveButton("去设置", () -> openAppSettings(dialog));
                dialog.show();
            }
        }
    }


    /**
     * Opens the system settings page for this app, then closes the prompt.
     */
    public final void openAppSettings(ConfirmDialog dialog) {
        IntentHelper.openAppSettings(this, null);
        dialog.dismiss();
    }

    /**
     * Advances the retry count; retryScheme stops posting once the count reaches 3.
     */
    public final void retrySchemeDelayed(int retries) {
        retryScheme(retries + 1);
    }

}
