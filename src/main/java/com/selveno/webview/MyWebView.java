/*
 * A WebView subclass that applies its JavaScript, storage, zoom, cache and cookie settings when
 * constructed, and adds image long-press and file download handling. A long press on an image
 * opens a popup to view or save it. A background thread meanwhile tries to read a QR code from the
 * image and adds a third entry when it finds one. Downloads run through shared fields:
 * onDownloadStart, handleImageMenuClick or setDownload fill downloadUrl, downloadFileName and
 * isDownloadMode, then the DirectoryListener is told a directory. startDownload reads those fields
 * to save the file and report completion as a dialog or a toast. Touch handling lets the
 * grandparent view take horizontal drags only after the page has hit its horizontal scroll edge.
 */
package com.selveno.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selveno.bdviews.dialog.MyAlertDialog;

import app.util.BitmapCodec;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import download.FileSaver;

import files.FileOpener;
import files.WebStoragePaths;

import navigation.AppNavigator;

import permission.DownloadPermissions;

import popup.ListPopup;

import app.toast.ToastUtil;

import util.NetworkUtil;
import app.util2.QrCodeUtil;

public class MyWebView extends WebView implements View.OnLongClickListener {
    /**
     * Kept from the constructor and used for dialogs, popups (cast to Activity), file saving and
     * navigation.
     */
    private Context context;
    /**
     * Receives the directory chosen for a pending save; while it is null, save and download
     * requests stop after the permission check.
     */
    private DirectoryListener webListener;
    /**
     * Holds the download confirmation dialog so the downloader's onStart callback can dismiss it.
     */
    private MyAlertDialog dialog;
    /**
     * Shared download state read by startDownload; downloadUrl must be set before startDownload
     * runs.
     */
    private String downloadUrl, downloadFileName;
    /**
     * True reports a finished download with a dialog offering to open the file; false shows a
     * toast naming the album or the download folder.
     */
    private boolean isDownloadMode;
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Set by onOverScrolled when horizontal scrolling hits an edge, and reset on each ACTION_DOWN.
     */
    private boolean clampedX;
    /**
     * Image list passed to the image viewer together with the pressed or opened link.
     */
    private String[] images;

    /**
     * Callback told which public directory constant a pending save should go to.
     */
    public interface DirectoryListener{
        public void onDirectorySelected(String directory);
    }

    /**
     * Reports a save that produced a content Uri. For example, with isDownloadMode true it builds
     * a Yes/No dialog whose Yes opens the Uri; with it false and isPic true it shows the album
     * toast instead.
     */
    private void showDownloadDoneDialog(Uri uri,boolean isPic){
        if(isDownloadMode){
            if (getContext() == null){
                return;
            }
            MyAlertDialog dialog=new MyAlertDialog.AlertBuilder(context)
                    .setTitle("提示")
                    .setMessage("下载完成，是否查看？")
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileOpener.open(uri,context);
                        }
                    })
                    .setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .create();
            dialog.show();
        }else{
            if(isPic){
                ToastUtil.show("下载完成，已保存至相册");
            }else{
                ToastUtil.show("下载完成，已保存至download目录");
            }
        }
    }

    /**
     * Does the same reporting as showDownloadDoneDialog for downloaders that return a File; Yes
     * opens that file through FileOpener.openFile.
     */
    private void showDownloadDoneDialogFile(final File file,boolean isPic){
        if(isDownloadMode){
            if (getContext() == null){
                return;
            }
            MyAlertDialog dialog=new MyAlertDialog.AlertBuilder(context)
                    .setTitle("提示")
                    .setMessage("下载完成，是否查看？")
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileOpener.openFile(context, file);
                        }
                    })
                    .setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .create();
            dialog.show();
        }else{
            if(isPic){
                ToastUtil.show("下载完成，已保存至相册");
            }else{
                ToastUtil.show("下载完成，已保存至download目录");
            }
        }
    }

    /**
     * Toasts must run on the main looper, so background threads and download callbacks post
     * through here.
     */
    private void showMessageOnMainThread(final String message) {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Only image hits get the popup. Returning true for them consumes the long press, while any
     * other hit type returns false so the WebView's default handling continues.
     */
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult hitTestResult = getHitTestResult();
        int type = hitTestResult.getType();
        switch (type){
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                final String url = hitTestResult.getExtra();
                final List<String> btnContent=new ArrayList<>();
                btnContent.add("查看图片");
                btnContent.add("保存图片");
                final ListPopup popup = new ListPopup((Activity) context, btnContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A one-slot array lets the decode thread store the QR text and the later click
                // handler read it.
                final String[] qrCode = {null};
                // Fetching and decoding the image does network I/O, so it runs on its own thread
                // instead of the UI thread.
                HandlerThread thread = new HandlerThread("decode");
                thread.start();
                Handler handler = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            URL imageUrl = new URL(url);
                            Bitmap bmp;
                            try (InputStream in = imageUrl.openStream()) {
                                bmp = BitmapFactory.decodeStream(in);
                            }
                            qrCode[0] = QrCodeUtil.readQrText(bmp);
                            if (qrCode[0] != null) {//识别到二维码
                                // Popup changes go back to the main thread; showHint receives the
                                // exact label that handleImageMenuClick matches to open qrCode[0].
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        popup.showHint("识别图中二维码");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The message code is never read; any message triggers one decode pass.
                handler.sendEmptyMessage(3);
                // quitSafely lets the already queued decode message run before the looper stops,
                // so the thread ends after that single pass.
                thread.quitSafely();
                popup.setItemClickListener(position -> handleImageMenuClick(btnContent, url, popup, qrCode, position));
                // The QR entry may be added after this point, while the popup is already showing.
                popup.showAtLocation(((Activity)context).getWindow().getDecorView(),Gravity.BOTTOM,0, 0);
                break;
            default:
                break;
        }
        return type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }

    /**
     * Records clampedX so the next ACTION_MOVE in onTouchEvent can hand the drag to the
     * grandparent.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.clampedX = clampedX;
    }

    /**
     * Decides for each event whether the grandparent view may intercept. With one finger, a down
     * blocks interception, a move blocks it unless the last over-scroll clamped horizontally, and
     * up, cancel or any other action allows it. With two or more fingers interception is always
     * blocked, so pinch zoom stays in the WebView. The view must have a grandparent.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    clampedX = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    getParent().getParent().requestDisallowInterceptTouchEvent(!clampedX);
                    break;
                }
                default: {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The WebView still handles every event; only the grandparent's right to intercept
        // changes.
        return super.onTouchEvent(event);
    }

    /**
     * Opens the image viewer at link, using the list set through setImages.
     */
    public void openImage(String link) {
        AppNavigator.openImages(context, link, images);
    }

    /**
     * Each of the three constructors passes its context to initSettings, so every instance gets
     * the same configuration.
     */
    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public MyWebView(Context context) {
        super(context);
        initSettings(context);
    }


    /**
     * Called once per instance. The cache mode is chosen from connectivity at this moment,
     * LOAD_DEFAULT when online and LOAD_CACHE_ELSE_NETWORK otherwise, and is not checked again
     * later.
     */
    private void initSettings(Context context) {
        this.context = context;
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);
        // Smooth transition is applied only below API 17; the mixed content mode below needs API
        // 21.
        if (sdkVersion < 17) {
            ws.setEnableSmoothTransition(true);
        }
        if (sdkVersion >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ws.setJavaScriptCanOpenWindowsAutomatically(true);//允许页面自动打开新窗口
        ws.setMediaPlaybackRequiresUserGesture(false);//允许自动播放视频
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportMultipleWindows(true);
        ws.setAllowContentAccess(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

        ws.setBlockNetworkLoads(false);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setDisplayZoomControls(false);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setDatabasePath(WebStoragePaths.getDatabasePath(context));
        ws.setGeolocationDatabasePath(WebStoragePaths.getGeolocationPath(context, "geolocation"));

        //优化缩放比例
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // A wide viewport together with overview mode fits the page width to the screen on load.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setLoadsImagesAutomatically(true);

        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(false);//文件URL中的脚本不可读取其他文件
        ws.setAllowUniversalAccessFromFileURLs(false);//文件URL不可跨域访问

        if(NetworkUtil.isNetworkAvailable(context.getApplicationContext())){
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            //无网状态下优先使用本地缓存webView
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //修改ua信息
        ws.setUserAgentString(ws.getUserAgentString() + "; sampleapp/android");

        //cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptThirdPartyCookies(this);

        // Every download the page starts goes to onDownloadStart, which asks the user before
        // anything is fetched.
        setDownloadListener((url, ua, cd, mime, length) -> onDownloadStart(url, ua, cd, mime, length));

        setOnLongClickListener(this);//长按事件
        setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速
    }

    /**
     * Runs when the user confirms a page download. Without permission it stops silently; otherwise
     * the listener receives DIRECTORY_DOWNLOADS. The View argument is not read.
     */
    private void requestDownloadDirectory(View v) {
        if (!DownloadPermissions.hasPermission(context))
            return;
        if (webListener != null)
            webListener.onDirectorySelected(Environment.DIRECTORY_DOWNLOADS);
    }

    private void onDownloadStart(String url, String ua, String cd, String mime, long length) {
        if (getContext() == null) {
            return;
        }
        // A name set by setDownload for this same URL is kept. Any other download is named from
        // its URL, Content-Disposition and MIME type, not by a name left from a saved image or an
        // earlier download.
        if(TextUtils.isEmpty(downloadFileName) || !url.equals(downloadUrl)){
            downloadFileName = URLUtil.guessFileName(url, cd, mime);
        }
        downloadUrl = url;
        // From here on, the finished download is reported with the open-file dialog rather than a
        // toast.
        isDownloadMode = true;
        // Stored in the field so onStart in startDownload can close it once the transfer begins.
        dialog = new MyAlertDialog.AlertBuilder(context)
                .setTitle("提示")
                .setMessage("是否下载文件\n" + downloadFileName + "？")
                .setPositiveButton("是", v -> requestDownloadDirectory(v))
                .setNegativeButton("否", v -> { })
                .create();
        dialog.show();
    }

    /**
     * Dispatches on the label text rather than the index, so the order of the popup entries does
     * not matter.
     */
    private void handleImageMenuClick(List<String> btnContent, String url, ListPopup popup, String[] qrCode, int position) {
        switch (btnContent.get(position)) {
            case "保存图片":
                // The extension is the text after the last dot of the last path segment, with any
                // query removed. "…/pic.png?x=1" gives "png"; "…/pic.?v=2" gives "" and falls back to "jpg".
                String segment=Uri.parse(url).getLastPathSegment();
                String extension=(segment==null||segment.lastIndexOf('.')<0)?"":segment.substring(segment.lastIndexOf('.')+1);
                if(extension.contains("?")){
                    extension=extension.split("\\?")[0];
                }
                if("".equals(extension)){
                    extension="jpg";
                }
                // Sets up a save to the album: a millisecond timestamp name such as <millis>.png
                // for a png URL, and isDownloadMode false so completion shows a toast.
                downloadUrl = url;
                downloadFileName=System.currentTimeMillis()+"."+extension;
                isDownloadMode=false;
                // Passing DIRECTORY_PICTURES here is what makes startDownload's completion report
                // treat the file as a picture.
                if (DownloadPermissions.hasPermission(context) && webListener != null)
                    webListener.onDirectorySelected(Environment.DIRECTORY_PICTURES);
                popup.dismiss();
                break;
            case "查看图片":
                AppNavigator.openImages(context, url, images);
                popup.dismiss();
                break;
            case "识别图中二维码":
                // qrCode[0] is non-null here, because this label is offered only after a
                // successful decode.
                AppNavigator.openUrl(qrCode[0], context);
                popup.dismiss();
                break;
            default:
                popup.dismiss();
                break;
        }
    }

    /**
     * 设置下载状态
     * @param url 文件下载链接
     * @param fileName 文件名
     * @param downloadTo true 下载后打开文件，false 保存到相册或download目录
     */
    public void setDownload(String url,String fileName,boolean downloadTo){
        this.downloadUrl=url;
        this.downloadFileName=fileName;
        this.isDownloadMode=downloadTo;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setWebListener(DirectoryListener webListener) {
        this.webListener = webListener;
    }

    /**
     * Saves downloadUrl into downloadPath using the shared state; downloadUrl must be non-null.
     * Base64 image data URLs are decoded and saved on a new thread, http and https URLs go to the
     * downloader, and any other URL is ignored.
     */
    public void startDownload(String downloadPath) {
        if (downloadUrl.startsWith("data:image/") && downloadUrl.contains("base64,")) {
            ToastUtil.show("开始下载");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap;
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        // Only a data:image/png prefix keeps PNG; every other image type is
                        // re-encoded as JPEG, and the file name is replaced with a fresh timestamp
                        // name.
                        if (downloadUrl.startsWith("data:image/png")) {
                            downloadFileName = System.currentTimeMillis() + ".png";
                            format = Bitmap.CompressFormat.PNG;
                        } else {
                            downloadFileName = System.currentTimeMillis() + ".jpg";
                        }
                        // The payload is the text after the first comma, e.g.
                        // data:image/png;base64,XYZ gives XYZ.
                        bitmap = BitmapCodec.decodeBase64(downloadUrl.split(",")[1]);
                        if (bitmap == null) {
                            showMessageOnMainThread("下载失败");
                            return;
                        }
                        // A null Uri and any exception both end in the same failure toast.
                        Uri uri=FileSaver.saveBitmap(context, bitmap, downloadFileName, format);
                        if(uri==null){
                            showMessageOnMainThread("下载失败");
                        }else{
                            Handler handler=new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reported as a picture because data images always go through
                                    // the bitmap saver.
                                    showDownloadDoneDialog(uri,true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        showMessageOnMainThread("下载失败");
                    }
                }
            }).start();
        } else if (downloadUrl.startsWith("http")) {
            // Each UI step of the callbacks is posted to the main looper, so the report works from
            // whichever thread the downloader calls back on.
            FileSaver.getDownloader(context).download(downloadUrl, downloadFileName, context, downloadPath, new DownloadListener() {
                @Override
                public void onStart(long length) {
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // dialog stays null until onDownloadStart has run at least once.
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                            ToastUtil.show("开始下载");
                        }
                    });
                }
                @Override
                public void onProgress(int percent, long downloaded, long total) {}
                @Override
                public void onComplete(Object result) {
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Picture status comes from the directory, so a save from the image
                            // popup shows the album toast.
                            boolean isPic = Environment.DIRECTORY_PICTURES.equals(downloadPath);
                            // A result that is neither a Uri nor a File produces no report.
                            if (result instanceof Uri) {
                                showDownloadDoneDialog((Uri) result, isPic);
                            } else if (result instanceof File) {
                                showDownloadDoneDialogFile((File) result, isPic);
                            }
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    showMessageOnMainThread(message);
                }
            });
        }
    }
}
