/*
 * Connects a WebView page's JavaScript to native Android features: location, camera capture, file
 * picking and upload, downloads, a text input dialog, sharing, a map-app chooser and the scan
 * screen. The page calls the methods marked @JavascriptInterface, which arrive off the UI thread.
 * Results go back by posting evaluateJavascript calls to page functions such as setLocation,
 * getInput, getUploadRes, getPath and getmvurl on the main looper. State such as captureUri,
 * mediaType, uploading, fileType, scanOpen, loginListen and backEnabled is written by page calls
 * and read back by the host through getters. Permission requests and activity results go through
 * the fragment when one is set, otherwise through the activity.
 */
package app.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;
import com.selveno.webview.fragment.BaseLinkFragment;

import app.map.MapPopupWindow;

import permission.DownloadPermissions;
import permission.PermissionChecker;

import app.push.PrivacyPrefs;

import app.file.FileUtil;

import app.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import upload.FileUploader;
import upload.UploadHelper;

import app.util2.CacheUtil;
import app.util2.IntentHelper;

import dialog.AlertDialogHelper;

import bridge.LocationRouter;

/**
 * Holds one host (activity and optional fragment) and one WebView for its whole life; nothing here
 * rebinds them.
 */
public class BaseJsBridge {

    /**
     * Every result for the page is delivered through this view, so it must stay attached while
     * callbacks are pending.
     */
    public MyWebView webView;
    /**
     * Starts true so back navigation works until the page calls backEnable(false); the host reads
     * it through getBackEnable.
     */
    public boolean backEnabled = true;
    /**
     * 上传或拍照使用
     */
    public int mediaType;
    /**
     * Upload flag recorded by useCamera only when it has to wait for camera permission; the host
     * reads it through isUpload.
     */
    public boolean uploading;
    /**
     * Output location of the latest capture, assigned by startCamera before the camera launches;
     * it stays null until then, and getPath and getUri read it.
     */
    public Uri captureUri;
    /**
     * Always required: it supplies the PackageManager, dialogs and toasts, and it is the launcher
     * whenever fragment is null.
     */
    public BaseActivity activity;
    /**
     * May be null; when non-null it takes over permission requests and result launches, and
     * closeWindow no longer finishes the activity.
     */
    public BaseFragment fragment;
    /**
     * Type code from openThisFileChooser, kept so the picker callback can read it later; 9
     * triggers the pdf-only check.
     */
    public int fileType;

    /**
     * Changed only through setLoginListen and read through isLoginListen; nothing else in this
     * class touches it.
     */
    public boolean loginListen; //监听登陆

    /**
     * Written by scan(boolean) before the scan screen opens, so the host can check isScanOpen and
     * decide whether to send the scan result to the page.
     */
    public boolean scanOpen; //扫一扫


    /**
     * Each showInput call replaces this dialog, because dismissInputDialog clears it first.
     */
    public InputTextMsgDialog inputDialog;

    /**
     * The most recent map chooser; each useMapApp call replaces it.
     */
    public MapPopupWindow mapPopup;

    /**
     * The most recent share popup; each openShare call replaces it.
     */
    public SharePopupWindow sharePopup;


    /**
     * Stores the hosts without checks; passing null for fragment makes every result launch go
     * through the activity.
     */
    public BaseJsBridge(BaseActivity activity, MyWebView webview, BaseFragment fragment) {
        this.activity = activity;
        this.webView = webview;
        this.fragment = fragment;
    }


    /**
     * Passes typed text to the page's getInput. The text is escaped because it is placed inside a
     * single-quoted JS literal: it's becomes getInput('it\'s'). The call is posted to the main
     * looper because evaluateJavascript must run on the UI thread, and the result value is
     * ignored.
     */
    private void inputBack(final String info) {

        final String cmd = "javascript:getInput('" + escapeJs(info) + "')";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(cmd, value -> {

                });
            }
        });
    }

    /**
     * The argument is used as a package name, not a URI scheme. The method returns true only when
     * the PackageManager knows that package.
     */
    @JavascriptInterface
    public boolean appInstalled(String scheme) {

        return isInstalled(scheme);

    }


    @JavascriptInterface
    public void backEnable(boolean enabled) {
        backEnabled = enabled;
    }

    /**
     * Posted to the main looper because bridge calls arrive on a background thread.
     */
    @JavascriptInterface
    public void cleanData() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CacheUtil.clearCache(activity);
            }
        });
    }

    /**
     * Finishes the activity only when no fragment is attached; inside a fragment this call does
     * nothing.
     */
    @JavascriptInterface
    public void closeWindow() {
        if (fragment == null) {
            activity.finish();
        }
    }

    /**
     * The page-facing two-argument form, which passes downFinishJump as false.
     */
    @JavascriptInterface
    public void downFile(String url, String fileName) {
        downFile(url, fileName, false);
    }

    public boolean getBackEnable() {
        return backEnabled;
    }

    public int getFileType() {
        return this.fileType;
    }

    /**
     * 定位
     */
    @JavascriptInterface
    public String getLocation() {

        // Without privacy consent the method returns an empty string and never prompts for
        // permission.
        if (!PrivacyPrefs.isAgreed(activity)) {
            return "";
        }
        // Both fine and coarse location must be granted for the direct path below to be taken.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // When a prompt is needed, the method returns an empty string right away. The real result
        // arrives later through locationBack into the page's setLocation, so the page must handle
        // both the synchronous and the asynchronous reply.
        if (!PermissionChecker.hasPermissions(permissions, activity)) {
            String appName = this.activity.getPackageManager().getApplicationLabel(this.activity.getApplicationInfo()).toString();
            // The rationale dialog is posted to the UI thread and shown while the system
            // permission prompt is pending.
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialogHelper = AlertDialogHelper.getInstance(activity);
                alertDialogHelper.setTitle("" + appName + "需要申请位置权限");
                alertDialogHelper.setMessage("" + appName + "需申请位置权限以便您能通过定位为您推荐内容、完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                alertDialogHelper.show();
            });
            // Runs after the user answers. Granted leads to startLocation and then locationBack;
            // permanently denied opens the settings rationale; any other answer shows a cancelled
            // toast.
            ActivityResultCallback<Map<String, Boolean>> callback = result -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    AlertDialogHelper.getInstance(activity).dismiss();
                });
                if (PermissionChecker.hasPermissions(permissions, activity)) {
                    String jsonString = startLocation();
                    locationBack(jsonString);
                } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings("" + appName + "需申请位置权限以便您能通过定位为您推荐内容、完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtil.show("已取消定位"));
                }
            };
            // The permission request goes through the fragment when one is attached, otherwise
            // through the activity.
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, callback);
            } else {
                activity.requestPermissionsWithCallback(permissions, callback);
            }
            return "";

        } else {

            // Permission already held, so the location string is returned directly to the JS
            // caller.
            return startLocation();
        }


    }

    /**
     * Broadcasts a media scan for the captured file so media apps can list it, then returns the
     * URI string. This relies on startCamera having set captureUri.
     */
    public String getPath() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(captureUri);
        activity.sendBroadcast(intent);

        return captureUri.toString();
    }

    /**
     * Returns the type recorded by useCamera while it waited for permission: 0 for photo, anything
     * else for video.
     */
    public int getType() {
        return mediaType;
    }

    public Uri getUri() {
        return captureUri;
    }

    /**
     * The fragment host is tried before the activity; if neither is a link host, the call does
     * nothing.
     */
    @JavascriptInterface
    public void gooBack() {
        if (fragment instanceof BaseLinkFragment) {
            ((BaseLinkFragment) fragment).handleBack();
        } else if (activity instanceof BaseLinkActivity) {

            ((BaseLinkActivity) activity).goBackInWebView();
        }
    }

    /**
     * Has an effect only when the activity is a BaseLinkActivity.
     */
    @JavascriptInterface
    public void hideShare() {
        if (activity instanceof BaseLinkActivity) {
            ((BaseLinkActivity) activity).onShareDisabled();
        }
    }

    public boolean isLoginListen() {
        return loginListen;
    }

    public boolean isScanOpen() {
        return scanOpen;
    }

    public boolean isUpload() {
        return uploading;
    }

    /**
     * Sends the startLocation string to the page's setLocation. Its address part contains
     * newlines, which escapeJs turns into \n so that "30.5,114.3,Street\n" stays one valid JS
     * string literal.
     */
    public void locationBack(final String result) {

        final String cmd = "javascript:setLocation('" + escapeJs(result) + "')";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(cmd, value -> {

                });
            }
        });
    }


    /**
     * Passing null url and image lets share fill them from the host or the current page.
     */
    @JavascriptInterface
    public void openShare(String title) {
        new Handler(Looper.getMainLooper()).post(() -> {
            share(title, null, null);
        });
    }

    @JavascriptInterface
    public void openShare(String title, String url, String image) {
        new Handler(Looper.getMainLooper()).post(() -> {
            share(title, url, image);
        });
    }

    /**
     * 选择照片或者视频,和调用具体的intent,尽量是GET_CONTENT
     */

    @JavascriptInterface
    public void openThisFileChooser(int type) {
        // Stored because the picker callback reads it back through getFileType after the picker
        // returns.
        this.fileType = type;
        // GET_CONTENT with CATEGORY_OPENABLE asks only for content that can be opened as a stream.
        // Type 1 means images, 2 video, 3 audio, and any other value, including 9, allows all
        // types.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (type == 1) {
            intent.setType("image/*");
        } else if (type == 2) {
            intent.setType("video/*");
        } else if (type == 3) {
            intent.setType("audio/*");

        } else {
            intent.setType("*/*");
        }
        // Only a single returned data URI is used. A cancelled pick or a result without data sends
        // nothing to the page.
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                Uri[] uri = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        uri = new Uri[]{Uri.parse(dataString)};
                    }
                }

                if (uri != null) {
                    int fileType = getFileType();// 1图片 2视频 3 音频
                    String type = FileUtil.getExtension(activity, uri[0]);
                    // For type 9, any extension other than pdf is rejected with a toast, and
                    // nothing is uploaded.
                    if (fileType == 9 && !type.equals("pdf")) {
                        ToastUtil.show("请上传pdf文件");
                        return;
                    }
                    // On API levels above 29 the content URI is uploaded as is. On older levels it
                    // is first resolved to a File, and when that resolution fails nothing happens.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        FileUploader.upload(uri[0], activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files files) {
                                // The URL of the stored file is handed to the page's getUploadRes
                                // on the UI thread.
                                final String cmd = "javascript:getUploadRes('" + files.getUrl() + "')";
                                new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(cmd, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                }));
                            }

                            @Override
                            public void error(int code, String msg) {
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void finish() {
                                // Runs after success or error and releases this callback through
                                // UploadHelper.
                                UploadHelper.release(this);
                            }
                        });
                    } else {
                        File file = FileUtil.getFileFromUri(uri[0], activity);
                        if (file != null) {
                            FileUploader.upload(file, activity, new FileUploader.UploadCallback() {
                                @Override
                                public void callback(Files files) {
                                    final String cmd = "javascript:getUploadRes('" + files.getUrl() + "')";
                                    new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(cmd, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    }));
                                }

                                @Override
                                public void error(int code, String msg) {
                                    ToastUtil.show(msg);
                                }

                                @Override
                                public void finish() {
                                    UploadHelper.release(this);
                                }
                            });
                        }
                    }
                }
            }
        };
        // The picker is launched from the fragment when present, so the result comes back to the
        // same host that owns the page.
        if (fragment == null) {
            activity.launchForResult(intent, callback);
        } else {
            fragment.launchForResult(intent, callback);
        }
    }

    /**
     * The page-facing default, which asks for the scan result to be returned.
     */
    @JavascriptInterface
    public void scan() {
        scan(true);
    }

    public void setLoginListen(boolean loginListen) {
        this.loginListen = loginListen;
    }

    /**
     * Plain text input (type 0) with the given initial text, hint and maximum length.
     */
    @JavascriptInterface
    public void showInput(final String text, final String tishi, final int len) {

        initInputTextMsgDialog(text, tishi, len, 0, null);

    }

    /**
     * Type 2 gives a numeric keyboard, 3 a password field, 1 the key-listener mode, and any other
     * value plain text.
     */
    @JavascriptInterface
    public void showInput(final String text, final String tishi, final int len, final int type) {
        initInputTextMsgDialog(text, tishi, len, type, null);

    }

    /**
     * Always uses type 1, so keys sets the dialog's key listener instead of an input type.
     */
    @JavascriptInterface
    public void showInput(final String text, final String tishi, final int len, final String keys) {
        initInputTextMsgDialog(text, tishi, len, 1, keys);
    }

    /**
     * Used after a permanent denial, when the system will no longer show the prompt. The positive
     * button opens the app's settings page and the negative button only closes the dialog.
     */
    public void showSettings(String rationale) {
        MyAlertDialog myAlertDialog = new MyAlertDialog.AlertBuilder(activity).setTitle("提示").setMessage(rationale).setPositiveButton("去设置", v -> {
            Intent intent = IntentHelper.getAppSettingsIntent(activity);
            activity.startActivity(intent);
        }).setNegativeButton("取消", v -> {
        }).create();
        myAlertDialog.show();
    }


    /**
     * Type 0 records a JPEG into the app's external Pictures directory; any other type records an
     * MP4 into Movies. Files are named by the current time in milliseconds, so two captures in the
     * same millisecond would share a name.
     */
    public void startCamera(int type, boolean upload) {
        Intent intent = null;
        String filePath = null;
        if (type == 0) {

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            filePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";

        } else {

            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            filePath = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + System.currentTimeMillis() + ".mp4";
        }
        File file = new File(filePath);
        // From API 24, file URIs cannot be handed to another app, so a FileProvider URI is used.
        // Its authority is the process name plus ".provider", which must match a declared
        // provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".provider", file);
        } else {
            captureUri = Uri.fromFile(file);
        }
        // The camera app writes directly to captureUri; nothing is read back from the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        ActivityResultCallback callback;
        // Upload mode shows a loading state, uploads the capture and passes the resulting URL to
        // the page's getPath. Loading is hidden once that JS call completes, or on error. A
        // cancelled capture does nothing.
        if (upload) {
            callback = new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    if (resultCode == Activity.RESULT_OK) {
                        if (fragment == null) {
                            activity.showLoading("正在上传...");
                        } else {
                            fragment.showLoading("正在上传...");
                        }
                        FileUploader.upload(captureUri, activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files files) {
                                final String cmd = "javascript:getPath('" + files.getUrl() + "')";
                                new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(cmd, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        if (fragment == null) {
                                            activity.hideLoading();
                                        } else {
                                            fragment.hideLoading();
                                        }
                                    }
                                }));
                            }

                            @Override
                            public void error(int code, String msg) {
                                ToastUtil.show(msg);
                                if (fragment == null) {
                                    activity.hideLoading();
                                } else {
                                    fragment.hideLoading();
                                }
                            }

                            @Override
                            public void finish() {
                                UploadHelper.release(this);
                            }
                        });
                    }
                }
            };
        } else {
            // Copied into an effectively final local so the lambda can use it. The page's getmvurl
            // receives the local file path, not a URI.
            String mPath = filePath;
            callback = new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();

                    if (resultCode == Activity.RESULT_OK) {
                        final String cmd = "javascript:getmvurl('" + mPath + "')";
                        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(cmd, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String value) {

                            }
                        }));
                    }
                }
            };
        }
        // The result launcher comes from the fragment when present, so the capture result returns
        // to the host that owns the page.
        if (fragment != null) {
            fragment.launchForResult(intent, callback);
        } else {
            activity.launchForResult(intent, callback);
        }

    }

    /**
     * 获取经纬度和地址
     */
    public String startLocation() {

        // A location comes only from a provider registered with LocationRouter. A missing provider
        // or a null location gives an empty string.
        LocationRouter.LocationProvider callback = LocationRouter.getInstance().getCallback();
        if (callback != null){
            CustomLocation location =  callback.getLastLocation(activity);
            if (location !=null){
                return updateWithNewLocation(activity, location.getLatitude(), location.getLongitude());
            }
        }

        return "";
    }

    /**
     * Posted through webView.post so the host's share state is changed on the UI thread.
     */
    @JavascriptInterface
    public void updateShareDesc(String desc) {
        if (activity instanceof BaseLinkActivity) {
            webView.post(() -> ((BaseLinkActivity) activity).setShareDescribe(desc));

        }

    }

    /**
     * Unlike the other setters, this calls the host directly on the bridge thread.
     */
    @JavascriptInterface
    public void updateSharePic(String pic) {
        if (activity instanceof BaseLinkActivity) {
            ((BaseLinkActivity) activity).setSharePic(pic);
        }

    }

    @JavascriptInterface
    public void updateShareUrl(String url) {
        if (activity instanceof BaseLinkActivity) {
            webView.post(() -> ((BaseLinkActivity) activity).setShareUrl(url));
        }

    }

    @JavascriptInterface
    public void updateTitle(String title) {
        if (activity instanceof BaseLinkActivity) {
            // Posted so the title change runs on the UI thread.
            webView.post(() -> ((BaseLinkActivity) activity).setTitle(title));
        }
    }

    /**
     * Builds "lat,lng,address". The address is the first geocoder match's lines for indexes from 0
     * up to getMaxAddressLineIndex, then the locality if known, each followed by a newline. With no
     * match or an IOException the address is empty, so 30.5 and 114.3 give "30.5,114.3,". The
     * geocoder call runs on the caller's thread.
     */
    public String updateWithNewLocation(Context context, double lat, double lng) {

        String latLongString = lat + "," + lng;
        String addressString = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {

            List<Address> addresses = geocoder.getFromLocation(lat,
                    lng, 1);
            StringBuilder sb = new StringBuilder();
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append("\n");

                }

                if (address.getLocality() != null) {
                    sb.append(address.getLocality()).append("\n");
                }

                addressString = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLongString + "," + addressString;
    }

    /**
     * 调用照相机或视频
     */
    @JavascriptInterface
    public void useCamera(int type) {
        // The page-facing form without upload: the local file path goes to getmvurl.
        useCamera(type, false);
    }

    /**
     * 调用照相机或视频 type 0图片 1 视频  upload 是否上传
     */
    @JavascriptInterface
    public void useCamera(int type, boolean upload) {

        // Camera permission only. mediaType and uploading are recorded just before asking, so the
        // host can read them while the request is pending.
        String[] permissions = {Manifest.permission.CAMERA};
        if (!PermissionChecker.hasPermissions(permissions, activity)) {
            this.mediaType = type;
            this.uploading = upload;
            String appName = this.activity.getPackageManager().getApplicationLabel(this.activity.getApplicationInfo()).toString();
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialogHelper = AlertDialogHelper.getInstance(activity);
                alertDialogHelper.setTitle("" + appName + "需要您的相机使用权限");
                alertDialogHelper.setMessage(appName + "需要您的相机使用权限以便您能拍照上传。拒绝或取消授权不影响使用其他服务");
                alertDialogHelper.show();
            });

            // Granted starts the capture with the original arguments. A permanent denial offers
            // the settings dialog, and any other answer shows a toast.
            ActivityResultCallback<Map<String, Boolean>> callback = result -> {
                AlertDialogHelper.getInstance(activity).dismiss();
                if (PermissionChecker.hasPermissions(permissions, activity)) {
                    startCamera(type, upload);
                } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings("" + appName + "需要您的相机使用权限以便您能拍照上传。拒绝或取消授权不影响使用其他服务");
                } else {
                    ToastUtil.show("已取消使用相机");
                }
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, callback);
            } else {
                activity.requestPermissionsWithCallback(permissions, callback);
            }
        } else {
            // Permission is already held, so the camera launches at once and mediaType and
            // uploading stay unchanged.
            startCamera(type, upload);
        }


    }

    /**
     * Posted to the main looper because it builds and shows a popup. The fragment's activity hosts
     * the popup when a fragment is attached.
     */
    @JavascriptInterface
    public void useMapApp(final String dizhi) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    showMap(fragment.getActivity(), dizhi);
                } else {
                    showMap(activity, dizhi);
                }
            }
        });
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and clears the field. As a result, every
     * later initInputTextMsgDialog builds a new dialog.
     */
    private void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    /**
     * setDownload records the pending URL and name first, so startDownload, whether it runs now or
     * after the permission answer, knows what to fetch. When DownloadPermissions.hasPermission is
     * false, this method only records the download and starts nothing itself.
     */
    @JavascriptInterface
    public void downFile(String url, String fileName, boolean downFinishJump) {
        webView.setDownload(url, fileName, downFinishJump);
        if (DownloadPermissions.hasPermission(activity)) {
            String[] permissions = DownloadPermissions.getDownloadPermission();
            // An empty permission list counts as granted and goes straight to the download.
            if (permissions.length > 0 && !PermissionChecker.hasPermissions(permissions, activity)) {
                String appName = this.activity.getPackageManager().getApplicationLabel(this.activity.getApplicationInfo()).toString();
                new Handler(Looper.getMainLooper()).post(() -> {
                    AlertDialogHelper alertDialogHelper = AlertDialogHelper.getInstance(activity);
                    alertDialogHelper.setTitle("" + appName + "需要使用文件读写权限");
                    alertDialogHelper.setMessage("" + appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                    alertDialogHelper.show();
                });

                // Granted starts the download into the public Downloads directory. A permanent
                // denial offers settings, and any other answer shows a cancelled toast.
                ActivityResultCallback<Map<String, Boolean>> callback = result -> {
                    AlertDialogHelper.getInstance(activity).dismiss();
                    if (PermissionChecker.hasPermissions(permissions, activity)) {
                        // 下载
                        webView.startDownload(Environment.DIRECTORY_DOWNLOADS);

                    } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {

                        showSettings("" + appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                    } else {
                        ToastUtil.show("下载已取消");
                    }
                };

                if (fragment != null) {
                    fragment.requestPermissionsWithCallback(permissions, callback);
                } else {
                    activity.requestPermissionsWithCallback(permissions, callback);
                }
            } else {
                // 下载
                webView.startDownload(Environment.DIRECTORY_DOWNLOADS);

            }


        }

    }


    /**
     * 扫码页面打开扫码页面用的,是否需要扫码成功后的结果是否返回数据
     */
    @JavascriptInterface
    public void scan(boolean needBack) {

        // Stored before the scan screen opens, so the host can check isScanOpen when the scan
        // ends. The fragment host is preferred over the activity.
        scanOpen = needBack;
        if (fragment instanceof BaseLinkFragment) {
            ((BaseLinkFragment) fragment).startScan();
        } else if (activity instanceof BaseLinkActivity) {

            ((BaseLinkActivity) activity).startScanner();
        }
    }


    /**
     * Runs on the UI thread via webView.post. Because dismissInputDialog always clears the field
     * first, the null branch below always builds a fresh dialog, and its send listener forwards
     * text to inputBack. Example: showInput("", "hint", 20, 3) gives an empty password field
     * limited to 20 characters.
     */
    private void initInputTextMsgDialog(final String text, final String hint, final int maxNumber, final int inputType, final String keyListen) {

        webView.post(() -> {
            dismissInputDialog();
            if (inputDialog == null) {
                inputDialog = new InputTextMsgDialog(activity, R.style.asdk_dialog_center);
                inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void dismiss(String msg) {

                    }

                    @Override
                    public void onTextSend(String msg) {
                        inputBack(msg);
                    }
                });

                inputDialog.setConfirmText("确定");
            }
            inputDialog.setMaxNumber(maxNumber);

            // Type 1 sets a custom key listener built from keyListen. Types 2 and 3 give a number
            // and a password field, and any other value gives plain text.
            if (inputType != 1) {
                if (inputType == 2) {
                    inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (inputType == 3) {
                    inputDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            } else {
                //自定义,有需要设置方式
                inputDialog.setKeyListener(keyListen);
            }
            // Empty or null hint and text are skipped, so the dialog keeps its defaults.
            if (!TextUtils.isEmpty(hint)) {
                inputDialog.setHint(hint);
            }
            if (!TextUtils.isEmpty(text)) {
                inputDialog.setText(text);
            }
            showInputTextMsgDialog();

        });
    }

    /**
     * A NameNotFoundException means the package is not installed and gives false; a found package
     * gives true.
     */
    private boolean isInstalled(String packagename) {
        PackageInfo packageInfo;
        PackageManager pm = activity.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (packageInfo == null) {
            return false;
        }

        return true;

    }

    /**
     * Tells the page that logout finished by calling its logoutBack with no arguments on the main
     * looper.
     */
    private void logoutCallback() {
        final String cmd = "javascript:logoutBack()";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(cmd, value -> {
                });
            }
        });
    }

    /**
     * A missing url falls back to the host's share URL, or to the WebView's current URL for other
     * hosts. A missing image and the description are filled only from a BaseLinkActivity.
     */
    private void share(String title, String url, String image) {
        if (url == null) {

            if (activity instanceof BaseLinkActivity) {
                url = ((BaseLinkActivity) activity).getShareUrl();
            } else {
                url = webView.getUrl();
            }
        }
        if (image == null) {

            if (activity instanceof BaseLinkActivity) {

                image = ((BaseLinkActivity) activity).getSharePic();
            }
        }
        String title1 = title;
        String describe = activity instanceof BaseLinkActivity ? ((BaseLinkActivity) activity).getShareDescribe() : null;

        sharePopup = new SharePopupWindow(activity, true, false);
        // The item with index 4 reloads the page; every item click closes the popup.
        sharePopup.setItemClickListener((index, pos) -> {
            if (index == 4) {
                webView.reload();
            }
            sharePopup.dismiss();
        });
        sharePopup.setShareData(title1, url, describe, image);
        sharePopup.show(activity.getWindow());
    }

    /**
     * Shown via webView.post so the dialog opens after the current UI work finishes.
     */
    private void showInputTextMsgDialog() {
        if (inputDialog != null) {
            webView.post(() -> inputDialog.show());
        }
    }

    /**
     * Dims the host window to alpha 0.6 while the chooser is open and restores 1 when it is
     * dismissed.
     */
    private void showMap(Activity context, String address) {
        List<String> list = new ArrayList<>();
        list.add("百度地图");
        list.add("高德地图");

        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.6f;
        context.getWindow().setAttributes(params);
        mapPopup = new MapPopupWindow(context, list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapPopup.setOutsideTouchable(true);
        mapPopup.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mapPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        // Items are matched by their label. Each checks its app package and then launches that
        // app's URI scheme with the address appended as given. A missing app shows a toast
        // instead, and any click closes the popup.
        mapPopup.setItemClickListener(position -> {
            if ("百度地图".equals(list.get(position))) {
                if (isInstalled("com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address=" +
                            address));
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装百度地图客户端");
                }
            } else if ("高德地图".equals(list.get(position))) {
                if (isInstalled("com.autonavi.minimap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword=" + address +
                            "&style=2"));
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装高德地图客户端");
                }
            }
            mapPopup.dismiss();
        });
    }

    // 转义为可放入JS单引号字符串中的内容
    private static String escapeJs(String value) {
        // A null value stays null. Backslashes are doubled first so the backslashes added for
        // quotes and newlines are not doubled again: a'b\c becomes a\'b\\c.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


}
