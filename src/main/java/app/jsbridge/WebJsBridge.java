/*
 * Exposes native features to pages in a WebView: page scripts call the @JavascriptInterface
 * methods here to navigate, ask for runtime permissions, manage calendar events, upload videos and
 * get locations. Results go back by evaluating global page functions such as setToken,
 * existCalendar, getAmap, receiveVideo, getpushStatus and endPatrol on the main looper. Most
 * permission flows follow one pattern: an explanation dialog, a request through the fragment if
 * there is one and otherwise the activity, then either continuing, offering settings, or reporting
 * a failure. Values needed across these asynchronous steps are kept in instance fields, which are
 * set before a request and read in its callback: calendar key and text, phone, video URI, uploaded
 * file id and patrol id. A video upload ends in a 3-second status poll, which stops when the file
 * reaches status 2 or an error occurs.
 */
package app.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import update.AppUpdater;

import patrol.PatrolTaskRunner;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.selveno.bdviews.dialog.DBCUnCompleteDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.util2.IntentHelper;
import app.util2.CalendarHelper;

import app.share.weibo.WeiboShare;
import app.push.PrivacyPrefs;
import app.settings.PushSwitchUtil;
import app.toast.ToastUtil;

import wechat.WxLoginRequest;
import wechat.WxProgramOpener;
import wechat.ShareHelper;

import app.file.FileUtil;

import upload.FileUploader;
import upload.UploadHelper;

import router.ChartRouter;
import router.ConferenceRouter;
import router.LocationGridRouter;
import navigation.AppNavigator;
import bridge.LocationRouter;
import router.PdfRouter;
import router.MessageRouter;
import router.MeetingRouter;

import app.session.LoginManager;

import log.Logger;

import permission.ExternalStorageChecker;
import permission.PermissionChecker;

import dialog.AlertDialogHelper;

public class WebJsBridge extends BaseJsBridge {

    /**
     * The calendar fields are written by the entry methods before any permission prompt. This lets
     * addCalendar, deleteCalendar and existCalendar read them when the permission result arrives
     * later. A second call made before that result overwrites them.
     */
    public String calendarKey;

    public String eventTitle;
    public String eventNote;
    public long eventTime;
    public String phone;
    /**
     * Passed to the location provider in locationAmap as the caller's name.
     */
    public final String jsInterfaceName = "JSMethods";
    /**
     * 页面返回后是否刷新
     */
    public boolean backReload = false;

    /**
     * Set by startBackgroundLocation. startLocationService does nothing while it is null or empty.
     */
    public String patrolId;
    /**
     * 录像保存位置
     */
    public Uri videoUri;
    /**
     * token是否变化（页面取过token后为false）
     */
    public boolean tokenChanged;

    /**
     * Created by pollRunnable on its first run, then reused for every later query.
     */
    public PatrolTaskRunner patrolTask;
    /**
     * Identify the uploaded file for the status poll. Each upload success callback sets them just
     * before it schedules pollRunnable.
     */
    public String fileId;
    public String fileDivcol;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the bridge. It
     * schedules and cancels pollRunnable.
     */
    public final Handler handler = new Handler();
    public MyAlertDialog loadingDialog;

    /**
     * 3,600,000 ms is one hour. startBackgroundLocation replaces it with the page's first argument
     * times 1000.
     */
    public long intervalMillis = 3600000;
    public long locationCount = -1;

    /**
     * Every 3000 ms asks patrolTask for the status of fileId/fileDivcol. Removing its own pending
     * copies before re-posting keeps several chains from stacking up. The loop ends when the host
     * is finishing or the fragment is detached, when a query reports an error, or when status 2
     * hands the file's old URL to the page's receiveVideo.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (patrolTask == null) {
                // The callback target is the fragment when present, otherwise the activity.
                patrolTask = new PatrolTaskRunner(activity, fragment == null ? activity : fragment, new PatrolTaskRunner.PatrolCallback() {
                    @Override
                    public void success(Files file) {
                        Logger.log(file.getOldUrl());
                        // Only status 2 ends the poll successfully. Any other status leaves the
                        // next scheduled query in place.
                        if (file.getStatus() == 2) {
                            // 构建JS代码，注意字符串需要用引号包围
                            final String jsCode = "javascript:receiveVideo('" + file.getOldUrl() + "')";
                            // 在主线程中执行
                            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
                            // Cancels the run that was queued at the end of run(), which stops the
                            // poll.
                            handler.removeCallbacks(pollRunnable);
                        }
                    }

                    @Override
                    public void error(int code, String message) {
                        handler.removeCallbacks(pollRunnable);
                    }

                    @Override
                    public void finish() {
                        // Hides the loading indicator shown when the upload began. Upload success
                        // does not hide it, so it stays visible through the poll until a query
                        // finishes.
                        if (fragment == null) {
                            activity.hideLoading();
                        } else {
                            fragment.hideLoading();
                        }
                    }
                });
            }
            handler.removeCallbacks(this);
            // Runs after the removal above, so returning here leaves nothing scheduled and the
            // poll dies with its host.
            if (activity.isFinishing() || (fragment != null && !fragment.isAdded())) return;
            patrolTask.query(fileId, fileDivcol);
            handler.postDelayed(this, 3000);
        }
    };

    public WebJsBridge(BaseActivity activity, MyWebView webView, BaseFragment fragment) {
        super(activity, webView, fragment);
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the stored token to the caller and also pushes it to the page's setToken.
        // tokenChanged is cleared each time the page reads it.
        ConnectorDataUtil.init(activity);
        String token = ConnectorDataUtil.getToken(activity);
        tokenChanged = false;
        setToken(token);
        return token;

    }

    /**
     * 将token回传给页面
     */
    public void setToken(String token) {
        // The token sits inside single quotes, so the value abc becomes setToken('abc') and
        // arrives as a string.
        ConnectorDataUtil.init(activity);
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:setToken('" + token + "')";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        AppNavigator.logout(activity);
    }

    /**
     * 首页搜索页面跳转
     */
    @JavascriptInterface
    public void searchPage() {
        AppNavigator.openSearch(activity);
    }


    /**
     * 跳转到h5页面
     *
     * @param url     页面URL
     */
    @JavascriptInterface
    public void openLink(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) return;
        AppNavigator.openUrl(url, activity);
    }

    /**
     * 跳转到h5页面
     * 页面返回后h5是否刷新
     */
    @JavascriptInterface
    public void openLinkAndBackReload(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Stays true until setBackReload clears it; isBackReload exposes it.
        backReload = true;
        AppNavigator.openUrl(url, activity);
    }


    /**
     * 添加预约
     */
    @JavascriptInterface
    public void addCalendarEvent(String key, String title, String note, long noticeTime) {
        // Stored before the permission check because addCalendar may run later from the permission
        // callback.
        calendarKey = key;
        eventTitle = title;
        eventNote = note;
        eventTime = noticeTime;

        String[] permissions;
        permissions = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        // With both read and write calendar permission the event is added at once. Otherwise an
        // explanation dialog is shown and the result callback continues the flow.
        if (PermissionChecker.hasPermissions(permissions, activity)) {
            addCalendar();
        } else {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            String message = appName + "需申请修改日历权限以便您能添加预约。拒绝或取消授权不影响使用其他服务";
            // Posted to the main looper because this entry point runs on the WebView's background
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                alertDialog.setTitle(appName + "需要修改日历权限");
                alertDialog.setMessage(message);
                alertDialog.show();
            });
            // Granted adds the event, and permanently denied opens the settings prompt with the
            // same text. A plain denial sends nothing back to the page.
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> AlertDialogHelper.getInstance(activity).dismiss());
                if (PermissionChecker.hasPermissions(permissions, activity)) {
                    addCalendar();
                } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings(appName + "需申请修改日历权限以便您能添加预约。拒绝或取消授权不影响使用其他服务");
                }
            };
            // The request goes through the fragment when one hosts the page, otherwise through the
            // activity, and the callback is delivered through the same object.
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        }
    }


    /**
     * 添加预约
     */
    public void addCalendar() {
        // Start and end are both eventTime, so the event has zero length, and a return of 0 means
        // success. Success reports through existCalendar(true), which queries the calendar again
        // instead of assuming the event is there.
        if (CalendarHelper.addEvent(activity, eventTitle, eventNote, eventTime, eventTime, 0, calendarKey) == 0) {
            ToastUtil.show("添加成功");
            existCalendar(true);
        } else {
            ToastUtil.show("添加失败");
            existCalendar(false);
        }
    }

    /**
     * 取消预约
     */
    @JavascriptInterface
    public void deleteCalendarEvent(String key) {
        calendarKey = key;
        String[] permissions;
        permissions = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        // Same prompt-and-request flow as addCalendarEvent, needing both read and write
        // permission. A plain denial sends nothing back.
        if (PermissionChecker.hasPermissions(permissions, activity)) {
            deleteCalendar();
        } else {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            String message = appName + "需申请修改日历权限以便您能删除预约。拒绝或取消授权不影响使用其他服务";
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                alertDialog.setTitle(appName + "需要申请修改日历权限");
                alertDialog.setMessage(message);
                alertDialog.show();
            });
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> AlertDialogHelper.getInstance(activity).dismiss());
                if (PermissionChecker.hasPermissions(permissions, activity)) {
                    deleteCalendar();
                } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings(appName + "需申请修改日历权限以便您能删除预约。拒绝或取消授权不影响使用其他服务");
                }
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        }
    }

    /**
     * 取消预约
     */
    public void deleteCalendar() {
        // Return code 0 (deleted) and code 1 (not found) both tell the page false without a query.
        // Any other code goes through existCalendar(true), which queries again so the page sees
        // the calendar's real state.
        int code = CalendarHelper.deleteEvent(activity, calendarKey);
        if (code == 0) {
            ToastUtil.show("删除成功");
            existCalendar(false);
        } else if (code == 1) {
            ToastUtil.show("没有找到该日程");
            existCalendar(false);
        } else {
            ToastUtil.show("删除失败");
            existCalendar(true);
        }
    }

    /**
     * 判断在日历中是否存在key
     *
     * @param key 标识
     */
    @JavascriptInterface
    public void existCalendarEvent(String key) {
        calendarKey = key;
        String[] permissions;
        permissions = new String[]{
                Manifest.permission.READ_CALENDAR,
        };
        // Reading is enough to look the key up, so only READ_CALENDAR is asked for.
        if (PermissionChecker.hasPermissions(permissions, activity)) {
            existCalendar(true);
        } else {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            String message = appName + "需申请读取日历权限以便您能确定当前预约状态。拒绝或取消授权不影响使用其他服务";
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                alertDialog.setTitle(appName + "需要读取日历权限");
                alertDialog.setMessage(message);
                alertDialog.show();
            });
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> AlertDialogHelper.getInstance(activity).dismiss());
                // If permission is still missing, the page receives existCalendar(false). It gets
                // a reply whether or not the user granted access.
                boolean exist = PermissionChecker.hasPermissions(permissions, activity);
                existCalendar(exist);
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        }
    }

    /**
     * 判断日历中是否存在key
     */
    public void existCalendar(boolean existPermission) {
        // Without permission it reports false without touching the calendar; with permission
        // hasEvent decides. The boolean is inserted unquoted, for example existCalendar(true).
        boolean exist = false;
        if (existPermission) {
            exist = CalendarHelper.hasEvent(activity, calendarKey);
        }
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:existCalendar(" + exist + ")";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    /**
     * 设置视频上传后续操作
     * type=1为录像 否则选取本地文件
     */
    @JavascriptInterface
    public void showBottomSheet() {
        Logger.log("----------------------------------");
        // webView.post moves the sheet onto the UI thread. The chosen item is matched by its
        // label: the upload entry (index 0) leads to type 2, storage access and the file picker;
        // the shoot entry (index 1) leads to type 1, the camera and recording.
        webView.post(() -> {
            List<String> data = new ArrayList<>();
            data.add("上传");
            data.add("拍摄");
            BottomSelectWidowButtonStyle bottomDialog = new BottomSelectWidowButtonStyle(activity, data);
            bottomDialog.setItemClickListener(index -> {
                if ("上传".equals(data.get(index))) {
                    checkVideoPermission(2);
                } else if ("拍摄".equals(data.get(index))) {
                    checkVideoPermission(1);
                }
                bottomDialog.dismiss();
            });
            bottomDialog.show();
        });
    }

    /**
     * 录像
     */
    public void startRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The recording goes to the app-specific movies directory under a millisecond timestamp
        // name, <millis>.mp4, so consecutive recordings get separate files.
        String absolutePath = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + System.currentTimeMillis() + ".mp4";
        File exportFile = new File(absolutePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".provider", exportFile);
        } else videoUri = Uri.fromFile(exportFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        // videoUri is a field so this callback, which runs after the camera returns, reads the URI
        // the camera wrote to.
        ActivityResultCallback<androidx.activity.result.ActivityResult> back = result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Oversized files stop here with a toast, before any loading indicator is shown.
                boolean tmpVideo = FileUtil.isOverSizeLimit(activity, videoUri);
                if (tmpVideo) {
                    ToastUtil.show("最大限制上传200M的视频");
                    return;
                }
                if (fragment == null) activity.showLoading("正在上传...");
                else fragment.showLoading("正在上传...");
                // Success does not hide the loading indicator: it stores the file's id and divcol
                // and starts the status poll 3 s later, and the poll's finish hides the indicator.
                // An error toasts and hides it directly. finish hands this callback to
                // UploadHelper.release.
                FileUploader.upload(videoUri, activity, new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files data) {
                        fileId = data.getId();
                        fileDivcol = data.getDivcol();
                        handler.postDelayed(pollRunnable, 3000);
                    }

                    @Override
                    public void error(int code, String message) {
                        ToastUtil.show(message);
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
        };
        if (fragment != null) {
            fragment.launchForResult(intent, back);
        } else {
            activity.launchForResult(intent, back);
        }
    }

    /**
     * 打开相册，上传视频
     */
    public void openVideoChoose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        // Only the intent's single data string is read, so the result is at most one URI.
        ActivityResultCallback<androidx.activity.result.ActivityResult> back = result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            Uri[] results = null;
            // A cancelled picker or a missing data string leaves results null, and the callback
            // then does nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            if (results != null) {
                boolean tmpVideo = FileUtil.isOverSizeLimit(activity, results[0]);
                if (tmpVideo) {
                    ToastUtil.show("最大限制上传200M的视频");
                    return;
                }
                if (fragment == null) activity.showLoading("正在上传...");
                else fragment.showLoading("正在上传...");
                // Above API 29 the content URI itself is uploaded. On 29 and below it is first
                // turned into a File.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    FileUploader.upload(results[0], activity, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files data) {
                            fileId = data.getId();
                            fileDivcol = data.getDivcol();
                            handler.postDelayed(pollRunnable, 3000);
                        }

                        @Override
                        public void error(int code, String message) {
                            ToastUtil.show(message);
                            if (fragment == null) activity.hideLoading(); else fragment.hideLoading();
                        }

                        @Override
                        public void finish() {
                            UploadHelper.release(this);
                        }
                    });
                } else {
                    File fileA = FileUtil.getFileFromUri(results[0], activity);
                    // If the URI cannot be turned into a file, nothing is uploaded and the loading
                    // indicator shown above is hidden again.
                    if (fileA != null)
                        FileUploader.upload(fileA, activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files data) {
                                fileId = data.getId();
                                fileDivcol = data.getDivcol();
                                handler.postDelayed(pollRunnable, 3000);
                            }

                            @Override
                            public void error(int code, String message) {
                                ToastUtil.show(message);
                                if (fragment == null) activity.hideLoading(); else fragment.hideLoading();
                            }

                            @Override
                            public void finish() {
                                UploadHelper.release(this);
                            }
                        });
                    else if (fragment == null) activity.hideLoading(); else fragment.hideLoading();

                }
            }
        };
        if (fragment != null) {
            fragment.launchForResult(intent, back);
        } else {
            activity.launchForResult(intent, back);
        }
    }

    /**
     * 根据类型申请权限后录像或选取文件
     *
     * @param type 1是录制视频，2是选取本地文件
     */
    private void checkVideoPermission(int type) {
        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
        String[] permissions;
        String message;
        // The permission set depends on type and API level. Type 1 asks for CAMERA. Type 2 asks
        // for READ_MEDIA_VIDEO plus READ_MEDIA_VISUAL_USER_SELECTED on API 34+, READ_MEDIA_VIDEO
        // alone on API 33, and READ_EXTERNAL_STORAGE below that.
        if (type == 1) {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
            message = appName + "需申请摄像头权限以便您能通过录像完成表单填写。拒绝或取消授权不影响使用其他服务";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            };
            message = appName + "需申请存储权限以便您能通过上传本地文件完成表单填写。拒绝或取消授权不影响使用其他服务";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO
            };
            message = appName + "需申请存储权限以便您能通过上传本地文件完成表单填写。拒绝或取消授权不影响使用其他服务";
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            message = appName + "需申请存储权限以便您能通过上传本地文件完成表单填写。拒绝或取消授权不影响使用其他服务";
        }
        // Below API 29, when ExternalStorageChecker reports not allowed, a dialog offers the app
        // details settings page. It does not block: the permission check below still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !ExternalStorageChecker.isAllowed(activity)) {
            new MyAlertDialog.AlertBuilder(activity).setTitle("提示")
                    .setMessage("为了保证您可以正常打开摄像头以及读取文件，请将后台弹出界面权限设置为始终允许")
                    .setPositiveButton("去设置", view -> {
                        Intent localIntent = new Intent();
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        if (fragment == null) {
                            activity.startActivity(localIntent);
                        } else fragment.startActivity(localIntent);
                    }).setNegativeButton("取消", view -> {
                    }).create().show();
        }
        // Nothing is posted to the main looper here, because the bottom sheet click that calls
        // this already runs on the UI thread.
        if (!PermissionChecker.hasPermissions(permissions, activity)) {
            AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
            alertDialog.setTitle(appName + "需要申请权限");
            alertDialog.setMessage(message);
            alertDialog.show();
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> AlertDialogHelper.getInstance(activity).dismiss());
                // Type 2 also proceeds when only READ_MEDIA_VISUAL_USER_SELECTED is granted,
                // meaning the user allowed access to selected media only. That permission exists
                // from API 34; on older versions checkSelfPermission reports it as not granted.
                if (PermissionChecker.hasPermissions(permissions, activity)
                        || (type == 2 && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)) {
                    //有需要某一个权限通过即可
                    if (type == 1) {
                        startRecord();
                    } else openVideoChoose();
                } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings(message);
                }
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        } else {
            if (type == 1) {
                startRecord();
            } else openVideoChoose();
        }
    }

    /**
     * 跳转到视频页面
     */
    @JavascriptInterface
    public void openVideo(String url) {
        AppNavigator.openVideo(activity, url);
    }

    /**
     * 跳转到设置列表
     */
    @JavascriptInterface
    public void openMySetting() {
        AppNavigator.openMySetting(activity);
    }

    /**
     * 跳转到账户设置
     */
    @JavascriptInterface
    public void accountPage() {
        AppNavigator.openAccountPage(activity);
    }

    /**
     * 跳转到消息设置 未加
     */
    @JavascriptInterface
    public void messagePage() {
        AppNavigator.openMessagePage(activity);
    }

    /**
     * 跳转到用户信息修改页
     */
    @JavascriptInterface
    public void openUserInfoEdit() {
        AppNavigator.openUserInfoEdit(activity);
    }

    /**
     * 跳转到电话修改页
     */
    @JavascriptInterface
    public void openPhoneEdit() {
        AppNavigator.openPhoneEdit(activity);
    }

    /**
     * 跳转到密码修改页
     */
    @JavascriptInterface
    public void openPassEdit() {
        AppNavigator.openPassEdit(activity);
    }

    @JavascriptInterface
    public void callWXLogin() {
        new WxLoginRequest(activity).login();
    }

    /**
     * 打开微信小程序
     */
    @JavascriptInterface
    public void openWXProgram(String wxid, String path) {
        ConnectorDataUtil.init(activity);
        // An empty id is ignored, and nothing is opened.
        if (TextUtils.isEmpty(wxid)) return;
        WxProgramOpener bridge = new WxProgramOpener(activity);
        bridge.open(wxid, path);
    }

    /**
     * 检测更新
     */
    @JavascriptInterface
    public void checkUpdate() {
        // Registers the toast saying the app is up to date as the updater's callback before the
        // check starts.
        AppUpdater.setCalllBack(() -> ToastUtil.show("当前已是最新版本"));
        AppUpdater.checkUpdate(activity, true);
    }

    /**
     * 跳转到系统设置页
     */
    @JavascriptInterface
    public void goSystemSetting() {
        IntentHelper.openAppSettings(activity, fragment);
    }

    /**
     * 私信主页
     */
    @JavascriptInterface
    public void jumpToMessageList() {
        MessageRouter.getInstance().getCallback();
    }

    /**
     * 分享面板
     */
    @JavascriptInterface
    public void share(int type, String title, String desc, String url, String imgUrl) {
        ShareHelper.getInstance(activity).share(type, title, desc, url, imgUrl);
    }

    /**
     * 微博分享
     */
    @JavascriptInterface
    public void shareWb(String title, String desc, String url, String imgUrl) {
        WeiboShare.getInstance(activity).share(activity, title, url, desc, imgUrl);
    }

    /**
     * 打开图表页面
     */
    @JavascriptInterface
    public void openChart(String id, int back) {
        ChartRouter.getInstance().getCallback();
    }

    /**
     * 跳转到系统设置界面
     */
    @JavascriptInterface
    public void openSetting() {
        // Whatever result the settings screen returns, getLocationAmap runs again so the page
        // receives a fresh location or failure code.
        if (fragment == null) {
            activity.launchForResult(IntentHelper.getAppSettingsIntent(activity), result -> getLocationAmap());
        } else {
            fragment.launchForResult(IntentHelper.getAppSettingsIntent(activity), result -> getLocationAmap());
        }

    }

    /**
     * 跳转到GPS设置界面
     */
    @JavascriptInterface
    public void openGPSSetting() {
        // Same as openSetting, but for the GPS settings screen: location is requested again after
        // it returns.
        if (fragment == null) {
            activity.launchForResult(IntentHelper.getGPSIntent(), result -> {
                getLocationAmap();
            });
        } else {
            fragment.launchForResult(IntentHelper.getGPSIntent(), result -> {
                getLocationAmap();
            });
        }
    }

    /**
     * 进入圈子主页
     */
    @JavascriptInterface
    public void openCircleMain(int id) {
        AppNavigator.openCircleMain(activity, id);
    }

    /**
     * 打开文章界面
     */
    @JavascriptInterface
    public void openArticle(String title, String artCode, int type) {
        AppNavigator.openArticle(title, artCode, activity);
    }

    /**
     * 申请位置权限后启动定位
     */
    @JavascriptInterface
    public void amapLocation() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        };
        // Needs all three location permissions before startAmap runs.
        if (!PermissionChecker.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            String message = appName + "需申请位置权限以便您能通过定位完成打卡或表单填写。拒绝或取消授权不影响使用其他服务";
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                alertDialog.setTitle(appName + "需要申请位置权限");
                alertDialog.setMessage(message);
                alertDialog.show();
            });
            // Granted starts location and returns. Otherwise the user gets the settings prompt
            // (permanently denied) or a cancel toast, and the page is told endPatrol(true).
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> AlertDialogHelper.getInstance(activity).dismiss());
                if (PermissionChecker.hasPermissions(permissions, activity)) {
                    startAmap();
                    return;
                }
                if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings(message);
                } else {
                    ToastUtil.show("已取消申请位置权限");
                }
                stopLocBack(true);
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        } else {
            startAmap();
        }
    }

    /**
     * 启动定位 并返回位置信息
     */
    @JavascriptInterface
    public void getLocationAmap() {
        // The codes sent through getAmap in both lat and lng are: -3 when the privacy agreement
        // has not been accepted or GPS is off, -2 when location permission is refused, and -1 when
        // the provider reports an error. A success sends real coordinates.
        if (!PrivacyPrefs.isAgreed(activity)) {
            locationAmapBack(-3, -3, null, null);
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                };
            if (!PermissionChecker.hasPermissions(permissions, activity)) {
                String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                String message = appName + "需申请定位权限以便您能通过定位来完成打卡或表单填写。拒绝或取消授权不影响使用其他服务";
                new Handler(Looper.getMainLooper()).post(() -> {
                    AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                    alertDialog.setTitle(appName + "需要申请定位权限");
                    alertDialog.setMessage(message);
                    alertDialog.show();
                });
                ActivityResultCallback<Map<String, Boolean>> back = map -> {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        AlertDialogHelper.getInstance(activity).dismiss();
                    });
                    // isAllTrue becomes true if any one permission was granted. For example,
                    // coarse granted with fine denied still proceeds to the GPS check.
                    Boolean isAllTrue = false;
                    for (String key : map.keySet()) {
                        if (Boolean.TRUE.equals(map.get(key))) isAllTrue = true;
                    }
                    if (isAllTrue) {
                        checkGpsService();
                    } else {
                        if (PermissionChecker.isPermanentlyDenied(permissions, activity))
                            showSettings(message);
                        else ToastUtil.show("已取消申请位置权限");
                        locationAmapBack(-2, -2, null, null);
                    }
                };
                if (fragment != null) {
                    fragment.requestPermissionsWithCallback(permissions, back);
                } else activity.requestPermissionsWithCallback(permissions, back);
            } else {
                checkGpsService();
            }
        }
    }

    public void checkGpsService() {
        // GPS off is reported with the same -3 code as a missing privacy agreement.
        if (IntentHelper.isGpsEnabled(activity)) {
            locationAmap();
        } else locationAmapBack(-3, -3, null, null);
    }

    public void locationAmap() {
        // With no location provider registered in LocationRouter, nothing is sent to the page. The
        // address is the country, province, city, district, street and street number joined with
        // no separator, passed as address; the POI name goes as point.
        LocationRouter.LocationProvider callback = LocationRouter.getInstance().getCallback();
        if (callback != null) {
            callback.requestLocation(activity, jsInterfaceName, new LocationRouter.LocationListener() {
                @Override
                public void success(CustomLocation locationresult) {
                    String poi = locationresult.getCountry() + locationresult.getProvince() + locationresult.getCity() + locationresult.getDistrict() + locationresult.getStreet() + locationresult.getStreetNumber();
                    locationAmapBack(locationresult.getLatitude(), locationresult.getLongitude(), poi, locationresult.getPoiName());
                }

                @Override
                public void error() {
                    locationAmapBack(-1, -1, null, null);
                }
            });
        }
    }

    /**
     * 定位结果回调
     */
    public void locationAmapBack(double lat, double lng, String paramsString, String nameString) {
        // In org.json, putting a null value removes the key, so failure replies carry only lat and
        // lng. The object is added unquoted, so the page's getAmap receives an object, not a
        // string.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("address", paramsString);
            jsonObject.put("point", nameString);
        } catch (JSONException ignored) {
        }
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:getAmap(" + jsonObject + ")";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    /**
     * 地址回传给页面
     */
    private void amapBack(String address) {
        ConnectorDataUtil.init(activity);
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:getaddress('" + address + "')";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    /**
     * 检测位置服务是否在运行
     *
     */
    @JavascriptInterface
    public boolean checkLocationRunning() {
        LocationGridRouter.getInstance().getGridCallback();
        return false;
    }

    /**
     * 手动刷新一次
     */
    @JavascriptInterface
    public void checkLocationSend() {
        ConnectorDataUtil.init(activity);
        LocationGridRouter.getInstance().getGridCallback();
    }

    /**
     * 开启后台定位
     */
    @JavascriptInterface
    public boolean startBackgroundLocation(String hourms, String cishu, String id) {
        ConnectorDataUtil.init(activity);
        if (!PrivacyPrefs.isAgreed(activity)) return false;
        try {
            // hourms is parsed as a whole number and multiplied by 1000, so "3600" gives 3,600,000
            // ms. A non-numeric or null value returns false. intervalMillis is assigned before
            // cishu is parsed, so a bad cishu still leaves the new interval in place.
            intervalMillis = (Long.parseLong(hourms)) * 1000;
            locationCount = Long.parseLong(cishu);
        } catch (Exception ignored) {
            return false;
        }
        this.patrolId = id;
        LocationGridRouter.getInstance().getGridCallback();
        String[] permissions;
        // ACCESS_BACKGROUND_LOCATION is requested together with the foreground permissions only on
        // API 29. On other versions only foreground permissions are asked for here, and background
        // access is checked in checkBackPermission.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            };
        }
        if (!PermissionChecker.hasPermissions(permissions, activity)) {
            String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            String message = appName + "需申请位置权限以便您能通过定位完成定位打卡。拒绝或取消授权不影响使用其他服务";
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                alertDialog.setTitle(appName + "需要申请位置权限");
                alertDialog.setMessage(message);
                alertDialog.show();
            });
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    AlertDialogHelper.getInstance(activity).dismiss();
                });
                boolean suc = true;
                // The request fails only on an explicit FALSE for a permission other than
                // background location. A refused background permission is tolerated, and a key
                // missing from the map yields null and is not counted as refused.
                for (String key : permissions) {
                    if (Boolean.FALSE.equals(map.get(key))) {
                        if (!Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(key)) {
                            suc = false;
                            if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                                showSettings(message);
                            } else {
                                ToastUtil.show("已取消申请位置权限");
                            }
                            break;
                        }
                    }
                }

                // Success continues to checkBackPermission; failure tells the page
                // endPatrol(true).
                if (suc) checkBackPermission();
                else stopLocBack(true);
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        } else {
            checkBackPermission();
        }
        // True only means the request was accepted. The permission outcome arrives later, through
        // the callbacks and page functions.
        return true;
    }

    public void checkBackPermission() {
        // Checks the foreground permissions again. Without them a dialog offers app settings and
        // no service starts. From API 29, a missing background permission shows a dialog whose
        // Cancel button still starts the service. Below 29 there is no separate background
        // permission, so the service starts directly.
        if (!PermissionChecker.hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, activity)) {
            new MyAlertDialog.AlertBuilder(activity).setTitle("提示").setMessage("未能获取位置权限，无法开始巡查")
                    .setPositiveButton("去设置", view -> IntentHelper.openAppSettings(activity, null))
                    .setNegativeButton("取消", view -> {
                    }).create().show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (PermissionChecker.hasPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, activity))
                    startLocationService();
                else {
                    new MyAlertDialog.AlertBuilder(activity).setTitle("提示").setMessage("为了保证在息屏状态下正常获得您的位置，请将定位权限设置为始终允许")
                            .setPositiveButton("去设置", view -> IntentHelper.openAppSettings(activity, null))
                            .setNegativeButton("取消", view -> startLocationService()).create().show();
                }
            } else startLocationService();
        }
    }

    public void startLocationService() {
        ConnectorDataUtil.init(activity);
        // Nothing happens, not even the notice, unless startBackgroundLocation stored a non-empty
        // patrolId.
        if (!TextUtils.isEmpty(patrolId)) {
            LocationGridRouter.getInstance().getGridCallback();
            //未选择不再提示时弹出巡查提示
            if (isLocationNotice()) {
                // The negative button stores notice=false in the jsLocation preferences.
                // isLocationNotice reads that value, so the notice does not appear again.
                new MyAlertDialog.AlertBuilder(activity).setTitle("提示").setMessage("开始巡查，请不要杀死客户端进程\n如果您没有设置定位权限为始终允许，请保持屏幕常亮")
                        .setPositiveButton("确定", view -> {
                        })
                        .setNegativeButton("不再提示", view -> saveLocationNotice())
                        .create().show();
            }
        }
    }

    @JavascriptInterface
    public void pauseBackgroundLocation() {
        ConnectorDataUtil.init(activity);
        stopLocationService();
    }

    /**
     * 停止定位服务
     */
    @JavascriptInterface
    public void stopBackgroundLocation() {
        ConnectorDataUtil.init(activity);
        stopLocationService();
    }

    /**
     * 停止定位服务
     */
    public void stopLocationService() {
        ConnectorDataUtil.init(activity);
        LocationGridRouter.getInstance().getGridCallback();
    }

    private boolean isLocationNotice() {
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        // Defaults to true, so the notice shows until the user opts out.
        return preferences.getBoolean("notice", true);
    }

    private void saveLocationNotice() {
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notice", false);
        editor.apply();
    }

    /**
     * 显示剩余待发送位置条数
     */
    private void showLocationDialog(int count) {
        if (loadingDialog == null) {
            loadingDialog = new MyAlertDialog.AlertBuilder(activity).setTitle("提示")
                    .setMessage("正在发送位置信息..剩余" + count + "条").setCancelable(true).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage("正在发送位置信息..剩余" + count + "条");
    }

    /**
     * 发起电话
     */
    @JavascriptInterface
    public void calling(String phone) {
        // Normalizes the number to a tel: URI: "123" becomes "tel:123", while "tel:123" stays as
        // it is. The value is kept in the phone field so the permission callback and getPhone use
        // the same number.
        if (phone.startsWith("tel:")) {
            this.phone = phone;
        } else this.phone = "tel:" + phone;
        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // ACTION_CALL places the call directly and requires CALL_PHONE, hence the check first.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent localIntent = new Intent(Intent.ACTION_CALL, Uri.parse(this.phone));
            activity.startActivity(localIntent);
        } else {
            String message = appName + "需申请电话权限以便您能拨打电话。拒绝或取消授权不影响使用其他服务";
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialogHelper alertDialog = AlertDialogHelper.getInstance(activity);
                alertDialog.setTitle(appName + "需要申请电话权限");
                alertDialog.setMessage(message);
                alertDialog.show();
            });
            ActivityResultCallback<Map<String, Boolean>> back = map -> {
                new Handler(Looper.getMainLooper()).post(() -> AlertDialogHelper.getInstance(activity).dismiss());
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent localIntent = new Intent(Intent.ACTION_CALL, Uri.parse(this.phone));
                    // 拨打电话
                    activity.startActivity(localIntent);
                } else if (PermissionChecker.isPermanentlyDenied(permissions, activity)) {
                    showSettings(message);
                } else {
                    ToastUtil.show("已取消拨打电话");
                }
            };
            if (fragment != null) {
                fragment.requestPermissionsWithCallback(permissions, back);
            } else activity.requestPermissionsWithCallback(permissions, back);
        }
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 回传新的位置
     */
    public void continueBack(String string) {
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:getNewpos(" + "'" + string + "'" + ")";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    public void stopLocBack(boolean isAllFalse) {
        // The flag is inserted unquoted, so stopLocBack(true) calls endPatrol(true). Every caller
        // in this class passes true.
        ConnectorDataUtil.init(activity);
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:endPatrol(" + "" + isAllFalse + "" + ")";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    /**
     * 关闭/打开消息通知
     */
    @JavascriptInterface
    public void changeMessage(boolean isOpen) {
        WebViewInstance.getInstance().getPushListener();
        // The page receives the inverse of the argument: changeMessage(true) sends
        // getpushStatus(false).
        switchPushBack(!isOpen);
    }

    /**
     * 返回推送状态
     *
     * @return boolean
     */
    @JavascriptInterface
    public boolean getPushStatus() {
        return PushSwitchUtil.isPushEnabled(activity);
    }

    /**
     * 回传推送状态
     */
    public void switchPushBack(boolean isMessage) {
        // 构建JS代码，注意字符串需要用引号包围
        final String jsCode = "javascript:getpushStatus(" + "" + isMessage + "" + ")";
        // 在主线程中执行
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(jsCode, null));
    }

    /**
     * Exposes the flag set by openLinkAndBackReload. setBackReload lets the caller clear it.
     */
    public boolean isBackReload() {
        return backReload;
    }

    public void setBackReload(boolean backReload) {
        this.backReload = backReload;
    }

    /**
     * 展示会议列表
     */
    @JavascriptInterface
    public void meetingListPage() {
        // Opens the meeting list only if a callback is registered with MeetingRouter; otherwise
        // the call does nothing.
        MeetingRouter.RtcCallback rtcCall = MeetingRouter.getInstance().getRtcCallback();
        if (rtcCall != null) {
            rtcCall.openMeetingList(activity);
        }
    }

    /**
     * 展示会议列表
     */
    @JavascriptInterface
    public void conferenceListPage() {
        // Does nothing unless ConferenceRouter has a callback registered.
        ConferenceRouter.ConferenceCallback callback = ConferenceRouter.getInstance().getConferenceCallback();
        if (callback != null) {
            callback.openConferenceList(activity);
        }
    }

    /**
     * 签到页面
     */
    @JavascriptInterface
    public void signPage(String id, String back, int type, boolean isOpen) {
        // Does nothing unless PdfRouter has a callback registered; the same holds for pdfPage.
        PdfRouter.PdfCallback router = PdfRouter.getInstance().getPdfCallback();
        if (router != null) {
            router.openSign(activity, id, back, type, isOpen);
        }
    }

    /**
     * pdf页面
     */
    @JavascriptInterface
    public void pdfPage(String url) {
        PdfRouter.PdfCallback router = PdfRouter.getInstance().getPdfCallback();
        if (router != null) {
            router.openPdf(activity,  url);
        }
    }

    /**
     * 判断当前手机状态，如果是登录返回token，未登录跳转登录页
     *
     * @return String
     */
    @JavascriptInterface
    public String needLogin() {
        // A non-empty member id counts as logged in: checkLogin runs, and a non-empty token is
        // returned. An empty member id or an empty token falls through to the login screen, and
        // the page receives null.
        ConnectorDataUtil.init(activity);
        String userID = ConnectorDataUtil.getMemberId(activity);
        if (!"".equals(userID)) {
            //如果是登录，检测登录信息
            LoginManager.getInstance(activity).checkLogin(activity);
            String token = ConnectorDataUtil.getToken(activity);
            if (!"".equals(token)) {
                return token;
            }
        }
        // With a fragment, the login screen starts from the fragment's host activity.
        if (fragment != null) {
            AppNavigator.toLogin(fragment.getActivity());
        } else AppNavigator.toLogin(activity);
        return null;
    }

    /**
     * 启动定位
     */
    public void startAmap(int mode) {
        ConnectorDataUtil.init(activity);
        LocationGridRouter.getInstance().getGridCallback();
    }

    public void startAmap() {
        startAmap(-1);
    }
    @JavascriptInterface
    public void jumpToMessageList(String nickName,String key,String imageUrl,String wxUrl,String userName,int type) {
        MessageRouter.getInstance().getCallback();
    }
    @JavascriptInterface
    public void showDBCUnCompleteDialog() {
       new DBCUnCompleteDialog(activity).show();
    }


}
