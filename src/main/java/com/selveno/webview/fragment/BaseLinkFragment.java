/*
 * Hosts a web page in a WebView and wires the native features that page can use: a whitelist-gated
 * script bridge, file upload, downloads, page permission requests, full-screen video and code
 * scanning. The page URL, gated by the cached applist and whitelist, is loaded only after
 * setupWebView has created the clients and the bridge, because loadPage installs that bridge. When
 * either list is not cached yet, its helper fetches it and calls loadPage again.
 * Runtime-permission flows park the pending page request, callback or URL in fields, show an
 * explanation dialog, and finish in a result callback that grants, denies or points to system
 * settings.
 */
package com.selveno.webview.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.jsbridge.CommonJsBridge;
import app.jsbridge.WebJsBridge;

import app.toast.ToastUtil;

import app.util2.IntentHelper;

import whitelist.ApplistChecker;
import whitelist.DownloadHelper;

import callbacks.VoidCallback;

import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;

import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebLinkClient;
import com.selveno.webview.WebViewInstance;
import com.selveno.webview.entity.FileSelectIntent;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.ScanContract;

import webpermission.WebPermissionUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import statusbar.StatusBarUtil;

import urlutil.AppUrlUtil;

import dialog.AlertDialogHelper;

import navigation.AppNavigator;

import network.WebConfig;

import permission.DownloadPermissions;
import permission.PermissionChecker;

public abstract class BaseLinkFragment extends CheckLoginFragment {
    public BottomSelectWidowButtonStyle selectDialog;
    /**
     * The page's pending media or device request, kept between the explanation dialog and the
     * permission or settings result that later grants or denies it.
     */
    public PermissionRequest permissionRequest;
    public String pageUrl;
    public MyWebView webView;
    public WebLinkClient webClient;
    public MyWebChromeClient chromeClient;
    public WebJsBridge jsBridge;
    /**
     * Set by the chrome client when the page opens a file input; answered at most once by
     * onFileChooserResult, or with null when access is refused.
     */
    public ValueCallback filePathCallback;
    public LoadingView loadingView;
    public NetErrView netErrView;
    public DownloadHelper downloadHelper;
    public ApplistChecker applistChecker;
    public ActivityResultLauncher scanLauncher;
    /**
     * The URL waiting for storage permission, read back by onDownloadPermissionResult after the
     * system prompt returns.
     */
    private String pendingDownloadUrl;


    /* ====================================================================== */
    /*  辅助方法
    /* ====================================================================== */
    private void openAppSettings(View v) {
        // Opens this app's system settings page; backs the "去设置" button of the download and file
        // settings dialogs.
        startActivity(IntentHelper.getAppSettingsIntent(activity));
    }
    private void denyPermission(View v) {
        // Refuses the page request parked by onPermissionRequest; used when the user cancels the
        // settings dialog.
        permissionRequest.deny();
    }
    private void onNetErrRetry() {
        // Shows the spinner again before reloading; the whitelist and applist checks run as usual.
        loadingView.show();
        loadPage(false);
    }
    public final void onSettingsClick(View v) {
        openAllFilesSettings();
    }
    public void hideLoading() {
        // Only hides a visible spinner, so the page-finished callbacks from both the WebView
        // client and the chrome client can call this without conflict.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }
    private static boolean isMallHost(String url) {
        if (url == null) return false;
        // Matches on the parsed host only, so path or query text cannot trigger a match, and URLs
        // without a host are rejected.
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(java.util.Locale.ROOT);
        // Accepts the exact host or any subdomain. For example, a.shop.mall.example matches, but
        // evilshop.mall.example does not, because the suffix check needs the leading dot.
        return host.equals("shop.mall.example") || host.endsWith(".shop.mall.example");
    }

    /* ====================================================================== */
    /*  页面加载 (核心流程)
    /* ====================================================================== */
    public void loadPage(boolean skipChecks) {
        // The page host serves as the key for both list lookups below.
        String pageTitle = AppUrlUtil.getHost(pageUrl);
        boolean hasApplist = WhiteListStore.getBoolean(activity, "white", "hasApplist");

        // skipChecks is true only when the applist fetch failed, so the page still opens without
        // the applist gate.
        if (!skipChecks && hasApplist) {
            List<String> applistTitles = WhiteListStore.getObject(activity, "white", "applist", new TypeToken<List<String>>() {
            });
            // No cached applist yet: fetch it, and let its callback re-enter loadPage.
            if (applistTitles == null) {
                showApplistDialog();
                return;
            }

            // A null host skips the applist gate. A known host missing from the list is handed to
            // the subclass instead of being loaded.
            if (pageTitle != null && !applistTitles.contains(pageTitle)) {
                onNotInApplist();
                return;
            }
        }

        List<String> jsDomainList = WhiteListStore.getObject(activity.getApplicationContext(), "white", "list", new TypeToken<List<String>>() {
        });
        // Without a cached script whitelist nothing is loaded. The download helper fetches the
        // list and calls loadPage(false) again when done.
        if (jsDomainList == null) {
            startDownloadCheck();

        } else {

            // 仅对白名单内的域名注入 JSMethods
            if (pageTitle != null && jsDomainList.contains(pageTitle)) {
                // jsBridge comes from setupWebView, so setupWebView must run before this point.
                webView.addJavascriptInterface(jsBridge, "JSMethods");
            } else {
                // Removing the bridge on non-listed hosts matters because the same WebView can be
                // reused for a later, different pageUrl.
                webView.removeJavascriptInterface("JSMethods");
            }

            // Drops interface names that some older WebView builds register by default, so they
            // are never reachable from page script.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            String loadUrl = pageUrl;
            if (isMallHost(pageUrl)) {
                if (pageUrl.indexOf("?") > 0) {
                    loadUrl = pageUrl + "&id=" + ConnectorDataUtil.getToken(activity) + "&url=" + WebConfig.getInstance().getUrl();
                } else {
                    loadUrl = pageUrl + "?id=" + ConnectorDataUtil.getToken(activity) + "&url=" + WebConfig.getInstance().getUrl();
                }
            }
            if (webClient != null) {
                // Resets the client's error code to 0, the value onError treats as success, so an
                // error from the previous attempt does not carry over.
                webClient.setError(0);
            }
            webView.loadUrl(loadUrl);
        }
    }

    /* ====================================================================== */
    /*  扫码：可同时扫二维码、条形码
    /* ====================================================================== */
    public void startScan() {
        ScanOptions options = new ScanOptions();
        // ALL_CODE_TYPES lets one scan read either a QR code or a linear barcode. Camera 0 and the
        // unlocked orientation are passed to the custom capture screen.
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)
                .setBeepEnabled(true)
                .setOrientationLocked(false);
        // scanLauncher is registered in onCreate, so this must not be called before the fragment
        // is created. The result comes back through onScanResult.
        scanLauncher.launch(options);
    }

    public void restoreStatusBar() {
        // Clears the immersive flags set by enterFullscreenUi, then reapplies the app's status bar
        // color.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setWindowStatusBarColor(activity);
    }

    /**
     * 页面内上传文件的选择结果：优先取返回的 Intent 数据，没有数据时使用拍照/录像生成的 Uri
     */
    public void onFileChooserResult(ActivityResult result) {
        // Without a pending page callback there is nobody to deliver to, so the result is dropped.
        if (filePathCallback == null) return;
        Intent data = result.getData();
        Uri[] results;
        int requestCode = result.getResultCode();
        // The chooser state is reset on every result, including cancellation, before the captured
        // image or video Uri is inspected.
        chromeClient.resetFileChooser();

        if (requestCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Multi-select results arrive as ClipData and take precedence over the single data
                // string. For example, three picked photos give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else {
                    results = null;
                }
            } else {
                // 使用拍照/录像时生成的 Uri
                if (chromeClient.getImageUri() != null) {
                    results = new Uri[]{chromeClient.getImageUri()};
                } else if (chromeClient.getVideoUri() != null) {
                    results = new Uri[]{chromeClient.getVideoUri()};
                } else {
                    results = null;
                }
            }
        } else {
            // A cancelled or failed chooser reports null, which tells the page that no file was
            // chosen.
            results = null;
        }

        // 返回文件
        filePathCallback.onReceiveValue(results);
        // Cleared after delivery so a second result cannot call the same callback again.
        filePathCallback = null;
    }

    /**
     * 网页内可后退时后退并返回 true
     */
    public boolean handleBack() {
        // Both the page (through the bridge flag) and the WebView history must allow going back.
        // Otherwise false lets the host handle the back press itself.
        if (jsBridge.getBackEnable() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * 设置webView    设置WebViewClient     设置WebChromeClient        设置JSBridge
     */
    public void setupWebView() {
        // Nothing is wired without a WebView, which leaves webClient, chromeClient and jsBridge
        // null.
        if (webView == null) return;

        // Download requests from the page go through the storage permission check first.
        webView.setWebListener(this::startDownloadWithPermission);
        if (netErrView != null)
            netErrView.setClickListener(this::onNetErrRetry);

        // The page callbacks below refer to jsBridge, which is only created at the end of this
        // method, so they work only once setup has finished.
        webClient = new WebLinkClient(activity, null);

        // 设置回调
        webClient.setCallbacks(new WebLinkClient.PageCallbacks() {
            @Override
            public void onLoadFinished() {                      /* 加载完成，隐藏 Loading */
                hideLoading();
            }

            @Override
            public void onError(int errorCode) {
                // 加载错误 ： 统一处理错误码展示
                if (errorCode != 0) {
                    if (netErrView != null) {
                        if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                            netErrView.setText("找不到页面");
                        } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                            netErrView.setText("连接超时");
                        } else if (errorCode == WebViewClient.ERROR_CONNECT) {
                            netErrView.setText("找不到网络");
                        } else if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {          //请求过多
                            netErrView.setText("您的请求过于频繁");
                        } else {
                            netErrView.setText("页面加载失败");
                        }
                        netErrView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 隐藏网络不可用状态
                    if (netErrView != null) {
                        netErrView.setVisibility(View.GONE);
                    }
                }

                // The spinner is hidden on both success and failure so it never stays over the
                // error view.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onPhoneCall(String phoneNum) {
                // Phone-number links are handed to the bridge instead of being loaded as pages.
                jsBridge.calling(phoneNum);
            }

            @Override
            public void onPaymentChanged(boolean isPayment) {
            }
        });
        webView.setWebViewClient(webClient);

        // WebChromeClient
        chromeClient = new MyWebChromeClient(activity, webView);
        chromeClient.setCallbacks(new MyWebChromeClient.ChromeCallbacks() {
            @Override
            public void onLoadFinished() {
                hideLoading();
            }

            @Override
            public void onLoginCheck() {
                // Consumes the one-shot flag set in onLoginSuccess, so the page reloads once after
                // a login rather than on every check.
                if (jsBridge != null && jsBridge.isLoginListen()) {
                    jsBridge.setLoginListen(false);
                    webView.reload();
                }
            }

            @Override
            public void onFilePathCallback(ValueCallback cb) {
                // Stores the page's upload callback; showFileSelectDialog and the permission flows
                // later decide what it receives.
                filePathCallback = cb;
            }

            @Override
            public void onShowFullscreen(MyWebChromeClient.FullscreenHolder video, android.widget.FrameLayout.LayoutParams lp) {
                // Rotates to landscape for the video unless the activity is already marked
                // landscape. The video view sits directly on the window's decor view, above all
                // fragment content.
                if (!activity.landscape) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                ((FrameLayout) activity.getWindow().getDecorView()).addView(video, lp);
                enterFullscreenUi();
            }

            @Override
            public void onHideFullscreen(MyWebChromeClient.FullscreenHolder video) {
                if (!activity.landscape) {
                    // Mirrors onShowFullscreen: returns to portrait only when it was forced away
                    // from it, removes the video view, and restores the normal system bars.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                ((FrameLayout) activity.getWindow().getDecorView()).removeView(video);
                restoreStatusBar();
            }

            @Override
            public void onShowFileSelect(List list) {
                showFileSelectDialog(list);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The activity is checked because this can arrive after the fragment has been
                // detached.
                if (request == null || activity == null) return;
                String[] resources = request.getResources();

                // 从 resources 里提取出需要申请的运行时权限
                String[] needRuntimePermissions = WebPermissionUtils.getRuntimePermissions(resources);
                // Page requests that map to no runtime permission are refused outright.
                if (needRuntimePermissions.length == 0) {
                    request.deny();
                    return;
                }

                // 如果权限已经齐了就直接授权
                if (PermissionChecker.hasPermissions(needRuntimePermissions, activity)) {
                    // All needed permissions are already held, so the original resource list is
                    // granted with no prompt.
                    request.grant(resources);
                    return;
                }
                // 缺少权限就触发权限申请
                permissionRequest = request;
                String message = WebPermissionUtils.getPermissionMessage(resources);
                String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                AlertDialogHelper dialog = AlertDialogHelper.getInstance(activity);
                dialog.setTitle(appName + "需要申请权限");
                dialog.setMessage(appName + message);
                dialog.show();
                // The result is handled on the main looper because it dismisses a dialog. A
                // permanent denial offers the settings screen, and any other denial refuses the
                // page request.
                requestPermissionsWithCallback(needRuntimePermissions, result -> new Handler(Looper.getMainLooper()).post(() -> {
                    if (activity == null) {
                        return;
                    }
                    AlertDialogHelper.getInstance(activity).dismiss();

                    if (PermissionChecker.hasPermissions(needRuntimePermissions, activity)) {
                        permissionRequest.grant(resources);
                    } else if (PermissionChecker.isPermanentlyDenied(needRuntimePermissions, activity)) {
                        showPermissionSettingsDialog(appName + message, needRuntimePermissions, resources);
                    } else {
                        permissionRequest.deny();
                    }
                }));
            }
        });
        webView.setWebChromeClient(chromeClient);

        // This second interface is added on every page, unlike JSMethods, which loadPage adds only
        // on whitelisted hosts.
        webView.addJavascriptInterface(new CommonJsBridge(webView), "CommonJS");
        jsBridge = new WebJsBridge(activity, webView, this);
        // The same bridge instance is shared by the WebView client and the process-wide singleton.
        // onDestroy clears the singleton reference again.
        webClient.jsBridge = jsBridge;
        WebViewInstance.getInstance().setJsMethods(jsBridge);       // 设置单例
    }

    /* ====================================================================== */
    /*  白名单加载
    /* ====================================================================== */
    private void startDownloadCheck() {
        // The helper is created once and reused, so a later retry calls start() on the same
        // instance with the same callback.
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper(activity, this, new VoidCallback() {
                @Override
                public void onDone() {
                    // Once the whitelist is cached, the load is retried. This time it reaches the
                    // else branch of loadPage.
                    loadPage(false);
                }

                @Override
                public void finish() {
                }

                @Override
                public void error(int code, String msg) {
                    // A failed whitelist fetch only shows a toast. The page stays unloaded until a
                    // retry.
                    ToastUtil.show(msg);
                }
            });
        }
        downloadHelper.start();
    }

    /* ====================================================================== */
    /*  applist 加载
    /* ====================================================================== */
    private void showApplistDialog() {
        if (applistChecker == null) {
            applistChecker = new ApplistChecker(activity, this, new VoidCallback() {
                @Override
                public void onDone() {
                    // A successful applist fetch retries with the checks on, so the fresh list
                    // gates the page.
                    loadPage(false);
                }

                @Override
                public void finish() {
                }

                @Override
                public void error(int code, String msg) {
                    // A failed applist fetch still loads the page, with the applist gate skipped.
                    loadPage(true);
                }
            });
        }
        applistChecker.start();
    }

    private void showPermissionSettingsDialog(String message, String[] needRuntimePermissions, String[] resources) {
        new MyAlertDialog.AlertBuilder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", v -> openSettingsForPermissions(needRuntimePermissions, resources, v))
                .setNegativeButton("取消", v -> denyPermission(v))
                .create()
                .show();
    }

    /* ====================================================================== */
    /*  文件选择权限处理 (Android 11 及以上需要所有文件访问权限)
    /* ====================================================================== */
    private void handleFileSelect(FileSelectIntent intent) {
        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

        // Entries flagged extra need all-files access on Android 11 (API 30) and above. Runtime
        // permissions are not checked on that path.
        if (intent.extra && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                launchForResult(intent.intent, this::onFileChooserResult);
            } else {
                new MyAlertDialog.AlertBuilder(activity)
                        .setTitle("提示")
                        .setMessage(appName + intent.message)
                        .setPositiveButton("去设置", v -> onSettingsClick(v))
                        .setNegativeButton("取消", v -> {
                        })
                        .create()
                        .show();
                // Access is missing, so the pending upload callback is answered with null and the
                // page's file input is not left waiting while the user visits settings.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            }
            return;
        }

        // On the ordinary path, the explanation dialog stays up during the system prompt;
        // onFilePermissionResult closes it and decides the outcome.
        if (!PermissionChecker.hasPermissions(intent.permissions, activity)) {
            AlertDialogHelper dlg = AlertDialogHelper.getInstance(activity);
            dlg.setTitle(appName + "需要申请权限");
            dlg.setMessage(appName + intent.message);
            dlg.show();
            requestPermissionsWithCallback(intent.permissions, result -> onFilePermissionResult(intent, appName, result));
        } else {
            launchForResult(intent.intent, this::onFileChooserResult);
        }
    }

    private void openAllFilesSettings() {
        try {
            // Tries the per-app all-files screen first. If no activity handles it, the general
            // all-files list opens instead.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            startActivity(intent);
            return;
        } catch (ActivityNotFoundException ignore) {
        }
        startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
    }

    /* ====================================================================== */
    /*  底部文件选择对话框（主线程 UI）
    /* ====================================================================== */
    private void showFileSelectDialog(List<FileSelectIntent> list) {
        if (activity == null) return;

        /* 把条目名字列表塞给对话框 */
        List<String> names = new ArrayList<>();
        // Dialog rows follow list order, so the clicked index maps straight back to the same
        // FileSelectIntent.
        for (FileSelectIntent it : list) {
            names.add(it.name);
        }

        // The dialog is built once and then refilled. The click listener is set again on every
        // show so that it captures the current list.
        if (selectDialog == null) {
            selectDialog = new BottomSelectWidowButtonStyle(activity, names);
        } else {
            selectDialog.setView(names);
        }

        /* 条目被点击 → 交给 onFileSelected() 处理 */
        selectDialog.setItemClickListener(index -> onFileSelected(list, index));

        selectDialog.show();
    }

    private void showSettingsDialog(String message) {
        new MyAlertDialog.AlertBuilder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", v -> openAppSettings(v))
                .setNegativeButton("取消", v -> {
                })
                .create()
                .show();
    }

    /* ====================================================================== */
    /*  下载前权限检查
    /* ====================================================================== */
    private void startDownloadWithPermission(String url) {

        String[] permissions = DownloadPermissions.getDownloadPermission();

        // An empty permission set means downloads need no runtime permission, so the download
        // starts at once.
        if (permissions.length > 0 && !PermissionChecker.hasPermissions(permissions, activity)) {

            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            AlertDialogHelper dlg = AlertDialogHelper.getInstance(activity);
            dlg.setTitle(appName + "需要使用文件读写权限");
            dlg.setMessage(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
            dlg.show();

            // The URL is stored before the request is made, so the result callback can start the
            // same download.
            pendingDownloadUrl = url;
            requestPermissionsWithCallback(permissions, result -> onDownloadPermissionResult(permissions, appName, result));
            return;
        }

        webView.startDownload(url);
    }

    // 当前地址不在 applist 中时由子类处理
    public abstract void onNotInApplist();

    private void openSettingsForPermissions(String[] needPermissions,
                                            String[] resources,
                                            View view) {
        Intent intent = IntentHelper.getAppSettingsIntent(activity);
        // Waits for the return from settings instead of assuming a change, then re-checks the
        // permissions in onPermissionSettingsResult.
        launchForResult(intent, result -> onPermissionSettingsResult(needPermissions, resources, result));
    }

    /**
     * 处理从设置页返回后的权限检查
     */
    private void onPermissionSettingsResult(String[] permissions,
                                            String[] resources,
                                            ActivityResult result) {
        // Any return from settings, even a plain back press, leads to a final grant or deny, so
        // the page request is always answered.
        if (PermissionChecker.hasPermissions(permissions, activity)) {
            permissionRequest.grant(resources);
        } else {
            permissionRequest.deny();
        }
    }

    /* ====================================================================== */
    /*  下载权限申请回调
    /* ====================================================================== */
    private void onDownloadPermissionResult(String[] permissions,
                                            String appName,
                                            Map<String, Boolean> result) {
        // The explanation dialog is closed through the main looper, while the download decision
        // below is made straight away in this callback.
        new Handler(Looper.getMainLooper()).post(this::dismissPermissionDialog);

        if (PermissionChecker.hasPermissions(permissions, activity)) {
            webView.startDownload(pendingDownloadUrl);
        } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
            String msg = appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务";
            showSettingsDialog(msg);
        } else {
            ToastUtil.show("下载已取消");
        }
    }

    /* ====================================================================== */
    /*  文件选择权限回调
    /* ====================================================================== */
    public final void onFilePermissionResult(FileSelectIntent intent,
                                        String appName,
                                        Map<String, Boolean> result) {
        new Handler(Looper.getMainLooper()).post(this::dismissDialog);

        // Besides the full permission set, partial media access counts too: when the entry allows
        // partial selection and the user granted only selected photos (checkSelfPermission returns
        // 0, PERMISSION_GRANTED), the chooser still opens.
        if (PermissionChecker.hasPermissions(intent.permissions, activity) ||
                (intent.partSelect && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0)) {
            launchForResult(intent.intent, this::onFileChooserResult);
        } else {
            // The settings hint appears only for a permanent denial, but the upload callback gets
            // null on every denial.
            if (PermissionChecker.isPermanentlyDenied(intent.permissions, activity)) {
                showSettingsDialog(appName + intent.message);
            }
            if (filePathCallback != null)
                filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * 关闭下载权限说明对话框
     */
    private void dismissPermissionDialog() {
        AlertDialogHelper.getInstance(activity).dismiss();
    }

    /**
     * 关闭文件选择权限说明对话框
     */
    public final void dismissDialog() {
        AlertDialogHelper.getInstance(activity).dismiss();
    }

    public void enterFullscreenUi() {
        // Hides the status and navigation bars. The sticky immersive flag lets a swipe show them
        // briefly without leaving full screen.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Leaving the main view pauses the WebView and its timers, and returning resumes them, as
        // in onPause and onResume.
        if (!inMain) {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
            return;
        }
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * 文件选择 Dialog 点击
     */
    public final void onFileSelected(List<FileSelectIntent> list, int position) {
        // Runs the permission or access checks for the chosen entry before closing the sheet.
        FileSelectIntent intent = list.get(position);
        handleFileSelect(intent);
        selectDialog.dismiss();
    }

    /**
     * 执行 JS 代码
     */
    public final void evaluateJs(String js) {
        // The script's return value is ignored.
        webView.evaluateJavascript(js, value -> {
        });
    }

    /**
     * 二维码 / 条形码 扫描结果回调
     */
    public final void onScanResult(ScanIntentResult contents) {
        if (contents != null) {
            String code = contents.getContents();

            /* 开启了扫码跳转 → 本地处理 */
            if (jsBridge != null && jsBridge.isScanOpen() && code != null) {
                AppNavigator.openUrl(code, activity);
            } else {
                /* 其余情况 → 执行 JS 回调，内容作为转义后的字符串字面量传入 */
                String js = "javascript:getqrcode(" + JSONObject.quote(code == null ? "" : code) + ")";

                new Handler(Looper.getMainLooper()).post(() -> evaluateJs(js));
            }
        }
    }

    /* ====================================================================== */
    /*  生命周期
    /* ====================================================================== */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // 登录成功后，通知网页端
        if (jsBridge != null) {
            // Arms the one-shot flag that the chrome client's onLoginCheck consumes with a reload,
            // and gives the bridge the new token.
            jsBridge.setLoginListen(true);
            jsBridge.setToken(ConnectorDataUtil.getToken(activity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity Result launchers must be registered before the fragment is started, which is
        // why this happens in onCreate and not when a scan begins.
        scanLauncher = registerForActivityResult(
                new ScanContract(),
                result -> onScanResult(result));
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loads a blank page, then empty content, and clears history before destroy, so the
            // page's content is unloaded before the WebView is torn down.
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        // Drops the singleton's reference to this fragment's bridge so it does not outlive the
        // page.
        WebViewInstance.getInstance().setJsMethods(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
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
        // A one-shot reload requested through the bridge runs when the fragment comes back to the
        // foreground.
        if (jsBridge != null && jsBridge.isBackReload()) {
            jsBridge.setBackReload(false);
            webView.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {
    }

}
