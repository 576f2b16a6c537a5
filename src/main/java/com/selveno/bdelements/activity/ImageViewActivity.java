/*
 * Shows a swipeable full-screen gallery of images given as http URLs or base64 data URIs, starting
 * at the page whose URL matches the one passed in. launch puts the URL and the array into the
 * intent, initData reads them back and calls init, which builds the pager; the page listener then
 * keeps currentUrl pointing at the visible image. Long-pressing a page opens a popup to save that
 * image. When a QR code is found in it on a background thread, the popup also gets an item that
 * opens the decoded text. Saving may first go through a runtime permission request, whose result
 * comes back to onPermissionsGranted or onPermissionsDenied.
 */
package com.selveno.bdelements.activity;

import app.util.BitmapCodec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtil;

import statusbar.StatusBarUtil;

import app.glide.ImageLoader;

import app.util2.QrCodeUtil;

import pub.devrel.easypermissions.EasyPermissions;

import reactive.AutoDisposeConverters;

import mainthread.MainSchedulers;
import background.IoSchedulers;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import download.DownloadCallback;
import download.FileDownloader;

import navigation.AppNavigator;

import popup.CommonPopupWindow;

import permission.DownloadPermissions;

public class ImageViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * URL of the image on screen; it is set from the intent, replaced on each page change, and
     * read by saving and QR scanning.
     */
    public String currentUrl;
    public BaseImageView backButton;
    public RelativeLayout rootLayout;
    /**
     * All image URLs in pager order; when the intent carries none, init replaces this with a
     * one-element array holding currentUrl.
     */
    public String[] imageUrls;
    public ViewPager viewPager;

    /**
     * A caller outside an Activity, such as a service or application context, needs
     * FLAG_ACTIVITY_NEW_TASK or startActivity throws; the extras use the same keys initData and
     * onSaveInstanceState read and write.
     */
    public static void launch(Context context, String url, String[] imgs) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("imgs", imgs);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_image_view);
        StatusBarUtil.setTranslucent(this);

        StatusBarUtil.setStatusBarColor(this , com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.view_pager);
        rootLayout = findViewById(R.id.out);
    }

    @Override
    public void initParams() {
    }

    @Override
    public void initData() {
        //获取传过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            currentUrl = intent.getStringExtra("url");
            imageUrls = intent.getStringArrayExtra("imgs");
        }
        ConnectorDataUtil.init(this);

        // Listeners and the pager are set up only after the extras are read, because init needs
        // both currentUrl and imageUrls.
        backButton.setOnClickListener(this::onBackClicked);
        init();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onStatusBarHeight(int height) {
        // Top padding keeps the back button and pager below the translucent status bar.
        rootLayout.setPadding(0 , height , 0  , 0);
    }

    /**
     * Builds one PhotoView per page on demand and returns the view itself as the page key, so
     * isViewFromObject is an identity check and destroyItem can remove the object directly.
     */
    public class ImageAdapter extends PagerAdapter implements View.OnClickListener , View.OnLongClickListener{


        @Override
        public int getCount() {
            // init guarantees imageUrls is non-null before this adapter is attached.
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(ImageViewActivity.this);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = imageUrls[position];
            // A data URI is decoded off the main thread, an http URL goes to the image loader, and
            // any other scheme leaves the page black with no image.
            if (url.startsWith("data:image/") && url.contains("base64,")){
                // subscribeOn runs the decode on the io scheduler and observeOn delivers the
                // bitmap on the main thread. AutoDispose ends the subscription with the activity's
                // lifecycle, so a late decode does not touch a destroyed view.
                io.reactivex.rxjava3.core.Observable.create(emitter -> {
                            // split(",")[1] takes the text after the first comma as the base64
                            // payload; a null bitmap emits nothing and the stream just completes.
                            Bitmap bitmap = BitmapCodec.decodeBase64(url.split(",")[1]);
                            if (bitmap != null) {
                                emitter.onNext(bitmap);
                            }
                            emitter.onComplete();
                        }).observeOn(MainSchedulers.mainThread()).subscribeOn(IoSchedulers.io()).
                        to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(ImageViewActivity.this)))
                        .subscribe(bitmap ->{
                            if(bitmap != null){
                                imageView.setImageBitmap((Bitmap) bitmap);
                            }
                        });
            }else if (url.startsWith("http")){
                ImageLoader.loadWithTimeout(ImageViewActivity.this, imageUrls[position], imageView);
            }
            // A tap on any page closes the viewer; a long press opens the save popup.
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public void onClick(View view) {
            finish();
        }

        /**
         * Each long press builds a fresh popup holding only the save item, then starts a one-shot
         * HandlerThread that downloads currentUrl and scans it for a QR code. If text is found,
         * the second item is appended on the main thread. The click handler reads the label of the
         * clicked position from items and switches on its text.
         */
        @Override
        public boolean onLongClick(View v) {
            List<String> items = new ArrayList<>();
            items.add("\u4fdd\u5b58\u56fe\u7247");
            //自定义弹窗
            final CommonPopupWindow commonPopupWindow = new CommonPopupWindow(ImageViewActivity.this, items ,
                    -1, -2);
            // A one-element array lets the decoder thread store the QR text where the click
            // lambda, created before decoding finishes, can read it later.
            String[] url = new String[]{null};
            HandlerThread thread = new HandlerThread("decode");
            thread.start();
            new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // currentUrl is read when the message is handled; any failure to open or
                    // decode is only logged, so the QR item is simply not added.
                    try (InputStream in = new URL(currentUrl).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        url[0] = QrCodeUtil.readQrText(bitmap);
                        if (url[0] != null) {
                            // The addition is posted to the main looper so the popup is changed on
                            // the UI thread rather than the decoder thread.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                commonPopupWindow.addItem("\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801");
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "handleMessage: ", e);
                    } finally {
                        // Quitting in finally ends the thread after this single message whether or
                        // not decoding succeeded, so repeated long presses do not leave threads
                        // behind.
                        thread.quit();
                    }

                }
            }.sendEmptyMessage(3);
            commonPopupWindow.setItemClickListener(position -> {
                String label = items.get(position);
                switch (label){
                    case "\u4fdd\u5b58\u56fe\u7247":{
                        //检测当前权限
                        if (DownloadPermissions.hasPermission(ImageViewActivity.this)) {
                            String[] ps = DownloadPermissions.getDownloadPermission();
                            // With an empty permission list, or with every permission already
                            // held, the image is saved at once. Otherwise the result arrives
                            // through onRequestPermissionsResult, and onPermissionsGranted
                            // continues the save.
                            if (ps.length > 0 && !EasyPermissions.hasPermissions(ImageViewActivity.this, ps)) {
                                EasyPermissions.requestPermissions(ImageViewActivity.this,
                                        "\u6587\u4ef6\u4e0b\u8f7d\u9700\u8981\u4f7f\u7528\u6587\u4ef6\u8bfb\u5199\u6743\u9650",
                                        69634,
                                        ps);
                            }else {
                                saveImage(currentUrl);
                            }
                        }
                        break;
                    }
                    case "\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801":{
                        AppNavigator.openUrl(url[0], ImageViewActivity.this);
                        break;
                    }
                }
                // Runs after either action, so every item click closes the popup.
                commonPopupWindow.dismiss();
            });
            commonPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return false;
        }
    }

    /**
     * Falls back to a single-image gallery, then picks the start page as the last index whose URL
     * equals currentUrl, staying at 0 when none matches. For example, with imageUrls [a, b, a] and
     * currentUrl a, offset ends at 2.
     */
    private void init(){
        if(imageUrls == null){
            this.imageUrls = new String[]{currentUrl};
        }
        int offset = 0;
        for (int i = 0; i < imageUrls.length; i++) {
            if(currentUrl.equals(imageUrls[i]))
                offset = i;
        }
        viewPager.setAdapter(new ImageAdapter());
        // The listener is added after this call, so the initial jump does not reach it; currentUrl
        // already names the start page whenever it matched.
        viewPager.setCurrentItem(offset);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentUrl = imageUrls[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Base64 images are decoded and written on a new plain thread. http images go to
     * FileDownloader with Environment.DIRECTORY_PICTURES as the target. Any other URL is ignored
     * without a message.
     */
    private void saveImage(String url){
        if (url.startsWith("data:image/") && url.contains("base64,")){
            new Thread(() -> {
                saveBase64Image(url);
            }).start();
            return;
        }
        if (url.startsWith("http")){
            FileDownloader.with(ImageViewActivity.this).download(
                    url , ImageViewActivity.this , Environment.DIRECTORY_PICTURES ,
                    new DownloadCallback() {
                        @Override
                        public void onSuccess(Object localPath) {
                            // Each callback posts its toast to the main looper, so it shows
                            // whichever thread FileDownloader calls back on.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                ToastUtil.show("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c");
                            });
                        }

                        @Override
                        public void onStart(long total) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                ToastUtil.show("\u5f00\u59cb\u4e0b\u8f7d");
                            });
                        }

                        @Override
                        public void onProgress(int percent, long current, long total) {

                        }

                        @Override
                        public void onError(String message) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                ToastUtil.show(message);
                            });
                        }
                    });
            return;
        }
    }

    /**
     * Picks PNG for data:image/png URIs and JPEG for every other image type, naming the file by
     * the current time in milliseconds; for example, a webp data URI becomes a timestamp-named
     * .jpg compressed as JPEG. A null bitmap, a null Uri from saveBitmapToGallery or any
     * exception, such as a URI with no comma, each end in the same toast.
     */
    public final void saveBase64Image(String url){
        ToastUtil.show("\u5f00\u59cb\u4e0b\u8f7d");
        String fileName;
        Bitmap.CompressFormat format;
        try {
            if (url.startsWith("data:image/png")){
                fileName = System.currentTimeMillis() + ".png";
                format = Bitmap.CompressFormat.PNG;
            }else {
                fileName = System.currentTimeMillis() + ".jpg";
                format = Bitmap.CompressFormat.JPEG;
            }
            Bitmap bitmap = BitmapCodec.decodeBase64(url.split(",")[1]);
            if (bitmap == null){
                ToastUtil.show("\u4e0b\u8f7d\u5931\u8d25");
                return;
            }
            // 将位图保存到相册中
            Uri uri = FileDownloader.saveBitmapToGallery(this, bitmap,
                    fileName, format);
            if(uri != null){
                ToastUtil.show("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c");
            }else {
                ToastUtil.show("\u4e0b\u8f7d\u5931\u8d25");
            }
        } catch (Exception e) {
            ToastUtil.show("\u4e0b\u8f7d\u5931\u8d25");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the launch intent uses, so the current page and the list
        // survive recreation.
        outState.putString("url",currentUrl);
        outState.putStringArray("imgs" , imageUrls);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentUrl = savedInstanceState.getString("url");
        imageUrls = savedInstanceState.getStringArray("imgs");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what turns the system result into calls to
        // onPermissionsGranted or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // The request code is not checked, so any granted request saves the image that is on
        // screen now.
        saveImage(currentUrl);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        ToastUtil.show("\u4e0b\u8f7d\u5df2\u53d6\u6d88");
    }
}
