/*
 * Shows one item as either a still image or a looping video, depending on the "type" extra. For
 * the user's own items it offers share, download and delete; for other items it can turn a camera
 * photo into a face-swap request. initView reads the launch extras into fields and picks which
 * views are visible. initData and initListener then use those fields to load the media, wire
 * clicks and start fetching a cover bitmap in the background. The photo path runs in order:
 * permission check, camera capture, thumbnail upload, then face-swap submission, whose
 * confirmation dialog closes the screen. Every player call uses the key "FunServiceDetail", and
 * that player is released on pause and on finish.
 */
package com.selveno.bdelements.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdplayer.pannel.SynthesisControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import app.content.FaceswapPresenter;
import app.content.SubmitPresenter;

import download.DownloadCallback;
import download.DownloadManager;

import app.glide.ImageLoader;

import image.ImageSaver;

import control.GestureHelper;
import listener.OrientationListener;

import player.PlayerManager;

import app.session.LoginManager;

import wechat.ShareHelper;

import app.toast.ToastUtil;

import upload.FileUploader;
import upload.UploadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click listener; onClick routes events by comparing the clicked view with
 * the stored button references.
 */
public class FunServiceDetailActivity extends BaseActivity  implements View.OnClickListener {
    public VideoView playerView;
    public ImageView detailImage;
    /**
     * A value of 0 means an image; every branch in this class treats any other value as video.
     */
    public int contentType;
    /**
     * The media address is displayed or played, used as the share and download source, and sent as
     * the face-swap target.
     */
    public String url;
    public String cover;
    /**
     * Used only as the single entry in a delete request; start does not set it.
     */
    public String itemId;
    public ImageView detailBack;
    public Button takePhotoButton;
    public ImageView shareButton;
    public SharePopupWindow sharePopup;

    public FaceswapPresenter swapper;
    public SubmitPresenter deleteHelper;
    /**
     * When true, take-photo is hidden and share is shown; when false, the reverse.
     */
    public boolean mine = false;
    /**
     * Filled by the background thread started in loadCoverBitmap; read for image sharing and
     * saving, and recycled in onDestroy.
     */
    public volatile Bitmap coverBitmap;

    private boolean playerReleased = false;

    @Override
    public void initView() {
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_fun_service_detail);
        playerView = findViewById(R.id.player);
        detailImage = findViewById(R.id.image_detail);
        detailBack = findViewById(R.id.detail_back);
        takePhotoButton = findViewById(R.id.take_photo);
        shareButton = findViewById(R.id.share_btn);
        Intent intent = getIntent();
        contentType = intent.getIntExtra("type", 0);
        url = intent.getStringExtra("url");
        cover = intent.getStringExtra("cover");
        itemId = intent.getStringExtra("id");
        mine = intent.getBooleanExtra("my", false);
        // Example: type 0 hides the player and keeps the image view, while type 1 hides the image
        // view and keeps the player.
        if (contentType == 0) {
            playerView.setVisibility(View.GONE);
        } else {
            detailImage.setVisibility(View.GONE);
        }
        if (mine) {
            takePhotoButton.setVisibility(View.GONE);
        }else
            shareButton.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Without a url, neither the image nor the player is set up, and the views stay as
        // initView left them.
        if (url == null)
            return;
        if (contentType == 0) {
            //图片
            ImageLoader.loadWithTimeout(this, url, detailImage);
        } else {
            // The control panel is created under the same key that the PlayerManager calls and
            // playerView.setName use below.
            SynthesisControlPanel player = new SynthesisControlPanel(this, "FunServiceDetail");
            player.setupViews();
            player.setupControls();
            player.setupGestures();
            player.setGestureCallback(new GestureHelper.GestureCallback() {
                @Override
                public void onGesture() {

                }
            });

            //初始化PlayerManager
            PlayerManager.getInstance("FunServiceDetail").release();
            //指定使用ExoPlayer引擎
            PlayerManager.getInstance("FunServiceDetail").setMediaPlayer(new ExoPlayer(this, "FunServiceDetail"));
            //横竖屏切换监听设置
            PlayerManager.getInstance("FunServiceDetail").setOnOrientationChangeListener(new OrientationListener());
            //准备好后自动播放
            PlayerManager.getInstance("FunServiceDetail").setAutoStart(true);
            //循环播放
            PlayerManager.getInstance("FunServiceDetail").setLooping(true);
            // The view takes the same name as the configured PlayerManager entry before it
            // receives the url, panel and start call.
            playerView.setName("FunServiceDetail");
            playerView.setUp(url);
            playerView.setControlPanel(player);
            playerView.start();
        }
    }

    @Override
    public void initListener() {
        detailBack.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // For images the cover is the image itself; for videos it is the separate "cover" extra.
        if (contentType == 0) {
            //图片
            loadCoverBitmap(url);
        } else {
            loadCoverBitmap(cover);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerReleased && contentType != 0) {
            playerReleased = false;
            initData();
        }
    }

    @Override
    public void onPause() {
        // The player is released on every pause, including when the camera or the share popup
        // takes focus.
        PlayerManager.getInstance("FunServiceDetail").release();
        playerReleased = true;
        super.onPause();
    }

    @Override
    public void finish() {
        // Back, the result dialog and a successful delete all end here, so the player is released
        // on each exit path.
        if(playerView != null){
            PlayerManager.getInstance("FunServiceDetail").release();
        }
        super.finish();
    }

    /**
     * Sets only type, url and cover, so mine stays false: take-photo is shown, share is hidden,
     * and itemId stays null.
     */
    public static void start(Context context, int type, String url, String cover) {
        Intent intent = new Intent(context, FunServiceDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("cover", cover);
        context.startActivity(intent);
    }

    public final void requestCameraPermission() {
        // 权限检查
        String[] permission;
        // On Android 13 and later the media-images permission replaces the two external-storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        }else {
            permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        EasyPermissions.hasPermissions(this, permission);
        boolean hasCameraPermission = EasyPermissions.hasPermissions(this, permission);
        // The camera opens directly only when every listed permission is already granted;
        // otherwise the request is made with the code 38919 and the camera is not opened here.
        if (!hasCameraPermission) {
            // 请求相机和文件读写权限
            EasyPermissions.requestPermissions(this, "此功能需要使用相机和文件读写权限", 38919, permission);
        } else {
            openCamera();
        }
    }

    public final void deleteItem() {
        // The presenter is built once and reused. Its success callback sets RESULT_OK for the
        // caller and then closes this screen.
        if (deleteHelper == null) {
            deleteHelper = new SubmitPresenter(this, this, new SubmitPresenter.SubmitCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show("删除成功");
                    setResult(RESULT_OK);
                    FunServiceDetailActivity.this.finish();
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        // The delete request always carries a one-element list holding this item's id.
        List<String> del = new ArrayList<>();
        del.add(itemId);
        deleteHelper.submitList(del);
    }

    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the method does nothing and the user gets no
        // feedback.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            launchForResult(takePictureIntent, this::onCaptureResult);
        }
    }

    public final void onShareItemClick(int id, boolean selected) {
        switch (id) {
            // Ids 99 and 98 send to the same share service with scene argument 1 and 0
            // respectively; images go as coverBitmap and videos as the url.
            case 99:
                //微信好友
                if (contentType == 0) {
                    ShareHelper.getInstance(this).shareImage(coverBitmap, 1);
                } else {
                    ShareHelper.getInstance(this).shareVideo(this, 1,
                            null, url, null, null);
                }
                break;
            case 98:
                //微信朋友圈
                if (contentType == 0) {
                    ShareHelper.getInstance(this).shareImage(coverBitmap, 0);
                } else {
                    ShareHelper.getInstance(this).shareVideo(this, 0,
                            null, url, null, null);
                }
                break;
            // For images the save uses the already decoded coverBitmap, so it depends on the
            // background fetch having finished.
            case 97:
                if (contentType == 0) {
                    ImageSaver.save(this, coverBitmap);
                } else {
                    downloadVideo();
                }
                break;
            // This is the only delete entry point, and the popup offers it for every item.
            case 6:
                //删除
                deleteItem();
                break;
        }
    }

    private void showSharePopup() {
        // The popup is built on first use and then cached, so the two share entries reflect the
        // login state at that first show.
        if (sharePopup == null) {
            List<ShareItem> shareItems = new ArrayList<>();
            // The share entries appear only when the login session has a non-empty id from that
            // service; download and delete are always added.
            if (!TextUtils.isEmpty(LoginManager.getInstance(this).getWxId())) {
                shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "转发给朋友", 99));
                shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "分享到朋友圈", 98));
            }
            shareItems.add(new ShareItem(R.mipmap.downsave, "下载", 97));
            shareItems.add(new ShareItem(R.mipmap.delete, "删除", 6));
            sharePopup = new SharePopupWindow(this);
            sharePopup.setShareItemList(shareItems);
            sharePopup.setItemClickListener((id, selected) -> onShareItemClick(id, selected));
        }
        sharePopup.show(getWindow());
    }

    public final void downloadVideo() {
        // The video is fetched from url into the public Downloads directory, and the callbacks
        // only show status toasts.
        DownloadManager.getInstance(this).download(url, "1", this, Environment.DIRECTORY_DOWNLOADS, new DownloadCallback() {
            @Override
            public void onStart(long total) {
                // Each toast is posted through runOnUiThread so it shows on the main thread
                // whichever thread runs the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频开始下载");
                    }
                });
            }

            @Override
            public void onProgress(int percent, long current, long total) {

            }

            @Override
            public void onSuccess(Object localPath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频已保存到相册");
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频下载失败");
                    }
                });
            }
        });
    }

    public final void onCaptureResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                // Without an output uri, the camera app returns a small thumbnail under the "data"
                // extra, and only that bitmap is uploaded.
                if (extras != null) {
                    Bitmap photo = (Bitmap) extras.get("data");
                    uploadAndSwap(photo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == takePhotoButton) {
            requestCameraPermission();
        } else if (v == detailBack) {
            this.finish();
        } else if (v == shareButton) {
            showSharePopup();
        }
    }

    public final void uploadAndSwap(Bitmap bitmap) {
        // Uploads the bitmap, and its url then becomes the face-swap source image.
        FileUploader.upload(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files file) {
                String source = file.getUrl();
                // Like the delete presenter, the face-swap presenter is created once and then
                // reused.
                if (swapper == null) {
                    swapper = new FaceswapPresenter(FunServiceDetailActivity.this, FunServiceDetailActivity.this, new FaceswapPresenter.FaceswapCallback() {
                        @Override
                        public void onFaceswapResult(String url) {
                            //提示已开始换脸
                            showResultDialog();
                        }

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show("换脸失败");
                        }
                    });
                }
                Faceswap faceswap = new Faceswap();
                faceswap.setType(contentType);
                faceswap.setSourceImg(source);
                // Here url is the activity field, the media being shown; the url parameter of
                // onFaceswapResult is a different, unused value.
                faceswap.setTarget(url);
                faceswap.setCover(cover);
                swapper.submitFaceswap(faceswap);
            }

            @Override
            public void error(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("上传失败");
                    }
                });
            }

            @Override
            public void finish() {
                // Here this is the upload callback itself, not the activity.
                UploadHelper.release(this);
            }
        });
    }

    public final void showResultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("换脸结果");
        builder.setMessage("已开始换脸,您可至示例资讯APP-“我的”-“趣味服务”中查看换脸结果。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog closes the screen through the overridden finish, which
                // also releases the player.
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public Bitmap loadCoverBitmap(String imageUrl){

        // The network read runs on a new thread. The method returns coverBitmap as it stands at
        // call time, and the thread writes the field later.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                URL url=null;
                try {
                    url=new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed address, such as a null cover extra, leaves coverBitmap
                    // unchanged.
                    return;
                }
                HttpURLConnection conn=null;
                InputStream is=null;
                try {
                    conn=(HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is=conn.getInputStream();//获得图片的数据流
                    // BitmapFactory.decodeStream returns null when the data cannot be decoded, and
                    // the field is then set to null.
                    coverBitmap= BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

        thread.start();// 线程启动
        return coverBitmap;
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled only when the fetch produced one.
        if(coverBitmap != null){
            coverBitmap.recycle();
        }
        super.onDestroy();
    }
}
