/*
 * Runs the settings screen: it shows the version, the cache size, the account section for a
 * signed-in user, the push switch and the privacy-consent row, and sends every click through
 * onClick. Toggling the push switch sends a request through PushSettingClient with a
 * PushSettingCallback. That callback reaches back through the static helpers to either run
 * checkNotificationEnabled or call savePushSwitch. savePushSwitch writes the value to the "upush"
 * preferences and to each push service. Withdrawing privacy consent clears the stored flag and
 * relaunches the app in a new process.
 */
package com.galretix.yun.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import update.AppUpdater;

import app.login.LogoutPresenter;
import app.login.AccountDeleteHelper;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.activity.FontSettingActivity;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.galretix.yun.R;

import app.toast.ToastUtil;

import app.session.LoginManager;

import app.util2.PrivacyPrefs;
import app.util2.IntentHelper;
import app.util2.CacheUtil;
import app.util2.AppVersionUtil;

import app.settings.PushSwitchUtil;

import session.SessionManager;

import statusbar.StatusBarUtil;

import app.push2.PushManager;
import app.push2.TencentPush;

import app.pushsetting.PushSettingClient;

import navigation.AppNavigator;

import callbacks.JsonCallback;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView cacheSize;
    public SwitchCompat msgSwitch;
    public TextView logoutButton;
    public TextView currentVersion;
    public ImageView backButton;
    public RelativeLayout cacheClearLayout;
    public RelativeLayout fontSettingLayout;
    public RelativeLayout accountAndSaveLayout;
    public RelativeLayout clearLocLayout;
    public RelativeLayout aboutUsLayout;
    public RelativeLayout versionLayout;
    public TextView cancelAgreeText;
    public RelativeLayout userAgreementLayout;
    public RelativeLayout privacyPolicyLayout;
    public RelativeLayout cancelAgreementLayout;

    public LinearLayout pageOut;
    /** 账号/注销布局容器 */
    public LinearLayout accountLogoutContainer;
    /** 注销账号按钮 */
    public TextView deleteButton;

    /**
     * Both helpers are created on first use and then reused, so each keeps the callback given when
     * it was first built.
     */
    public LogoutPresenter cancelAccountHelper;
    public AccountDeleteHelper deleteAccountHelper;

    /**
     * Starts the screen with a plain intent; this activity reads no extras from it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Binds every view field; initData, initListener, onStatusBarHeight and onClick all
        // dereference these fields, so they must run after this method.
        setContentView(R.layout.activity_my_setting);

        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.white);

        cacheSize = findViewById(R.id.cache_size);
        msgSwitch = findViewById(R.id.msg_switch);
        logoutButton = findViewById(R.id.logout);
        currentVersion = findViewById(R.id.curr_version);
        backButton = findViewById(R.id.back_btn);
        cacheClearLayout = findViewById(R.id.cache_clear);
        fontSettingLayout = findViewById(R.id.font_setting);
        accountAndSaveLayout = findViewById(R.id.account_and_save_edit);
        clearLocLayout = findViewById(R.id.clear_loc);
        aboutUsLayout = findViewById(R.id.about_us);
        versionLayout = findViewById(R.id.version);
        userAgreementLayout = findViewById(R.id.user_agreement);
        privacyPolicyLayout = findViewById(R.id.privacy_policy);
        cancelAgreementLayout = findViewById(R.id.cancel_agreement);
        cancelAgreeText = findViewById(R.id.cancel_agree_text);
        pageOut = findViewById(R.id.page_out);
        accountLogoutContainer = findViewById(R.id.account_logout_container);
        deleteButton = findViewById(R.id.delete);
        // The label reflects the stored consent at creation; onPrivacyChanged keeps it current
        // afterwards, and the same flag decides what the row does in onClick.
        if (PrivacyPrefs.isAgree(this)) {
            // 已同意，可撤回
            cancelAgreeText.setText("撤回隐私授权");
        } else {
            // 未同意
            cancelAgreeText.setText("查看个人信息保护引导");

        }

    }

    @Override
    public void initData() {
        currentVersion.setText("当前版本：" + AppVersionUtil.getVersionName(this));

        // The account container is visible only while LoginManager reports a signed-in user.
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            accountLogoutContainer.setVisibility(View.GONE);
        } else {
            accountLogoutContainer.setVisibility(View.VISIBLE);
        }

        // 初始化推送开关
        msgSwitch.setChecked(PushSwitchUtil.isPushEnabled(this));

        // Reads the cache size synchronously; clearCache refreshes the same label after clearing.
        cacheSize.setText(CacheUtil.getCacheSize(this));

        // The listener is attached only after the stored state has been applied above, so
        // restoring the switch at start sends no push-setting request.
        msgSwitch.setOnCheckedChangeListener(this::onPushSwitchChanged);

    }

    @Override
    public void initListener() {
        // Every click routes to onClick, which matches the clicked view against these fields by
        // reference.
        backButton.setOnClickListener(this);
        cacheClearLayout.setOnClickListener(this);
        fontSettingLayout.setOnClickListener(this);
        accountAndSaveLayout.setOnClickListener(this);
        clearLocLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        cancelAgreementLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Moves the page content below the status bar, which the translucent setting in initView
        // lets the layout draw under.
        pageOut.setPadding(0, statusBarHeight, 0, 0);
    }


    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Views are compared by identity with the bound fields; a view not listed here falls
        // through and nothing happens.
        if (v == this.backButton) {
            this.finish();
        } else if (v == this.cacheClearLayout) {
            this.clearCache();
        } else if (v == this.fontSettingLayout) {
            FontSettingActivity.launch(this);
        } else if (v == this.accountAndSaveLayout) {
            AccountAndSaveActivity.launch(this);
        } else if (v == this.clearLocLayout) {
            this.clearLocalData();
        } else if (v == this.aboutUsLayout) {
            AppNavigator.openWebPage("https://pages.example/NRpaisss/NRfx_yinsi2.html?type=3", this, "关于我们");
        } else if (v == this.versionLayout) {
            this.checkUpdate();
        } else if (v == this.userAgreementLayout) {
            AppNavigator.openWebPage("https://pages.example/NRpaisss/NRfx_yinsi2.html?type=0", this, "用户协议");

        } else if (v == this.privacyPolicyLayout) {
            AppNavigator.openWebPage("https://pages.example/NRpaisss/NRfx_yinsi2.html?type=2", this, "隐私政策");

        } else if (v == this.cancelAgreementLayout) {
            // The same row does two things: without consent it asks for consent, and with consent
            // it confirms and then withdraws it through restartApp.
            if (!PrivacyPrefs.isAgree(this)) {
                // 未同意，显示隐私政策弹窗
                requestPrivacyAgreement();
            } else {
                // 已同意，可撤回
                new MyAlertDialog.AlertBuilder(this)
                        .setTitle("提示")
                        .setMessage("撤回隐私授权需要重启，是否继续？")
                        .setNegativeButton("取消", view -> {
                        })
                        .setPositiveButton("确定", view -> {
                            this.restartApp(view);
                        })
                        .create()
                        .show();

            }
        } else if (v == this.logoutButton) {
            this.startLogout();
        } else if (v == this.deleteButton) {
            this.showDeleteAccountDialog();
        }

    }

    /**
     * 清理缓存数据
     */
    public final void clearCache() {
        // The clear runs synchronously between showLoading and hideLoading, so the size label is
        // re-read only after the clear has returned.
        showLoading("正在清理...");
        CacheUtil.clearCache(this);
        hideLoading();
        cacheSize.setText(CacheUtil.getCacheSize(this));
    }

    /**
     * 清理本地数据
     */
    public final void clearLocalData() {
        showLoading("正在清理...");
        CacheUtil.clearLocalData(this);
        hideLoading();
        ToastUtil.show("清理完成");
    }

    /**
     * 显示删除账号确认弹窗
     */
    public final void showDeleteAccountDialog() {
        // Confirming goes through onCancelAccountConfirmed to startCancelAccount; cancelling only
        // closes the dialog.
        new MyAlertDialog.AlertBuilder(this)
                .setTitle("警告")
                .setMessage("注销后无法找回，是否继续？")
                .setNegativeButton("取消", v -> {
                })
                .setPositiveButton("确定注销", v -> this.onCancelAccountConfirmed(v))
                .create()
                .show();
    }

    public final void onCancelAccountConfirmed(View v) {
        this.startCancelAccount();
    }

    /**
     * 检查应用更新
     */
    public final void checkUpdate() {

        // The callback is set before the check starts so that it is already in place when
        // AppUpdater invokes it to show the up-to-date toast.
        AppUpdater.setCalllBack(() -> {
            ToastUtil.show("当前已是最新版本");
        });
        AppUpdater.checkUpdate(this, true);
    }

    /**
     * 发起注销请求
     */
    public final void startCancelAccount() {
        // Created once per screen; later taps reuse this helper and its callback.
        if (this.cancelAccountHelper == null) {
            this.cancelAccountHelper = new LogoutPresenter(this, this,
                    new JsonCallback() {
                        @Override
                        public void onObject(Object data) {
                            // The cast to Void succeeds only for a null payload; on success the
                            // screen stays open and just shows a toast.
                            MySettingActivity.this.onLogoutSuccess((Void) data);
                        }

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void finish() {

                        }
                    });
        }
        this.cancelAccountHelper.logout();
    }

    /**
     * 注销成功回调
     *
     */
    protected void onLogoutSuccess(Void ignored) {
        ToastUtil.show("注销成功");

    }

    /**
     * 发起退出登录
     */
    public final void startLogout() {
        if (this.deleteAccountHelper == null) {
            // On success the screen finishes with RESULT_OK so the caller can react; errors only
            // show a toast and keep the screen open.
            this.deleteAccountHelper = new AccountDeleteHelper(this, this,
                    new AccountDeleteHelper.Callback() {
                        @Override
                        public void onSuccess() {
                            MySettingActivity.this.setResult(Activity.RESULT_OK);
                            MySettingActivity.this.finish();
                        }

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
        }
        this.deleteAccountHelper.requestBind();
    }


    /**
     * 推送开关状态变化处理
     */
    public final void onPushSwitchChanged(CompoundButton btn, boolean checked) {
         // Only sends the request, since the switch already shows the new state;
         // PushSettingCallback then either completes the change or flips the switch back.
         PushSettingClient.getInstance(this).setPushEnabled(checked, new PushSettingCallback(this, checked));
    }

    /**
     * These static helpers let PushSettingCallback read the switch and reach the private
     * notification check from outside the class.
     */
    public static SwitchCompat getMsgSwitch(MySettingActivity activity) {
        return activity.msgSwitch;
    }

    public static void onPushOpenSuccess(MySettingActivity activity) {
        activity.checkNotificationEnabled();
    }

    public static void applyPushSwitch(MySettingActivity activity, boolean enabled) {
        activity.savePushSwitch(enabled);
    }


    /**
     * 检查系统通知权限是否开启，未开启则提示跳转设置页
     */
    private void checkNotificationEnabled() {
        // The notification state is checked before saving only on API 33 and above; on lower
        // levels enabling is saved at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                if (!nm.areNotificationsEnabled()) {
                    // 通知权限未开启，提示用户跳转设置页
                    runOnUiThread(() -> {
                        new MyAlertDialog.AlertBuilder(MySettingActivity.this)
                                .setTitle("提示")
                                .setMessage("开通推送权限才能正常收到通知")
                                .setPositiveButton("去打开", v -> {
                                    IntentHelper.openNotificationSettings(MySettingActivity.this, null);
                                })
                                .setNegativeButton("取消", v -> {
                                    // 用户取消，将开关回退到关闭状态
                                    MySettingActivity.getMsgSwitch(this).setChecked(false);
                                })
                                .create()
                                .show();
                    });
                    // Returns without saving, so enabling is stored only once notifications are
                    // on. onActivityResult with code 39172 runs this check again. Cancelling the
                    // dialog sets the switch to false while its listener is attached, which sends
                    // a disable request through onPushSwitchChanged.
                    return;
                }
                // 通知权限已开启，保存推送开关状态为开启
                savePushSwitch(true);
            }
        } else {
            // Android 13以下直接保存状态
            savePushSwitch(true);
        }
    }

    /**
     * 保存推送开关状态到SharedPreferences和SDK
     */
    public final void savePushSwitch(boolean enabled) {
        runOnUiThread(() -> {
            // When the switch already shows this value, setChecked does not fire the listener, so
            // no further request is sent from here.
            getMsgSwitch(this).setChecked(enabled);
        });
        // Persists the value under key "open" in the "upush" file, then applies it to each push
        // service, including a second PushSettingClient request that has no callback.
        getSharedPreferences("upush", Context.MODE_PRIVATE).edit().putBoolean("open", enabled).apply();
        TencentPush.getInstance().setPushEnabled(enabled);
         PushSettingClient.getInstance(this).setPushEnabled(enabled, null);
        PushManager.getInstance().setPushEnabled(this, enabled);
    }


    /**
     * 撤回隐私授权并重启应用
     */
    public final void restartApp(View view) {
        // The session state and the cleared consent flag are written before the process is killed,
        // because no code here runs after killProcess.
        SessionManager.getInstance(MySettingActivity.this).setState(1);
        // 删除隐私授权标记
        PrivacyPrefs.clearAgree(MySettingActivity.this);
        // 重启应用
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The launch intent is started first, then this process ends, so the relaunched app starts
        // with the consent flag cleared.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPrivacyChanged(boolean isCheck) {
        // The base class handles the change first; the label then switches between the same two
        // texts that initView uses.
        super.onPrivacyChanged(isCheck);
        // 更新文本
        if (isCheck) {
            cancelAgreeText.setText("撤回隐私授权");
        } else {
            cancelAgreeText.setText("查看个人信息保护引导");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 39172 re-runs the notification check, so returning to this screen can
        // finish an enable still waiting on permission; every code is also passed to the base
        // class.
        if (requestCode == 39172) {
            checkNotificationEnabled();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
