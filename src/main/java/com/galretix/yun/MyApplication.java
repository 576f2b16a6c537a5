/*
 * Starts the app process: installs multidex, stores the instance and notification channel ids in
 * static fields, then sets up a long series of SDK singletons from onCreate in a fixed order.
 * Privacy consent (PrivacyPrefs.isAgree) decides when initSdks runs. If consent already exists,
 * initTracking runs it during onCreate. Otherwise the router's splash callback runs it later on a
 * background thread. Login state comes from the saved user and its validity and is pushed into
 * WebConfig and LoginManager. Router callbacks registered on RouteManager and MainRouter decide
 * how MainActivity is opened or switched.
 */
package com.galretix.yun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.view.ViewCreatorRegistry;
import app.login.LoginTypePresenter;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdbase.MyCrashHandler;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.qttrack.TrackManager;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdprofile.view.UserCommendView;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.webview.WebViewInstance;
import com.galretix.yun.activity.AdActivity;
import com.galretix.yun.activity.InitActivity;
import com.galretix.yun.activity.MySettingActivity;
import com.galretix.yun.activity.UserMainPageActivity;
import com.umeng.message.PushAgent;

import app.push2.PushManager;
import app.push2.TencentPush;

import app.location.LocationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.ActivityStack;
import app.session.LoginManager;

import app.util2.AppUsageMonitor;
import app.util2.DeviceUtils;
import app.util2.PrivacyPrefs;

import app.sdk.SdkFlags;
import app.sdk.SdkInitializer;
import app.sdk.SdkSettings;

import navigation.AppNavigator;
import app.router.MainRouter;
import app.router.RouteManager;

import network.WebConfig;

import app.startup.AppInitializer;
import session.SessionManager;

import app.media.NotificationChannels;

import camera.CameraManager;
import app.report.ReportManager;
import app.analytics.AnalyticsManager;
import app.service.ServiceStarter;
import app.article.ArticleLayout;
import invite.mission.InviteConfig;
import app.auth.AuthManager;
import app.message.MessageManager;
import conference.channel.ConferenceManager;
import app.share.ShareManager;

import app.robot.RobotConfig;
import app.pdf.PdfNavigator;
import app.circle.CircleModule;
import app.circle2.CircleSdkManager;
import live.LiveConfig;
import emoji.ItemCounter;
import app.config.Constants;
import app.toast.ToastUtil;
import app.screen.ThemeConfig;

import notification.NotificationHelper;
import app.handler.MessageHandler;
import app.handler.SdkInit;
import app.splash.SplashPresenter;
import app.pushsetting.PushSettingClient;

/**
 * Static fields are filled in onCreate and read by later setup steps, so they are null until
 * onCreate has started.
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Doubles as the id of the default notification channel created in setupSdkConfigs, and is
     * passed to ShareManager.
     */
    public static String packageName;
    /**
     * Id of the call channel that has the dialing sound; ConferenceManager is configured with the
     * same id so the two match.
     */
    public static String ringChannelId;
    /**
     * Id of the media playback channel created through NotificationChannels in setupSdkConfigs.
     */
    public static String audioChannelId;
    /**
     * Assigned at the top of onCreate; getInstance returns null if called before that.
     */
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because MultiDex.install needs the base context to be
        // attached.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These assignments come before every setup call because setupSdkConfigs and the callbacks
        // read packageName, ringChannelId and audioChannelId.
        instance = this;
        packageName = getPackageName();
        // Channel ids are derived from the package name, e.g. "com.galretix.yun" gives
        // "com.galretix.yun.ring" and "com.galretix.yun.audio".
        ringChannelId = getPackageName() + ".ring";
        audioChannelId = getPackageName() + ".audio";

        // Runs before the crash handler below is installed, so an uncaught exception thrown during
        // this call does not reach MyCrashHandler.
        SdkInit.init();

        // Replaces the process-wide default handler for every thread, including the one started in
        // onSplash.
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(this));
        AppUsageMonitor.getInstance().init(this);

        // The listener is registered right after init so no usage change is missed once the rest
        // of onCreate runs.
        AppUsageMonitor.getInstance().setAppUseListener(new AppUsageMonitor.AppUseListener() {

            @Override
            public void onUseTracked(boolean used) {

                // TrackManager's foreground flag follows every tracked change; the toast (app name
                // plus "switched to background") appears only when used is false.
                TrackManager.getInstance().setForeground(used);
                if (!used) {
                    Toast.makeText(MyApplication.this, getString(R.string.app_name) + "已切入后台运行", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUseChanged(boolean used) {
                // Session state changes only after consent: used true maps to state 0, false maps
                // to 1. The splash thread also uses 0.
                if (PrivacyPrefs.isAgree(MyApplication.this))
                    SessionManager.getInstance(MyApplication.this).setState(used ? 0 : 1);
            }
        });

        // Order matters: login state and WebConfig are set first. initTracking can call initSdks,
        // and with it setupPush, before setupSdkConfigs has created the notification channels.
        setupUserSdk();
        initTracking();
        setupCallback();
        setupThemeAndFonts();
        setupSdkConfigs();
        setupMainCallback();
    }

    public final void setupCallback() {
        // Both callbacks return true when they start MainActivity themselves, and false to leave
        // navigation to the caller.
        RouteManager.getInstance().setCallback(new RouteManager.RouterCallback() {
            @Override
            public boolean onLogin(Context context, boolean ok) {
                if (ok) {
                    // A successful login always lands on tab 1 with an empty string extra; a
                    // failed one returns false and does nothing.
                    MainActivity.startWithTab(context, 1, "");
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSplash(Context context) {
                // Every onSplash call starts a new thread that runs initSdks again, location
                // refresh included, whether or not the branch below navigates.
                new Thread(() -> {
                    // 初始化服务
                    startSdks(MyApplication.this);

                    LocationService.getInstance().refresh(context, true);//刷新位置信息

                    SessionManager.getInstance(MyApplication.this).setState(0);//标记

                }).start();


                // Only the ad and init screens are forwarded to tab 1, here with a null extra. Any
                // other context gets false back.
                if (context instanceof AdActivity || context instanceof InitActivity) {
                    MainActivity.startWithTab(context, 1, null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Consolidates login restoration and network/login SDK configuration; must run before anything
     * that issues WebConfig requests.
     */
    public final void setupUserSdk() {
        LoginManager.getInstance(this).setAppName(getString(R.string.app_name));


        WebConfig.getInstance().setLogLevel(2);

        User user = UserSave.getUser(this);
        // Login is restored only when a saved user exists and is still valid. Otherwise the saved
        // data is cleared and WebConfig's user id becomes "-".
        if (user != null && ConnectorDataUtil.isLoginValid(this)) {
            WebConfig.getInstance().setUserId(user.getId());
            LoginManager.getInstance(this).setLogin(true);
        } else {
            ConnectorDataUtil.clearUser(this);//清理用户信息
            WebConfig.getInstance().setUserId("-");
            LoginManager.getInstance(this).setLogin(false);
        }
        WebConfig.getInstance().setSceneId("bdrm");
        WebConfig.getInstance().setUrl("api.media.example");
        // onLogout only clears the flag. onError either asks for consent or treats the error as
        // the end of the session.
        WebConfig.getInstance().setListener(new WebConfig.Listener() {
            @Override
            public void onLogout(Context context) {
                LoginManager.getInstance(context).setLogin(false);
            }

            @Override
            public void onError(Context context, String msg) {
                // Without consent, an error that comes from a BaseActivity triggers the agreement
                // prompt, and no toast or logout happens. Other contexts get nothing at all.
                if (!PrivacyPrefs.isAgree(context)) {
                    if (context instanceof BaseActivity) ((BaseActivity) context).requestPrivacyAgreement();
                    return;
                }
                // Handle error
                ToastUtil.setContext(context);
                // ToastUtil is pointed at the failing context before showing; afterwards the user
                // is sent to login and marked logged out.
                ToastUtil.show(msg);

                AppNavigator.toLogin(context);
                LoginManager.getInstance(context).setLogin(false);
            }
        });


        LoginManager.getInstance(this).setUmKeys(
                "BSG/NokPZ1HRtFxDmcltLrR3nE9PBptSXH2+1l8yFJ9UufNWC4JFt+udu4WGbc6b",
                "heNT9Aa9LbgdjM7cbROptFWZd3lJdQcY4G5rjBrvcCYqxwBJ91/apGJNw7D118sWJa7ls5cHCijEmbwTnbGtdA=="
        );

        LoginManager.getInstance(this).setWxKeys(
                "MQfmRQmjzWACBA4EUgjIYEjwO6HKeOgwkmjwDTq+LOiFKhR3iPaJ70W/17YPbXw4",
                "qQh3ZoH4tpdDjkKox4Hy9aCj0poscYLirJRx0A4jZ/ZPGWu/ajHnc4w9mMnykn/eqFVz1nK91EX4++iWsN9BMg=="
        );
        String key = Constants.secondaryText;
        LoginManager.getInstance(this).setWbKey(key);
        LoginManager.getInstance(this).setApplicationId(getPackageName());
        LoginManager.getInstance(this).setDefaultShareMessage("示例新闻——观星知天下");

    }

    /**
     * TencentPush is always initialised; at most one vendor channel is registered after it, chosen
     * by device brand.
     */
    public final void setupPush() {

        TencentPush.appId = Constants.seed;

        TencentPush.appKey = Constants.primaryText;

        TencentPush.getInstance().init(this);


        // Lower-casing makes the brand match the lower-case literals regardless of how the device
        // reports its case; brands matching no branch get only TencentPush and the listener.
        String manufacturer = DeviceUtils.getDeviceBrand().toLowerCase();

        if ("xiaomi".equals(manufacturer) || "redmi".equals(manufacturer)) {
            PushManager.xiaomiAppId = "vdjJ5TRRffqQKdjYOh/zjB7KzoQ4Ez7+Yufq98AUzWsWZhHw7RlI22lWIlQ7sGPS";
            PushManager.xiaomiAppKey = "DNOieTCs/z+P/Hn1hXvJnTVr/eSZjkJwlsKp5RszPkG=";

            PushManager.getInstance().registerPush(this, PushManager.PushType.XIAOMI);
        } else if ("huawei".equals(manufacturer) || DeviceUtils.isHarmony() || "tdtech".equals(manufacturer)) {
            PushManager.huaweiAppId = "nbJjE3vlJHQDywzJcv6H8z/Vk640zvhGUB92K7u09F8=";

            PushManager.getInstance().registerPush(this, PushManager.PushType.HUAWEI);
        } else if ("honor".equals(manufacturer)) {
            PushManager.honorAppId = "eO6IRrKNdr3Zt+wkt5HQQSJiFReyX+yckK7JMmyNutk=";

            PushManager.getInstance().registerPush(this, PushManager.PushType.HONOR);
        } else if ("oppo".equals(manufacturer)) {
            PushManager.oppoAppSecret = "ene7W2lC2LRL7jOQmh3SdteMkcymIfTgV/Y5X1nln3UFItYVjldpw68TbNkYLIjTeS/40QMVIc+cBBtcZEJ3iO==";
            PushManager.oppoAppKey = "8C/stAUHHAeavREVm0J+DnFvGEGwUaHcd1C9dRgT35w7WekngnBSPwjhMVh0Eio0cmFCSip9AbHn0f/LX1zLEQ==";

            PushManager.getInstance().registerPush(this, PushManager.PushType.OPPO);
        } else if ("vivo".equals(manufacturer)) {
            PushManager.vivoAppId = "2/iG2IdfM75KYVKyqXlH8hvPHJ6PCHaRJQU1NALliF0=";

            PushManager.getInstance().registerPush(this, PushManager.PushType.VIVO);
        }

        // Set after registration and replaced on each setupPush call, which can happen at startup
        // and again from each onSplash thread.
        PushManager.getInstance().setListener(new PushManager.PushListener() {
            @Override
            public void onMessage(Map data) {
                MessageHandler.handleMessage(MyApplication.this, data);
            }

            @Override
            public void onToken(Context context, String url) {
                MessageHandler.handleToken(context, url);
            }
        });


    }


    public final void setupMainCallback() {
        // onTab is left empty; openMain, openUser and openSettings are the routes this callback
        // acts on.
        MainRouter.getInstance().setMainCallback(new MainRouter.MainCallback() {

            @Override
            public void onTab(Context context, int tabIndex) {


            }

            @Override
            public void openMain(Context context, int action, boolean single, int type) {
                // single forces a full restart: MainActivity opens in a new, cleared task with
                // tab, sel and restart extras.
                if (single) {
                    Intent i = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because the activity is started from the Application
                    // context; CLEAR_TASK drops the activities already on the stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("tab", action);
                    i.putExtra("sel", type);
                    i.putExtra("restart", true);
                    MyApplication.this.startActivity(i);
                } else {
                    List<Activity> activityList = ActivityStack.getInstance().getActivityList();
                    // The last element of ActivityStack's list counts as the top activity; an
                    // empty list gives null, which fails the instanceof check and restarts.
                    Activity current = activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
                    // Example: action 2, type 0 with MainActivity on top calls switchTab(2, 0) on
                    // it and starts no new activity.
                    if (current instanceof MainActivity) {
                        ((MainActivity) current).switchTab(action, type);
                    } else {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("tab", action);
                        i.putExtra("restart", true);
                        i.putExtra("sel", type);
                        MyApplication.this.startActivity(i);
                    }
                }
            }

            @Override
            public void openUser(Context context, String userId) {
                UserMainPageActivity.start(context, userId);
            }

            @Override
            public void openSettings(Context context) {
                MySettingActivity.launch(context);
            }
        });
    }

    public final void setupSdkConfigs() {

        // Notification channels exist only from API 26, so older devices skip creating them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(MyApplication.this, "视频会议消息", packageName);
            // The call channel's sound is the raw "dialing" resource, addressed by name in an
            // android.resource URI.
            NotificationHelper.createCallChannel(MyApplication.this, "视频会议通话", ringChannelId, Uri.parse("android.resource://" + getPackageName() + "/raw/dialing"));
        }

        // One decoded logo bitmap and one icon are shared by the theme, WebView, element, article,
        // invite, circle, conference and share configs.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        Icon icon = Icon.createWithResource(this, R.mipmap.logo);

        ThemeConfig.getInstance().setLogoIcon(icon);
        ThemeConfig.getInstance().setLogoBitmap(bitmap);

        // These static flags are assigned before SdkInitializer.init below, so anything that call
        // reads sees these values.
        SdkFlags.enabled = false;

        SdkSettings.loginEnabled = true;
        SdkSettings.cacheEnabled = true;

        SdkSettings.styleMode = 2;
        SdkSettings.debugEnabled = true;
        SdkSettings.shareEnabled = true;

        SdkInitializer.init(this);//初始化

        // The centre-play setting is written both through the instance setter and through the
        // static field.
        NotificationChannels.getInstance().setCenterPlay(false);//多媒体是否在中间播放
        NotificationChannels.centerPlay = false;
        // The media channel uses audioChannelId, with its name and description built from the app
        // name.
        NotificationChannels.getInstance().create(this, audioChannelId, getString(R.string.app_name) + "媒体", getString(R.string.app_name) + "媒体播放通道");


        WebViewInstance.getInstance().setShareDefaultBitmap(bitmap);
        WebViewInstance.getInstance().syncWhiteList(this);

        ServiceStarter.getInstance().start();

        // 同步摄像头参数
        CameraManager.getInstance().getCameraMethods().init(MyApplication.this, new HashMap<>());
        ReportManager.getSingleton().start();
        // Whether analytics reporting is on comes from Constants.initialized.
        AnalyticsManager.getInstance().setReportOn(Constants.initialized);

        ElementConfig.getInstance().setDefaultBitmap(bitmap);
        ElementConfig.getInstance().setFaBackPic(BitmapFactory.decodeResource(getResources(), R.mipmap.my_top_bg));
        ElementConfig.getInstance().setSynthesisTopPerson(BitmapFactory.decodeResource(getResources(), R.mipmap.synthesis_service_person));
        ElementConfig.getInstance().setVoiceSearch(true);
        ElementConfig.getInstance().setKeys("5kGKKMOyAam4PJIR+EY0c5FX0x29KCoQ17YPmnlGNHY=", "1OurQedlj1EMprN188vHkbYHncBs9Vkh0RCyggxE74ZVd+JXpZBel19uKi3wBuTV", "tg59smAzYg9iGbfrKJTsuNcktom+WDw9cgfQVjmeduzf9d+1HycOEuDD82kbqQWWbIrBQx229/tNSh6mHrIKdQ==");
        ElementConfig.getInstance().setSearchStyle(1);
        // Element type 10 (recommended users) is the profile module's card.
        ViewCreatorRegistry.getInstance().setProfileCreator((element, activity) -> new UserCommendView(activity, element));

        ArticleSdkConfig.getInstance().init(bitmap, this);
        ArticleLayout.style = 2;
        ArticleSdkConfig.getInstance().setArticleVoice(true);
        ArticleSdkConfig.getInstance().setShortListShowStyle(1);
        ArticleSdkConfig.getInstance().setAudioStyle(1);
        // This URI names the raw resource by its numeric id, unlike the dialing sound, which uses
        // its name.
        ArticleSdkConfig.getInstance().setDigitalVideoUri(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.digtal1));
        ArticleSdkConfig.getInstance().setTopPic(1, BitmapFactory.decodeResource(getResources(), R.mipmap.article_detail_top_pic));
        ArticleSdkConfig.getInstance().setHideTop(true);
        ArticleSdkConfig.getInstance().setArticleLocal(false);
        ArticleSdkConfig.getInstance().setArticleReadType(1);
        ArticleSdkConfig.getInstance().setArticleCommentNoComment(BitmapFactory.decodeResource(getResources(), R.mipmap.bdrm_no_comment));
        ArticleSdkConfig.getInstance().setNeedPic(false);
        ArticleSdkConfig.getInstance().setShareCircle(true);

        InviteConfig.getInstance().configure(this, false, bitmap);//邀请信息
        InviteConfig.getInstance().setInviteShareAddress("/dailytasks/bdrm.html");//邀请分享地址

        LiveConfig.indexPath = "/lib/Livestudio/index-bdrm.html";
        LiveConfig.verticalIndexPath = "/lib/Livestudio/index-bdrm-vertical.html";

        LiveConfig.getInstance().setup(true);

        LiveConfig.getInstance().setAuthVersion(5);
        LiveConfig.getInstance().setLive4Banner(true);
        LiveConfig.getInstance().setScreen(false);
        LiveConfig.getInstance().setActivityLiveType(2);
        LiveConfig.getInstance().setOpenDanmaku(true);
        LiveConfig.getInstance().setShopEnable(true);
        LiveConfig.getInstance().setNeedLoginRemark(true);
        LiveConfig.getInstance().setAudioLiveType(3);

        ItemCounter.init(this);

        AuthManager.getInstance().init();
        AuthManager.serverKey = "6SZq65TsqbETrvr9NemZUFZyIQvG/PfVE07DH8p62DNW0e/orry8oIhLHwS9KKEUcZtyLeMK1FpaDBgWAY247A==";
        AuthManager.getInstance().setLoginStartType(1);//登录调整设置

        CircleSdkManager.getInstance().init(bitmap, getPackageName(), true);//初始化一些图标和logo

        MessageManager.getInstance().init();

        ConferenceManager.getInstance().configure(ringChannelId, bitmap, icon);//初始化图标，通道ID
        ConferenceManager.getInstance().setMeetingCodeEnable(false);
        ConferenceManager.getInstance().setMaxSelect(100);
        ShareManager.getInstance().init(packageName, bitmap, icon);//设置分享图标
        RobotConfig.getInstance();
        PdfNavigator.getInstance().initialize();
        CircleModule.getInstance().setup();
        CircleModule.getInstance().setType(1);
        LocationService.getInstance().registerCallback();
        // The location callback is registered unconditionally, but the refresh only runs once
        // consent is given; onSplash refreshes again later.
        if (PrivacyPrefs.isAgree(this)) LocationService.getInstance().refresh(this, true);

    }

    public final void setupThemeAndFonts() {
        // Registers three theme styles; the view listener builds a new loading drawable each time
        // it is invoked.
        ThemeConfig.getInstance().setThemes(R.style.AppThemeNormal, R.style.AppThemeRed, R.style.AppThemeBlack);
        ThemeConfig.getInstance().setViewListener(() -> createLoadingDrawable());
        // Typeface.createFromAsset throws a RuntimeException if the font asset is missing, which
        // would stop onCreate here.
        Typeface normal = Typeface.createFromAsset(getAssets(), "fonts/font_normal.ttf");
        ThemeConfig.getInstance().setTypeface(normal);
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/font_bold.ttf");
        ThemeConfig.getInstance().setTypefaceBold(bold);
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/font_bold_regular.ttf");
        ThemeConfig.getInstance().setTypefaceRegular(regular);

        AppInitializer.init(this);
        // Both presenters are built with null collaborators and start loading splash and
        // login-type data during startup.
        new SplashPresenter(this, null, null).load();

        new LoginTypePresenter(this, null).loadLoginType();
    }

    /**
     * Static entry point so the splash thread's lambda can run the consent-gated SDK startup on a
     * given application.
     */
    public static void startSdks(MyApplication application) {
        application.initSdks();
    }

    /**
     * Order: push settings start, push agent start, then TrackManager.init (after initTracking
     * configured it), reporting, and finally vendor push registration.
     */
    public final void initSdks() {
        PushSettingClient.getInstance(this).start();
        PushAgent.getInstance(this).onAppStart();

        TrackManager.getInstance().init(this);

        ReportManager.getSingleton().start();

        setupPush();//初始化推送
    }

    public final APNGDrawable createLoadingDrawable() {
        // Each call decodes a fresh APNG drawable from the "loading.png" asset.
        return APNGDrawable.fromAsset(getApplicationContext(), "loading.png");
    }

    /**
     * Configures tracking first, then starts the SDKs only when consent already exists.
     */
    public final void initTracking() {

        // The push settings client is stopped first; initSdks restarts it when consent exists,
        // otherwise it stays stopped until onSplash runs.
        PushSettingClient.getInstance(this).stop();

        String url = "https://mediadata.xuexi.cn:8443/";
        String key = "vLjAnyE/eI3TTGsvrBuT1IPsDBT09ZaR1sNM55OSf5p9ziQ9qujjfzH4S5ZyE/Jl";
        // Configured with an empty third argument and the platform name "Android";
        // TrackManager.init runs later, in initSdks.
        TrackManager.getInstance().configure(this, url, "", key, "Android");


        if (PrivacyPrefs.isAgree(this)) initSdks();
    }

}
