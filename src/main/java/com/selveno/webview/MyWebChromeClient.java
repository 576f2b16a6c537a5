/*
 * Bridges a WebView's chrome events to the host screen through ChromeCallbacks, which must be set
 * with setCallbacks before any event is forwarded. With none set, file choosing is declined and
 * camera/microphone requests are denied. For an upload field it builds the list of picking ways,
 * and for the camera choices it first inserts empty gallery entries whose Uris the host reads back
 * after the capture. Full-screen video uses one FullscreenHolder at a time: onShowCustomView
 * creates it and hides the web view, and onHideCustomView hands it back to the host, shows the web
 * view again and releases the page's callback.
 */
package com.selveno.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.selveno.webview.entity.FileSelectIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * The web screens' WebChromeClient. It hands to the host screen (ChromeCallbacks): the end of a
 * page load, a page's file upload (the ways to pick a file, for the host's chooser sheet, and the
 * callback that takes the picked files), full-screen video, and the page's camera/microphone
 * requests.
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * The host keeps the callback from onFilePathCallback and must answer it once, with the picked
     * Uris or null, after the user chooses from the list given to onShowFileSelect.
     */
    public interface ChromeCallbacks {
        /** The page has loaded completely. */
        void onLoadFinished();

        /** Then the page is reloaded when the user signed in meanwhile. */
        void onLoginCheck();

        void onFilePathCallback(ValueCallback filePathCallback);

        void onShowFileSelect(List<FileSelectIntent> list);

        /**
         * The host adds holder to its window with params; onHideFullscreen later passes the same
         * holder back for removal.
         */
        void onShowFullscreen(FullscreenHolder holder, FrameLayout.LayoutParams params);

        void onHideFullscreen(FullscreenHolder holder);

        void onPermissionRequest(PermissionRequest request);
    }

    /** The black full-screen frame a page's video plays in; it takes every touch. */
    public static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Activity activity) {
            super(activity);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(android.view.MotionEvent event) {
            // Consumes the touches the child video view leaves unhandled, so they do not fall
            // through to the views underneath.
            return true;
        }
    }

    /**
     * The same explanation is used by both the album choice and the any-file choice.
     */
    private static final String STORAGE_MESSAGE = "需申请存储权限以便您选择文件上传。拒绝或取消授权不影响使用其他服务";

    private final Activity activity;
    private final MyWebView webView;
    /**
     * Null until setCallbacks runs; every forwarding method checks it.
     */
    private ChromeCallbacks callbacks;
    /**
     * Non-null exactly while a custom view is shown, and it also serves as the guard against a
     * second full screen.
     */
    private FullscreenHolder fullscreen;
    private CustomViewCallback customViewCallback;
    private FileChooserParams chooserParams;
    /**
     * Each chooser opening overwrites imageUri only when it offers photo capture, and videoUri
     * only when it offers video capture; either is null when its gallery insert failed.
     */
    private Uri imageUri, videoUri;

    public MyWebChromeClient(Activity activity, MyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setCallbacks(ChromeCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only a complete load triggers the pair of calls, with onLoadFinished first and then
        // onLoginCheck.
        if (newProgress == 100 && callbacks != null) {
            callbacks.onLoadFinished();
            callbacks.onLoginCheck();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Returning false tells WebView the request is not handled, so no callback is kept that
        // nobody would answer.
        if (callbacks == null) return false;
        chooserParams = params;
        // The callback reaches the host before the list, so the host already holds it when the
        // user picks from the sheet.
        callbacks.onFilePathCallback(filePathCallback);
        callbacks.onShowFileSelect(buildChoices(params));
        // Returning true commits to invoking filePathCallback later.
        return true;
    }

    /**
     * Photo-only fields get camera + album, video-only fields video camera + album, others every
     * way including any file.
     */
    private List<FileSelectIntent> buildChoices(FileChooserParams params) {
        // The accept types are joined for substring tests. For example, ["image/png","image/jpeg"]
        // gives "image/png,image/jpeg", so image is true. No params or an empty type list gives
        // "", so any is true and every way is offered.
        String types = params == null ? "" : String.join(",", params.getAcceptTypes());
        boolean image = types.contains("image");
        boolean video = types.contains("video");
        boolean any = !image && !video;
        boolean multiple = params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        List<FileSelectIntent> list = new ArrayList<>();
        if (image || any) {
            imageUri = newMediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            list.add(new FileSelectIntent("拍照", camera, new String[]{Manifest.permission.CAMERA},
                    "需申请相机权限以便您拍摄照片上传。拒绝或取消授权不影响使用其他服务"));
        }
        if (video || any) {
            videoUri = newMediaUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", ".mp4");
            Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // Video capture needs RECORD_AUDIO in addition to CAMERA.
            list.add(new FileSelectIntent("录像", camera, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    "需申请相机和麦克风权限以便您录制视频上传。拒绝或取消授权不影响使用其他服务"));
        }
        Intent album = new Intent(Intent.ACTION_PICK);
        album.setType(image ? "image/*" : video ? "video/*" : "image/*,video/*");
        // The album is always offered, with multi-select following the field's mode.
        album.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        FileSelectIntent albumChoice = new FileSelectIntent("从相册选择", album, mediaPermissions(), STORAGE_MESSAGE);
        // From Android 14, a partial photo grant is enough for the album.
        albumChoice.partSelect = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        list.add(albumChoice);
        // Only a field with neither image nor video types gets the generic ACTION_GET_CONTENT
        // picker for any type, marked extra.
        if (any) {
            Intent files = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            files.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            FileSelectIntent fileChoice = new FileSelectIntent("选择文件", files,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_MESSAGE);
            fileChoice.extra = true;
            list.add(fileChoice);
        }
        return list;
    }

    private static String[] mediaPermissions() {
        // From Android 13, the granular media read permissions replace READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** A new gallery entry a camera app writes its capture into. */
    private Uri newMediaUri(Uri collection, String mime, String suffix) {
        ContentValues values = new ContentValues();
        // The display name is the current milliseconds plus the suffix, e.g. "<millis>.jpg";
        // MediaStore decides the file's location.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + suffix);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        try {
            return activity.getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            // When the insert fails, the result is null, and the capture intent then carries a
            // null output Uri.
            return null;
        }
    }

    /** The chooser is closed: its request is forgotten (the capture Uris stay for the result). */
    public void resetFileChooser() {
        chooserParams = null;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is shown is refused at once by telling its callback that
        // it is hidden.
        if (fullscreen != null) {
            callback.onCustomViewHidden();
            return;
        }
        fullscreen = new FullscreenHolder(activity);
        fullscreen.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the web view's place in the layout while the video
        // covers it.
        webView.setVisibility(View.INVISIBLE);
        if (callbacks != null) {
            callbacks.onShowFullscreen(fullscreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown is ignored, so repeated calls are harmless.
        if (fullscreen == null) return;
        // The host removes the holder before the field is cleared, and the page's callback is told
        // last.
        if (callbacks != null) callbacks.onHideFullscreen(fullscreen);
        fullscreen = null;
        webView.setVisibility(View.VISIBLE);
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (callbacks != null) {
            callbacks.onPermissionRequest(request);
        } else {
            // Without a host, the page's request is denied at once instead of staying pending.
            request.deny();
        }
    }
}
