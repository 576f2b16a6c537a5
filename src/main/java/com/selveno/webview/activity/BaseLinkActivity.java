/*
 * Hosts a MyWebView page inside an activity and connects it to the app: the page and chrome
 * clients, the JavaScript bridges, file choosing, runtime permissions, downloads, code scanning,
 * share data and back navigation. initListener registers the scan launcher, which has to happen
 * before the activity starts. initWebView creates jsBridge and webViewClient, which the load and
 * back paths then use. loadPageWithWhiteList checks the page against a stored app list and a
 * domain white list; when a list is missing it fetches it through a checker whose callback runs
 * the same method again. Pending WebView callbacks wait in pendingPermissionRequest and
 * filePathCallback until a dialog, a settings screen or an activity result resolves them. Back
 * presses go from the dispatcher callback through handleBack to goBackInWebView, which walks the
 * history and may reload the start url or leave through exitApp.
 */
package com.selveno.webview.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import callbacks.VoidCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewInstance;
import com.selveno.webview.entity.FileSelectIntent;
import com.selveno.webview.WebLinkClient;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.ScanContract;

import network.WebConfig;

import dialog.AlertDialogHelper;

import app.util2.IntentHelper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.CommonJsBridge;
import app.jsbridge.WebJsBridge;

import model.LoginEvent;

import navigation.AppNavigator;

import org.greenrobot.eventbus.ThreadMode;

import permission.DownloadPermissions;
import permission.PermissionChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.session.ActivityStack;

import app.toast.ToastUtil;

import urlutil.AppUrlUtil;

import webpermission.WebPermissionUtils;

import whitelist.ApplistChecker;
import whitelist.DownloadHelper;

/**
 * Subclasses supply webView, titleView, netErrView and loadingView, and decide in onAppNotAllowed
 * what happens when a host fails the app list.
 */
public abstract class BaseLinkActivity extends CheckLoginActivity {
    /**
     * Set to null in onDestroy after destroy(); the null checks in handleBack, goBackInWebView,
     * onPause and onResume depend on that.
     */
    public MyWebView webView;
    public String title;
    /**
     * The start address: loadPageWithWhiteList always loads this value, plus mall parameters, and
     * back navigation compares history entries against it after stripUrlQuery.
     */
    public String url;
    public TextView titleView;
    public NetErrView netErrView;
    public LoadingView loadingView;
    public WebLinkClient webViewClient;
    public MyWebChromeClient webChromeClient;
    /**
     * Handed over by the chrome client through onFilePathCallback; it is answered with the chosen
     * URIs or with null, and onFileChooserResult clears it after answering.
     */
    public ValueCallback filePathCallback;
    /**
     * Null means the page has not set the value; getShareUrl then falls back to the current page
     * url, and clearShareInfo resets all three when back navigation moves to another page.
     */
    public String sharePic = null, shareDescribe = null, shareUrl = null;
    /**
     * Created in initListener, so startScanner depends on initListener having already run.
     */
    public ActivityResultLauncher scanLauncher;
    public WebJsBridge jsBridge;    //js相关
    /**
     * The single WebView permission request waiting on the user; a newer request from the page
     * replaces it, and the grant, deny and settings paths resolve whatever is stored here at that
     * moment.
     */
    public PermissionRequest pendingPermissionRequest;

    /**
     * Both checkers are created lazily on first need and then reused, and each keeps the callback
     * that runs loadPageWithWhiteList again.
     */
    public DownloadHelper whiteListChecker;
    public ApplistChecker appListChecker;

    public BottomSelectWidowButtonStyle bottomSelectDialog;
    /**
     * Turns on the double-press exit in exitApp; a lastBackPressTime of 0 means no press has been
     * recorded yet.
     */
    public boolean backToExitEnabled = false;
    public long lastBackPressTime = 0;

    /**
     * The callback is registered enabled, so the dispatcher sends every back press here instead of
     * finishing by default; when ActivityStack reports back as disabled, the press is swallowed.
     */
    private void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // 全局拦截
                        if (ActivityStack.getInstance().isDisableBack()) {
                            return;
                        }
                        // 正常处理返回逻辑
                        handleBack();
                    }
                }
        );
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode while a video is fullscreen;
     * showSystemUi restores them when fullscreen ends.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onWebViewReady() {

    }


    /**
     * Does nothing while webView is null. The last steps must keep their order: jsBridge has to
     * exist before it is handed to webViewClient and registered with WebViewInstance.
     */
    public void initWebView() {
        if (webView == null) return;
        if (netErrView != null) {
            // Tapping the error view calls retryLoad, which shows the loading view and runs the
            // white-list load again.
            netErrView.setClickListener(() -> {
                retryLoad();
            });
        }
        // Downloads the page asks for go through the permission prompt in
        // startDownloadWithPermission before they start.
        webView.setWebListener(url -> startDownloadWithPermission(url));

        webViewClient = new WebLinkClient(this, title);
        webViewClient.setCallbacks(new WebLinkClient.PageCallbacks() {
            @Override
            public void onLoadFinished() {
                hideLoading();
            }

            @Override
            public void onError(int errorCode) {
                // An errorCode of 0 means no error, so the error view is hidden; any other code
                // shows the view with a message chosen by the WebViewClient error constant,
                // falling back to a generic failure text.
                if (errorCode != 0 && netErrView != null) {
                    if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                        netErrView.setText("找不到页面");
                    } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                        netErrView.setText("连接超时");
                    } else if (errorCode == WebViewClient.ERROR_CONNECT) {
                        netErrView.setText("找不到网络");
                    } else if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {
                        netErrView.setText("您的请求过于频繁");
                    } else {
                        netErrView.setText("页面加载失败");
                    }

                    netErrView.setVisibility(View.VISIBLE);
                } else {
                    if (netErrView != null) netErrView.setVisibility(View.GONE);
                }
                // Either outcome ends the load, so a loading view that is still visible is hidden.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onPhoneCall(String phone_num) {
                // Phone links from the page are handed to the bridge's calling method.
                jsBridge.calling(phone_num);
            }

            @Override
            public void onPaymentChanged(boolean alipay) {
            }
        });

        webView.setWebViewClient(webViewClient);

        webChromeClient = new MyWebChromeClient(this, webView);
        webChromeClient.setCallbacks(new MyWebChromeClient.ChromeCallbacks() {
            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onShowFileSelect(List list) {
                callShowFileSelectDialog(BaseLinkActivity.this, list);

            }

            @Override
            public void onShowFullscreen(MyWebChromeClient.FullscreenHolder videoFullscreen, FrameLayout.LayoutParams Params) {
                // Unless the activity's landscape flag is set, orientation is forced to landscape;
                // the video holder is then laid over all content by adding it to the window decor
                // view.
                if (!isLandscapeLocked(BaseLinkActivity.this)) {
                    // 切换至横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.addView(videoFullscreen, Params);
                hideSystemUi();
            }

            @Override
            public void onHideFullscreen(MyWebChromeClient.FullscreenHolder videoFullscreen) {
                // Reverses onShowFullscreen: orientation returns to portrait unless the flag is
                // set, the holder is removed and the bars are shown again.
                if (!isLandscapeLockedCheck(BaseLinkActivity.this)) {
                    // 切换至竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(videoFullscreen);
                showSystemUi();
            }

            @Override
            public void onLoginCheck() {
                // Reloads at most once for each login: onLoginChecked raises the listen flag, and
                // it is lowered here before the reload.
                if (jsBridge != null && jsBridge.isLoginListen()) {
                    jsBridge.setLoginListen(false);
                    webView.reload();
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Resolves a page's media request in one of three ways: deny when no runtime
                // permission maps to the requested resources, grant at once when all mapped
                // permissions are already held, or store the request, show an explanation and ask
                // the system.
                if (request == null) return;

                // 1️⃣ WebView 请求的所有 resource（如 CAMERA、RECORD_AUDIO）
                String[] webResources = request.getResources();

                // 2️⃣ 转成系统权限列表
                String[] requestPermissions = WebPermissionUtils.getRuntimePermissions(webResources);

                // 3️⃣ 没有对应的系统权限，直接拒绝
                if (requestPermissions.length == 0) {
                    request.deny();
                    return;
                }
                // 4️⃣ 已授权，直接授权给 WebView
                if (PermissionChecker.hasPermissions(requestPermissions, BaseLinkActivity.this)) {
                    request.grant(webResources);
                    return;
                }

                // 5️⃣ 未授权，保存请求，弹自定义对话框
                pendingPermissionRequest = request;

                // 生成提示文本
                String message = WebPermissionUtils.getPermissionMessage(webResources);

                String appName = getPackageManager()
                        .getApplicationLabel(getApplicationInfo())
                        .toString();
                AlertDialogHelper builder;
                builder = AlertDialogHelper.getInstance(BaseLinkActivity.this);
                builder.setTitle(appName + "需要申请权限");
                builder.setMessage(appName + message);
                builder.show();

                // After the system prompt the explanation dialog is dismissed on the UI thread.
                // Then: all permissions held grants the original resources; permanently denied
                // offers settings through callShowPermissionDialog; anything else denies.
                requestPermissionsWithCallback(requestPermissions, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        runOnUiThread(() -> {
                            AlertDialogHelper.getInstance(BaseLinkActivity.this).dismiss();
                            if (PermissionChecker.hasPermissions(requestPermissions, BaseLinkActivity.this)) {
                                pendingPermissionRequest.grant(webResources);
                            } else if (PermissionChecker.isPermanentlyDenied(requestPermissions, BaseLinkActivity.this)) {
                                callShowPermissionDialog(BaseLinkActivity.this,
                                        appName + message,
                                        requestPermissions,
                                        webResources);
                            } else {
                                pendingPermissionRequest.deny();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFilePathCallback(ValueCallback filePathCallback) {
                // Keeps the chooser callback so that the file dialog paths and onFileChooserResult
                // can answer it.
                BaseLinkActivity.this.filePathCallback = filePathCallback;
            }
        });

        webView.setWebChromeClient(webChromeClient);

        // CommonJS is attached for every page, while JSMethods is attached or removed on each load
        // in loadPageWithWhiteList, depending on the white list.
        webView.addJavascriptInterface(new CommonJsBridge(webView), "CommonJS");
        jsBridge = new WebJsBridge(this, webView, null);
        webViewClient.jsBridge = jsBridge;
        // Global registration of the bridge; onDestroy sets it back to null.
        WebViewInstance.getInstance().setJsMethods(jsBridge);
    }

    /**
     * One-time registrations: the back callback; the EventBus subscription, guarded by
     * isRegistered because EventBus rejects registering the same subscriber twice; and the scan
     * launcher, which AndroidX only allows before the activity is started.
     */
    @Override
    public void initListener() {
        registerBackCallback();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        scanLauncher = registerForActivityResult(
                new ScanContract(),
                this::onScanResult
        );
    }

    /**
     * Forwards to the given activity's showFileSelectDialog.
     */
    public void callShowFileSelectDialog(BaseLinkActivity baseLinkActivity, List<FileSelectIntent> list) {
        baseLinkActivity.showFileSelectDialog(list);
    }

    /**
     * Lists each FileSelectIntent's name in a bottom sheet; tapping position i runs
     * handleFileSelect on list entry i, so names and list share one order. The dialog is built
     * once and only its items are swapped on later calls. Cancelling answers the pending chooser
     * with null, so the WebView can open its chooser again.
     */
    public final void showFileSelectDialog(List<FileSelectIntent> list) {
        List<String> names = new ArrayList<>();
        for (FileSelectIntent intent : list) {
            names.add(intent.name);
        }

        if (bottomSelectDialog == null) {
            bottomSelectDialog = new BottomSelectWidowButtonStyle(this, names);
            bottomSelectDialog.setOnCancelListener(dialog -> {
                // 取消选择时释放文件选择回调
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            });
        } else {
            bottomSelectDialog.setView(names);
        }
        // Replaced on every call so that the listener reads the current list, not the one from the
        // first call.
        bottomSelectDialog.setItemClickListener(position -> {
            handleFileSelect(list.get(position));
            bottomSelectDialog.dismiss();
        });
        bottomSelectDialog.show();
    }

    /**
     * Chooses the permission route for one chooser entry. Entries marked extra on Android 11 and
     * later need all-files access: when granted the intent launches; when not, a dialog offers
     * settings and the chooser is answered with null right away. Other entries need their listed
     * runtime permissions and launch directly when all of them are held.
     */
    public final void handleFileSelect(FileSelectIntent fileSelectIntent) {
        String appName = getPackageManager()
                .getApplicationLabel(getApplicationInfo())
                .toString();
        if (fileSelectIntent.extra && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                launchForResult(fileSelectIntent.intent, this::onFileChooserResult);
            } else {
                new MyAlertDialog.AlertBuilder(BaseLinkActivity.this).setTitle("提示")
                        .setMessage(appName + fileSelectIntent.message)
                        .setPositiveButton("去设置", BaseLinkActivity.this::onSettingsClick)
                        .setNegativeButton("取消", view -> {
                        })
                        .create().show();

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            AlertDialogHelper builder;
            if (!PermissionChecker.hasPermissions(fileSelectIntent.permissions, BaseLinkActivity.this)) {
                builder = AlertDialogHelper.getInstance(BaseLinkActivity.this);
                builder.setTitle(appName + "需要申请权限");
                builder.setMessage(appName + fileSelectIntent.message);
                builder.show();

                requestPermissionsWithCallback(fileSelectIntent.permissions, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        runOnUiThread(() -> {
                            AlertDialogHelper.getInstance(BaseLinkActivity.this).dismiss();
                            // The intent also launches when the entry accepts partial media access
                            // and the user granted only selected photos or videos.
                            if (PermissionChecker.hasPermissions(fileSelectIntent.permissions, BaseLinkActivity.this) ||
                                    (fileSelectIntent.partSelect && ContextCompat.checkSelfPermission(BaseLinkActivity.this,
                                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)) {
                                launchForResult(fileSelectIntent.intent, BaseLinkActivity.this::onFileChooserResult);
                            } else {
                                // Settings are offered only when the permissions are permanently
                                // denied; in every failing case the chooser is answered with null.
                                if (PermissionChecker.isPermanentlyDenied(fileSelectIntent.permissions, BaseLinkActivity.this)) {
                                    new MyAlertDialog.AlertBuilder(BaseLinkActivity.this).setTitle("提示")
                                            .setMessage(appName + fileSelectIntent.message)
                                            .setPositiveButton("去设置", BaseLinkActivity.this::openAppSettings)
                                            .setNegativeButton("取消", view -> {
                                            })
                                            .create().show();
                                }
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(null);
                                }
                            }
                        });
                    }
                });
            } else {
                launchForResult(fileSelectIntent.intent, BaseLinkActivity.this::onFileChooserResult);
            }
        }
    }

    /**
     * Opens the app's details screen in system settings, using the intent built by IntentHelper.
     */
    public final void openAppSettings(View view) {
        // 跳转应用详情页
        Intent intent = IntentHelper.getAppSettingsIntent(BaseLinkActivity.this);
        startActivity(intent);
    }

    public final void onSettingsClick(View view) {
        openAllFilesAccessSettings();
    }

    /**
     * Tries the per-app all-files access screen for this package first; if no activity handles
     * that action, it falls back to the general all-files access list.
     */
    public final void openAllFilesAccessSettings() {
        try {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
        }
    }

    /**
     * Forwards to the given activity's showPermissionSettingsDialog.
     */
    public static void callShowPermissionDialog(BaseLinkActivity baseLinkActivity, String message, String[] permission, String[] resource) {
        baseLinkActivity.showPermissionSettingsDialog(message, permission, resource);
    }

    /**
     * 显示权限设置对话框（弹窗提示）
     *
     * @param message 提示信息
     */
    public final void showPermissionSettingsDialog(String message, String[] permission, String[] resource) {
        // The positive button opens app settings and resolves the pending web request on return;
        // the negative button denies that request.
        new MyAlertDialog.AlertBuilder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", view -> requestAllFilesPermission(permission, resource, view))
                .setNegativeButton("取消", this::denyPermission)
                .create().show();
    }

    /**
     * Both checks return the given activity's landscape flag; one is read when fullscreen video
     * starts, the other when it ends.
     */
    public static boolean isLandscapeLocked(BaseLinkActivity baseLinkActivity) {
        return baseLinkActivity.landscape;
    }

    public static boolean isLandscapeLockedCheck(BaseLinkActivity baseLinkActivity) {
        return baseLinkActivity.landscape;
    }

    public final void denyPermission(View v) {
        pendingPermissionRequest.deny();
    }

    /**
     * The result code from settings is ignored: on return, the runtime permissions are checked
     * again, and that check alone decides whether the stored request is granted or denied.
     */
    public final void requestAllFilesPermission(String[] requestPermissions, String[] webResources, View view) {
        Intent intent = IntentHelper.getAppSettingsIntent(BaseLinkActivity.this);
        launchForResult(intent, result -> {
            if (PermissionChecker.hasPermissions(requestPermissions, BaseLinkActivity.this)) {
                pendingPermissionRequest.grant(webResources);
            } else {
                pendingPermissionRequest.deny();
            }
        });
    }

    /**
     * Unless whiteCheckPass is true, an enabled app list must exist and contain url's host: a
     * missing list starts ApplistChecker, and a host not in the list calls onAppNotAllowed. The
     * domain white list must then be present, or DownloadHelper fetches it and this method runs
     * again. A null host skips both contains checks: it passes the app list, and JSMethods is
     * removed.
     */
    public void loadPageWithWhiteList(boolean whiteCheckPass) {
        String domain = AppUrlUtil.getHost(url);
        if (!whiteCheckPass) {
            boolean isApplistOpen = WhiteListStore.getBoolean(this, "white", "hasApplist");
            if (isApplistOpen) {
                List<String> appList = WhiteListStore.getObject(this,
                        "white", "applist",
                        new TypeToken<List<String>>() {
                        });
                if (appList == null) {
                    showAppListChecker();
                    return;
                } else if (domain != null && !appList.contains(domain)) {
                    onAppNotAllowed();
                    return;
                }
            }
        }

        List<String> list = WhiteListStore.getObject(BaseLinkActivity.this, "white", "list",
                new TypeToken<List<String>>() {
                });
        if (list == null) {
            showWhiteListChecker();
            return;
        }
        if (domain != null && list.contains(domain)) {
            webView.addJavascriptInterface(jsBridge, "JSMethods");
        } else {
            webView.removeJavascriptInterface("JSMethods");
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        String target = url;
        if (isMallHost(domain)) {
            if (url.indexOf("?") > 0) {
                target = url + "&id=" + ConnectorDataUtil.getToken(this) + "&url=" + WebConfig.getInstance().getUrl();
            } else {
                target = url + "?id=" + ConnectorDataUtil.getToken(this) + "&url=" + WebConfig.getInstance().getUrl();
            }
        }
        if (target.endsWith("#")) {
            target += "/";
        }
        //重试状态都要设置
        if (webViewClient != null) {
            webViewClient.setError(0);
        }
        webView.loadUrl(target);
    }

    /**
     * Case-insensitive match on the host itself or any subdomain: "Shop.Mall.Example" matches,
     * while "othermall.example" does not, because the suffix check includes the leading dot.
     */
    private static boolean isMallHost(String host) {
        if (host == null) return false;
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals("mall.example") || h.endsWith(".mall.example");
    }

    public abstract void onAppNotAllowed();

    public final void showAppListChecker() {
        if (appListChecker == null) {
            // On success the full check runs again. On error the page loads with true, which skips
            // the app-list gate but still applies the domain white list.
            appListChecker = new ApplistChecker(this, this, new VoidCallback(){
                @Override
                public void onDone() {
                    loadPageWithWhiteList(false);
                }

                @Override
                public void error(int code, String msg) {
                    loadPageWithWhiteList(true);
                }

                @Override
                public void finish() {
                }
            });
        }
        appListChecker.start();
    }

    public final void showWhiteListChecker() {
        if (whiteListChecker == null) {
            // Unlike the app-list checker, an error here only shows a toast, and the page is not
            // loaded.
            whiteListChecker = new DownloadHelper(this, this, new VoidCallback() {
                @Override
                public void onDone() {
                    loadPageWithWhiteList(false);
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
        whiteListChecker.start();
    }

    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }

    /**
     * Called when back navigation leaves a page so its share settings do not carry over;
     * getShareUrl then falls back to the page url.
     */
    public void clearShareInfo() {
        shareUrl = null;
        sharePic = null;
        shareDescribe = null;
    }

    public void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Scans every barcode format with the custom capture activity, camera 0, a beep and free
     * orientation; the result arrives in onScanResult through scanLauncher.
     */
    public void startScanner() {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .addExtra("UsageStrKey", "打卡签到")
                .setCameraId(0)
                .setBeepEnabled(true)
                .setOrientationLocked(false);
        scanLauncher.launch(options);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLocation(LoginEvent event) {
        throw null;
    }

    /**
     * Blanks the page before clearing the history and destroying the view, then nulls the field,
     * drops the EventBus subscription and clears the global bridge registration, all before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        WebViewInstance.getInstance().setJsMethods(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses timers for every WebView in the process, not only this one;
            // onResume resumes them.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // A back-reload flag set by the bridge gives one reload after resuming; the flag is
        // cleared before reloading.
        if (jsBridge != null && jsBridge.isBackReload()) {
            jsBridge.setBackReload(false);
            webView.reload();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With RESULT_OK, a ClipData gives one URI per item (multi-select); otherwise the data string
     * gives a single URI. With no data at all, the capture URI from the chrome client is used,
     * image before video. Any other result code answers null. For example, three picked files
     * produce an array of length 3. The callback is answered and then cleared.
     */
    public void onFileChooserResult(ActivityResult result) {
        if (filePathCallback == null) return;
        Intent data = result.getData();
        int resultCode = result.getResultCode();

        Uri[] results = null;
        webChromeClient.resetFileChooser();
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                // camera 拍摄返回
                if (webChromeClient.getImageUri() != null) {
                    results = new Uri[]{webChromeClient.getImageUri()};
                } else if (webChromeClient.getVideoUri() != null) {
                    results = new Uri[]{webChromeClient.getVideoUri()};
                }
            }
        }

        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Example with the double press enabled: a press at 10000 ms records the time and shows a
     * toast; a press at 12500 ms is within 3000 ms, so the activity finishes; a press at 14000 ms
     * instead would start a new window.
     */
    public final void exitApp() {
        if (backToExitEnabled) {
            long currentTime = System.currentTimeMillis();
            if (lastBackPressTime > 0 && currentTime - lastBackPressTime <= 3000) {
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show("再次返回退出应用");
            }
        } else {
            finish();
        }
    }

    /**
     * When there is no bridge, or the bridge allows back, goBackInWebView is posted to the view's
     * queue; otherwise the activity finishes.
     */
    public void handleBack() {
        if (webView == null) {
            // WebView 为空，直接结束
            finish();
            return;
        }

        boolean isMultiPage = ConnectorDataUtil
                .isDebug(this);

        if (isMultiPage) {
            jsBridge.getBackEnable();
        }
        if (jsBridge == null || jsBridge.getBackEnable()) {
            webView.post(this::goBackInWebView);
        } else {
            finish();
        }
    }

    /**
     * Walks back from the current history entry, skipping entries that isSameUrl matches to the
     * current page. The walk stops at index 0 or at an entry with a null url. Share info and the
     * client title are reset first.
     */
    public final void goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            clearShareInfo();
            if (webViewClient != null) {
                webViewClient.setTitle(null);
            }

            WebBackForwardList backForwardList = webView.copyBackForwardList();
            int currentIndex = backForwardList.getCurrentIndex();
            String currentUrl = webView.getUrl();
            int offset = 0;
            if (currentIndex > 0 && currentUrl != null) {
                WebHistoryItem previousItem = null;
                // 跳过与当前页相同（或为支付跳转）的历史记录
                do {
                    // Example: history [A, B, B?x] at index 2 on B?x. Offset -1 finds B, the same
                    // page after stripping, so the loop continues; offset -2 reaches A at index 0
                    // and stops. A differs from B, so goBackOrForward(-2) skips both B entries.
                    offset -= 1;
                    previousItem = backForwardList.getItemAtIndex(currentIndex + offset);
                } while (currentIndex + offset > 0 && previousItem.getUrl() != null && isSameUrl(previousItem.getUrl(), currentUrl));

                if (currentIndex + offset > 0) {
                    webView.goBackOrForward(offset);
                    return;
                } else if (currentIndex + offset == 0) {
                    String previousUrl = previousItem.getUrl();
                    if (isSameUrl(currentUrl, previousUrl)) {
                        exitApp();
                    } else {
                        webView.goBackOrForward(offset);
                    }
                    return;
                } else {
                    if (previousItem.getUrl() != null &&
                            !Objects.equals(stripUrlQuery(previousItem.getUrl()), stripUrlQuery(url))) {
                        loadPageWithWhiteList(false);
                        webView.postDelayed(this::clearHistoryAfterLoad,200);
                    } else {
                        exitApp();
                    }
                    return;
                }
            }
            // Reached when the current index is 0 or the current url is null. On Android 13 and
            // later, if goBack leaves the index unchanged, the first entry is loaded directly and
            // the history is cleared 200 ms later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                webView.goBack();
                WebBackForwardList newBackForwardList = webView.copyBackForwardList();
                if (currentIndex == newBackForwardList.getCurrentIndex()) {
                    webView.loadUrl(newBackForwardList.getItemAtIndex(0).getUrl());
                    webView.postDelayed(this::clearHistoryAfterRedirect,200);
                }
            } else {
                webView.goBack();
            }
        } else if (webView != null && webView.getUrl() != null && !Objects.equals(stripUrlQuery(webView.getUrl()), stripUrlQuery(url))) {
            clearShareInfo();
            loadPageWithWhiteList(false);
            webView.postDelayed(this::clearHistoryAfterNavigate, 200);
        } else {
            exitApp();
        }
    }

    public final void clearHistoryAfterLoad() {
        webView.clearHistory();
    }

    public final void clearHistoryAfterRedirect() {
        webView.clearHistory();
    }

    public final void clearHistoryAfterNavigate() {
        webView.clearHistory();
    }

    /**
     * The first argument counts as the same page when it starts with either payment prefix, or
     * when both urls are equal after stripUrlQuery; a null second argument matches only through
     * the prefixes.
     */
    public final boolean isSameUrl(String previousItem, String currentUrl) {
        return previousItem.startsWith("weixin://wap/pay?") ||
                previousItem.startsWith("https://wx.tenpay.com") ||
                stripUrlQuery(previousItem).equals(stripUrlQuery(currentUrl));
    }

    public final String stripUrlQuery(String raw) {
        if (raw == null) return null;
        String push = raw.split("\\?")[0];
        if (push.endsWith("/#/")) {
            push = push.substring(0, push.length() - 3);
        }
        if (push.endsWith("/")) {
            return push.substring(0, push.length() - 1);
        }
        return push;
    }

    public final void onScanResult(ScanIntentResult scanResult) {
        if (scanResult != null) {
            String contents = scanResult.getContents();
            // When the bridge has scan-open set and the content contains "//", AppNavigator opens
            // it as a link; all other content, with null treated as empty, goes to the page's
            // getqrcode function.
            if (jsBridge != null && jsBridge.isScanOpen() &&
                    contents != null && contents.contains("//")) {
                AppNavigator.openUrl(contents, this);
                return;
            }
            // 转义后放入 JS 字符串字面量
            String safeContents = contents == null ? "" : contents.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are escaped first, so the escapes added afterwards are not doubled: a'b
            // becomes getqrcode('a\'b').
            String data = "javascript:getqrcode('" + safeContents + "')";
            // evaluateJavascript must run on the main thread, so the call is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> evaluateJs(data));
        }
    }

    /**
     * 执行js代码
     */
    private void evaluateJs(String url) {
        webView.evaluateJavascript(url, value -> { });
    }

    public final void retryLoad() {
        loadingView.show();
        loadPageWithWhiteList(false);
    }

    /**
     * Raises the listen flag that onLoginCheck consumes for its one reload, and passes the current
     * token to the bridge.
     */
    @Override
    public void onLoginChecked() {
        if (jsBridge != null) {
            jsBridge.setLoginListen(true);
            jsBridge.setToken(ConnectorDataUtil
                    .getToken(this));
        }
    }

    /**
     * An empty array from DownloadPermissions, or permissions already held, starts the download
     * directly. Otherwise an explanation is shown while the system asks; permanent denial offers
     * app settings, and any other refusal shows a cancel toast.
     */
    public final void startDownloadWithPermission(String url) {
        String[] permission = DownloadPermissions.getDownloadPermission();
        if (permission.length > 0 && !PermissionChecker.hasPermissions(permission, this)) {
            String appName = getPackageManager()
                    .getApplicationLabel(getApplicationInfo())
                    .toString();
            AlertDialogHelper builder = AlertDialogHelper.getInstance(BaseLinkActivity.this);
            builder.setTitle(appName + "需要使用文件读写权限");
            builder.setMessage(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
            builder.show();

            requestPermissionsWithCallback(permission, new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object o) {
                    runOnUiThread(() -> {
                        AlertDialogHelper.getInstance(BaseLinkActivity.this).dismiss();
                        if (PermissionChecker.hasPermissions(permission, BaseLinkActivity.this)) {
                            webView.startDownload(url);
                        } else if (PermissionChecker.isPermanentlyDenied(permission, BaseLinkActivity.this)) {
                            new MyAlertDialog.AlertBuilder(BaseLinkActivity.this).setTitle("提示")
                                    .setMessage(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务")
                                    .setPositiveButton("去设置", BaseLinkActivity.this::openAppSettings)
                                    .setNegativeButton("取消", view -> {
                                    })
                                    .create().show();
                        } else {
                            ToastUtil.show("下载已取消");
                        }
                    });
                }
            });
        } else {
            webView.startDownload(url);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void showDomain(String title) {

    }

    /** The page asked to hide sharing (JS hideShare); called off the main thread. */
    public void onShareDisabled() {
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    /**
     * An explicit shareUrl always wins. Otherwise the current page url is used: any url containing
     * mall.example loses its id parameter, which is the token loadPageWithWhiteList appended, and
     * the configured host's NRdq page is renamed to NRfx_dq.
     */
    public String getShareUrl() {
        String result = shareUrl;
        if (result == null) {
            result = webView.getUrl();
            if (result != null && result.contains("mall.example")) {
                return AppUrlUtil.removeParam(result, "id");
            }
            if (result != null && result.startsWith("https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/NRdq.html")) {
                result = result.replace("NRdq", "NRfx_dq");
            }
        }
        return result;
    }

    /**
     * Null or empty titles are ignored; otherwise the field, the page client and the title view
     * are kept in step.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (webViewClient != null) {
                webViewClient.setTitle(title);
            }
            if (this.titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Same steps as the item listener set in showFileSelectDialog.
     */
    public final void onFileItemSelected(List<FileSelectIntent> list, int position) {
        handleFileSelect(list.get(position));
        bottomSelectDialog.dismiss();
    }

    /**
     * Same step as the cancel listener set in showFileSelectDialog.
     */
    public final void onFileDialogCancel(DialogInterface dialog) {
        // 取消选择时释放文件选择回调
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
    }
}
