/*
 * Drives an invite screen: it fetches the user's own invite code and shows it as text and as a QR
 * bitmap, lets the user copy or share it, and accepts an inviter's code that is typed in or
 * scanned with the camera. Three server calls go through InviteApi on an IO scheduler and report
 * back on the main thread, each tied to the activity lifecycle by AutoDispose. A private "invite"
 * preferences file keeps a canBeInvited flag across visits, and once it holds false, later visits
 * stop asking the server. View fields are bound in initView, so initView must run before initData
 * and init use them.
 */
package com.selveno.bdintegral.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.toast.ToastUtil;
import app.util.DisplayUtils;
import app.util2.AppVersionUtil;
import utils.ClipboardUtil;
import app.util2.IntentHelper;
import app.util2.QrCodeUtil;
import app.util2.DeviceUtils;

import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.journeyapps.barcodescanner.ScanContract;

import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarUtil;

import com.google.zxing.integration.android.IntentIntegrator;

import app.session.LoginManager;
import invite.mission.InviteConfig;

import reactive.AutoDisposeConverters;

import dialog.AlertDialogHelper;
import app.dialog.ConfirmDialog;

import integral.reward.InviteApi;

import notification.NotificationHelper;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

import background.IoSchedulers;
import mainthread.MainSchedulers;

/**
 * Login-gated invite page. It shows the user's own invite code and QR, and offers an input for an
 * inviter's code only while the server says this user can still be invited. The page is filled
 * from onLoginReady, through setupPage and init.
 */
public class InviteActivity extends NeedLoginActivity {
    public TextView inviteButton;
    public TextView inviteCodeText;
    public TextView invitedButton;
    public EditText invitedCodeInput;
    public BaseImageView scanButton;
    public BaseImageView qrCodeImage;
    public ImageView copyCodeButton;
    public TextView inviteCodeLabel;
    public BaseImageView backButton;
    public RelativeLayout inviteCodeContainer;
    public TextView inviteRecordButton;
    public TextView switchQrButton;
    public TextView ruleText;

    public FrameLayout pageContainer;

    public String inviteCode;

    public ActivityResultLauncher scanLauncher;

    /**
     * Intent extra key shared by startWithInviteCode and initData. The code it carries fills the
     * inviter input only after fetchCanBeInvited confirms that this user can still be invited.
     */
    public static String INVITED_CODE_KEY = "invitedCode";
    public String invitedCodeExtra;

    public String authToken;

    public User user;

    public AlertDialogHelper permissionDialog;

    public SharePopupWindow sharePopup;

    /**
     * Both stay empty unless UserSave returns a user in initData, and then the share popup gets an
     * empty title and description.
     */
    public String shareTitle = "";
    public String shareDescription = "";
    /**
     * Built once, when the activity instance is constructed, so host and path are read from
     * WebConfig and InviteConfig at that moment. showShareDialog appends the current invite code
     * after "?code=".
     */
    public final String shareUrl = "https://"
            + WebConfig.getInstance().getUrl()
            + InviteConfig.getInstance().getInviteShareAddress()
            + "?code=";

    /**
     * Read from the "switchQR" extra in initData. When it is false, the switch button gets no
     * click listener, so the page keeps showing the plain-code QR.
     */
    public boolean switchQr = false;

    /**
     * Flags are added only when positive, so passing 0 starts the activity with the default intent
     * flags.
     */
    public static void startWithFlags(Context context, int flags) {
        Intent intent = new Intent(context, InviteActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    public static void startWithInviteCode(Context context, String invitedCode) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra(INVITED_CODE_KEY, invitedCode);
        context.startActivity(intent);
    }

    /**
     * Runs after setupPage has set authToken. The cached flag defaults to true, so the first visit
     * always asks the server. Once false is stored, the check is skipped and the inviter input is
     * never made visible by this class. The user's own invite code is loaded on every call either
     * way.
     */
    private void init() {
        SharedPreferences cache = getSharedPreferences("invite", MODE_PRIVATE);
        boolean canBeInvited = cache.getBoolean("canBeInvited", true);
        if (canBeInvited) {
            fetchCanBeInvited();
        }
        loadInviteCode();

        invitedButton.setOnClickListener(this::onInviteButtonClick);
        inviteButton.setOnClickListener(this::onInviteShareClick);
        copyCodeButton.setOnClickListener(this::onCopyCodeClick);
        if (switchQr) {
            switchQrButton.setOnClickListener(this::onSwitchQrClick);
        }
    }

    /**
     * Asks the server, sending authToken, whether this user may still enter an inviter's code.
     */
    public void fetchCanBeInvited() {
        ApiClient.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .checkCanBeInvited(authToken)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result apiResult) {
                        // Only code 200 is acted on, and any other code leaves the cache and the
                        // views unchanged. The response data is cast to a boolean and stored
                        // before the views change, so the next visit's init sees the server's
                        // latest answer.
                        if (apiResult.getCode() == 200) {
                            getSharedPreferences("invite", MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("canBeInvited", (Boolean) apiResult.getData())
                                    .apply();

                            boolean canBeInvited = (boolean) apiResult.getData();
                            if (canBeInvited) {
                                invitedButton.setVisibility(View.VISIBLE);
                                inviteCodeContainer.setVisibility(View.VISIBLE);
                                // Shows the input row and sets the share button's top margin to 29
                                // dp. submitInvitedCode sets the same margin to 100 dp when it
                                // hides the row again.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                                layoutParams.topMargin = DisplayUtils.dpToPx(InviteActivity.this,29);

                                // The extra from startWithInviteCode is applied only here, after
                                // the server allows invitation, so a prefilled code never appears
                                // for a user who can no longer be invited.
                                if (invitedCodeExtra != null) {
                                    invitedCodeInput.setText(invitedCodeExtra);
                                }
                            }
                        }
                    }
                });
    }

    private void onInviteButtonClick(View v) {
        submitInputCode();
    }

    private void onInviteShareClick(View v) {
        showShareDialog();
    }

    /**
     * ClipboardUtil reports success as a boolean. The failure toast points the user to scanning
     * the QR instead.
     */
    private void onCopyCodeClick(View v) {
        boolean copied = ClipboardUtil.copyText(this, inviteCode);
        if (copied) {
            ToastUtil.show("复制邀请码成功");
        } else {
            ToastUtil.show("复制邀请码失败，请检查剪贴板权限或直接扫描二维码");
        }
    }

    /**
     * The button's label doubles as the mode flag. From the app-code mode it switches to a
     * web-page QR whose URL carries the code, and it hides the code text. For example, code ABC12
     * yields a URL ending in index.html?code=ABC12. The other branch restores the label and draws
     * a QR of the bare code. onScanResult reads the same label to decide what a scan means.
     */
    private void onSwitchQrClick(View v) {
        if (switchQrButton.getText().toString().equals("切换微信二维码")) {
            switchQrButton.setText("切换APP二维码");
            inviteCodeLabel.setText("使用微信扫一扫");
            inviteCodeText.setVisibility(View.GONE);
            String qryString = "https://" + WebConfig.getInstance().getUrl() + "/dailytasks/index.html?code=" + inviteCode;
            qrCodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(qryString));
        } else {
            switchQrButton.setText("切换微信二维码");
            inviteCodeLabel.setText("我的邀请码：");
            inviteCodeText.setVisibility(View.VISIBLE);
            qrCodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(inviteCode));
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onScanClick(View v) {
        startScan();
    }

    private void onInviteRecordClick(View v) {
        startActivity(new Intent(InviteActivity.this, InviteRecordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why the launcher is created here and not in startScan. Scan results arrive in
        // onScanResult.
        scanLauncher = registerForActivityResult(new ScanContract(), this::onScanResult);
    }

    @Override
    public void onDestroy() {
        // Drops the dialog reference before the superclass tears the activity down.
        permissionDialog = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera permission request
        if (requestCode == 186593) {
            // Any permission dialog still showing is closed first, whether or not the permission
            // was granted.
            Dialog dialog = permissionDialog;
            if (dialog != null && dialog.isShowing()) {
                permissionDialog.dismiss();
            }
            // An empty grantResults array, as from an interrupted request, falls through to the
            // denial dialog just like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, the shared AlertDialogHelper instance for this context is also closed
                // before the scanner opens. The method then returns, so the denial dialog below is
                // skipped.
                if (AlertDialogHelper.getInstance(this) != null && AlertDialogHelper.getInstance(this).isShowing()) {
                    AlertDialogHelper.getInstance(this).dismiss();
                }
                startScan();
                return;
            }
            // On denial, a confirm dialog titled with the app's label explains why the camera is
            // needed. Its positive button opens the app's system settings, and the negative button
            // only closes the dialog.
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            confirmDialog.setTitle(appName + "需要申请摄像头权限");
            confirmDialog.setMessage(appName
                    + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
            confirmDialog.setNegativeButton("取消", new ConfirmDialog.OnNegativeListener() {
                @Override
                public void onClick() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setPositiveButton("去设置", new ConfirmDialog.OnPositiveListener() {
                @Override
                public void onClick() {
                    IntentHelper.openAppSettings(InviteActivity.this, null);
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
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
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            switchQr = intent.getBooleanExtra("switchQR", false);
            invitedCodeExtra = intent.getStringExtra(INVITED_CODE_KEY);
        }
        // Hides the switch button when the extra is absent or false.
        if (!switchQr) {
            switchQrButton.setVisibility(View.GONE);
        }
        user = UserSave.getUser(this);
        scanButton = (BaseImageView) findViewById(R.id.scan);
        if (this.user != null) {
            shareTitle = user.getName() + "邀请您使用" + AppVersionUtil.getAppName(this);
            shareDescription = "您有一封邀请函";
        }
        backButton.setOnClickListener(this::onBackClick);
        scanButton.setOnClickListener(this::onScanClick);
        inviteRecordButton.setOnClickListener(this::onInviteRecordClick);
    }

    /**
     * The popup and its item list are built once and then reused. The three social items are
     * included only if getWxId is non-empty on first use, and later changes to that id are not
     * picked up. Share data is set on every call, so the link always carries the current
     * inviteCode.
     */
    public final void showShareDialog() {
        if (sharePopup == null) {
            List<ShareItem> items = new ArrayList<>();
            if (!TextUtils.isEmpty(LoginManager.getInstance(this).getWxId())) {
                items.add(ShareItem.WechatChat);
                items.add(ShareItem.WechatCircle);
                items.add(ShareItem.Weibo);
            }
            // Id 99 is the value onShareItemClick tests for to copy the code.
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制邀请码", 99));
            sharePopup = new SharePopupWindow(this);
            sharePopup.setShareItemList(items);
            sharePopup.setItemClickListener(this::onShareItemClick);
        }
        sharePopup.setShareData(shareTitle, shareUrl + inviteCode, shareDescription, null);
        sharePopup.show(getWindow());
    }

    /**
     * Sends the inviter's code together with authToken. On code 200 it posts a notification, hides
     * the input row, moves the share button to 100 dp and writes false to the cache, so init never
     * fetches the flag again. On 205 the server's message is shown as a toast, and other codes get
     * no handling here.
     */
    public final void submitInvitedCode(String inviteCode) {
        ApiClient.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .getInvited(inviteCode, authToken)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(InviteActivity.this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result apiResult) {
                        if (apiResult.getCode() == 200) {
                            NotificationHelper.showNotification(InviteActivity.this, "提交成功", "积分+5");
                            invitedButton.setVisibility(View.GONE);
                            inviteCodeContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                            layoutParams.topMargin = DisplayUtils.dpToPx(InviteActivity.this,100);


                            SharedPreferences cache = getSharedPreferences("invite", MODE_PRIVATE);
                            cache.edit().putBoolean("canBeInvited", false).apply();
                        } else if (apiResult.getCode() == 205) {
                            ToastUtil.show(apiResult.getMsg());
                        }
                    }
                });

    }

    /**
     * The text is submitted untrimmed, so only a truly empty field is rejected. A field of spaces
     * is sent as it is.
     */
    public final void submitInputCode() {
        String code = invitedCodeInput.getText().toString();
        if (code.isEmpty()) {
            ToastUtil.show("请先填写邀请码");
        } else {
            submitInvitedCode(code);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_invite);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        inviteButton = (TextView) findViewById(R.id.invite_btn);
        inviteCodeText = (TextView) findViewById(R.id.invite_code);
        invitedButton = (TextView) findViewById(R.id.invited_btn);
        invitedCodeInput = (EditText) findViewById(R.id.invited_code);
        inviteRecordButton = (TextView) findViewById(R.id.invite_record);
        copyCodeButton = (ImageView) findViewById(R.id.copy_code_btn);
        inviteCodeContainer = (RelativeLayout) findViewById(R.id.invite_code_container);
        qrCodeImage = (BaseImageView) findViewById(R.id.qr_code);
        switchQrButton = (TextView) findViewById(R.id.switch_qr);
        inviteCodeLabel = (TextView) findViewById(R.id.invite_code_text);
        pageContainer = (FrameLayout) findViewById(R.id.page_out);
        ruleText = (TextView) findViewById(R.id.rule_text);
        ApplicationInfo appInfo = getApplicationInfo();
        String appName = getPackageManager().getApplicationLabel(appInfo).toString();
        ruleText.setText("邀请规则：需要邀请未下载过" + appName + "App的手机成功安装" + appName + "App后，注册新用户填入邀请码即可邀请成功");

        if (!switchQr) {
            switchQrButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoginReady() {
        setupPage();
    }


    public void setupPage() {
        // The device id is what fetchCanBeInvited and submitInvitedCode send as authToken. It must
        // be set before init fires those calls.
        this.authToken = DeviceUtils.getDeviceId(this, false);
        init();
    }


    @Override
    public void onStatusBarHeight(int verticalOffset) {
        pageContainer.setPadding(0, verticalOffset, 0, 0);
    }

    /**
     * Only the copy item added in showShareDialog, with id 99, is handled here. A failed copy
     * shows nothing.
     */
    public final void onShareItemClick(int pos, boolean isCheck) {
        if (pos == 99) {
            boolean success = ClipboardUtil.copyText(this, inviteCode);
            if (success) {
                ToastUtil.show("邀请码已复制到剪贴板");
            }
        }
    }

    /**
     * A null result or null contents, which the scanner library returns when a scan is cancelled,
     * are ignored.
     */
    public final void onScanResult(ScanIntentResult scanResult) {
        if (scanResult != null && scanResult.getContents() != null) {
            String data = scanResult.getContents();
            // This label is showing while the web-page QR is displayed, so in that mode the
            // scanned text is handed to AppNavigator as a URL. Otherwise it fills the inviter
            // input for the user to submit.
            if (switchQrButton.getText().toString().equals("切换APP二维码")) {
                AppNavigator.openUrl(data, this);
            } else {
                TextView inviteCodeText = invitedCodeInput;
                if (inviteCodeText != null) {
                    inviteCodeText.setText(data);
                }
            }
        }
    }

    /**
     * Fetches the user's own code with no parameters. On code 200 the data is cast to a string,
     * stored in inviteCode and drawn as text and QR. Copy and share read inviteCode directly, so
     * they see whatever it held before this call succeeds.
     */
    public final void loadInviteCode() {
        ApiClient.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .code()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result apiResult) {
                        if (apiResult.getCode() == 200) {
                            inviteCode = (String) apiResult.getData();
                            inviteCodeText.setText(inviteCode);
                            qrCodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(inviteCode));
                        }
                    }
                });
    }

    /**
     * Configures the ZXing scanner for QR codes only, with camera id 0, no beep and no saved
     * barcode image, using CustomCaptureActivity as the scan screen. The result comes back through
     * scanLauncher to onScanResult.
     */
    public final void startScan() {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
        options.setCaptureActivity(CustomCaptureActivity.class);
        options.setPrompt("请扫描邀请人二维码");
        options.setCameraId(0);
        options.setBeepEnabled(false);
        options.setBarcodeImageEnabled(false);
        scanLauncher.launch(options);
    }
}
