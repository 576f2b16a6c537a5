/*
 * Shares a web page to Weibo through its SDK. A lazily created singleton holds the application
 * context, a default thumbnail, a default message and the SDK API. The API is registered only
 * after the user has agreed to the privacy terms, and isUnregistered retries that registration, so
 * sharing works once consent is given later. share builds a text, image and webpage message on a
 * new background thread, downloading and shrinking the image, then sends it. handleShareResult
 * passes result intents back to the SDK and requires the API to have been registered.
 */
package app.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

import share.ShareFlags;

import app.session.LoginManager;

import app.util2.PrivacyPrefs;

import app.screen.ThemeConfig;

import network.WebConfig;

import keys.KeyResolver;

/**
 * 微博分享，有缺省：LOGO图片，信息
 *
 */
public class WeiboShare {
    /**
     * Set on the first getInstance call and reused afterwards; later context arguments are
     * ignored.
     */
    public static WeiboShare instance;

    public final String logTag = "WeiboShare";

    /**
     * The login manager's share bitmap, or the theme logo if that is null, re-encoded as JPEG at
     * quality 10; it stands in whenever no usable image exists.
     */
    public final Bitmap defaultBitmap;
    public final Context context;
    public IWBAPI api;
    /**
     * Overwritten in the constructor with the login manager's message; it is used when a share has
     * no description.
     */
    public String defaultMessage = "";

    public WeiboShare(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        //默认图片
        Bitmap defBitmap = LoginManager.getInstance(context).getDefaultShareBitmap();
        if (defBitmap == null) {
            defBitmap = ThemeConfig.getInstance().getLogoBitmap();
        }
        // At least one of the two sources must give a bitmap, because compressBitmap dereferences
        // it.
        this.defaultBitmap = compressBitmap(defBitmap, 10);
        //默认信息
        defaultMessage = LoginManager.getInstance(context).getDefaultShareMessage();
        // Without consent, api stays null here, and isUnregistered registers it later.
        if (PrivacyPrefs.isAgree(context)) {
            registerApi(context);

        }

    }

    /**
     * Encodes to JPEG at the given quality (0 to 100) and decodes the bytes back; the dimensions
     * are unchanged, but each pass loses detail and any transparency.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

        byte[] buffer = out.toByteArray();
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    public static WeiboShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboShare(context);
        }
        return instance;
    }

    //判断是否有API没有，没注册
    public final boolean isUnregistered() {
        if (api == null) {
            if (PrivacyPrefs.isAgree(context)) {
                registerApi(context);
                return false;
            }
            return true;
        }
        return false;
    }

    public void handleShareResult(Intent intent, WbShareCallback shareCallback) {
        // api is used without a check, so this must not run before registration.
        api.doResultIntent(intent, shareCallback);
    }

    public final void registerApi(Context context) {

        // The app key is resolved from the login manager's Weibo key and the package name; the
        // other two arguments are passed empty.
        AuthInfo authInfo = new AuthInfo(context,
                KeyResolver.resolve(LoginManager.getInstance(context).getWbKey(), context.getPackageName()),
                "",
                "");
        api = WBAPIFactory.createWBAPI(context);
        // Init failure is only logged; api is already assigned, so isUnregistered still reports
        // false afterwards.
        api.registerApp(context, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailure(Exception e) {
                Log.e(logTag, "onInitFailure: ", e);
            }
        });
    }


    /**
     * The Weibo SDK of the build (11.11.1) has no isShareResult: every result that carries data may
     * be a share result, which handleShareResult's doResultIntent tells apart.
     */
    public boolean isShareResult(int requestCode, int resultCode, Intent data) {
        return api != null && data != null;
    }

    /**
     * Draws the bitmap onto itself with saturation 0, changing it in place; Canvas needs a mutable
     * bitmap.
     */
    public final void toGrayscale(Bitmap bmpOriginal) {
        Canvas c = new Canvas(bmpOriginal);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
    }


    public void share(Activity activity, String title, String url, String desc, String imageUrl) {
        if (isUnregistered()) {
            return;
        }
        String oriUrl = url;
        // When a share URL is configured, the configured web base URL inside url is replaced by
        // it; url must then be non-null.
        if (!TextUtils.isEmpty(LoginManager.shareUrl)) {
            oriUrl = url.replace(WebConfig.getInstance().getUrl(), LoginManager.shareUrl);
        }
        final String uri = oriUrl;
        // A new thread for each call keeps the image download off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("wxShare");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This thread serves a single share, so its looper ends once this message is done.
                getLooper().quit();
                //多合一信息，可包括多少信息
                WeiboMultiMessage mediaMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = title;
                mediaMessage.textObject = textObject;

                Bitmap thumbBmp;
                // An empty imageUrl uses the default bitmap; otherwise the image is downloaded,
                // and an undecodable stream or an IOException falls back to the default.
                if (TextUtils.isEmpty(imageUrl)) {
                    thumbBmp = defaultBitmap;
                } else {
                    try {
                        //该图片服务的图片需追加自动旋转处理参数
                        String url = imageUrl;
                        // For that image host an auto-orient parameter is appended: "a.jpg?" gets
                        // it directly, "a.jpg?w=1" gets "&" plus it, and "a.jpg" gets "?" plus it.
                        if (imageUrl.contains("media.example")) {
                            if (imageUrl.contains("?")) {
                                if (imageUrl.endsWith("?")) {
                                    url = url + "x-oss-process=image/auto-orient,1";
                                } else {
                                    url = url + "&x-oss-process=image/auto-orient,1";
                                }
                            } else {
                                //没参数
                                url = url + "?x-oss-process=image/auto-orient,1";
                            }
                        }
                        URL netUrl = new URL(url);

                        try (InputStream in = netUrl.openStream()) {
                            thumbBmp = BitmapFactory.decodeStream(in);
                        }
                        if (thumbBmp == null) {
                            thumbBmp = defaultBitmap;
                        }
                    } catch (IOException e) {
                        thumbBmp = defaultBitmap;
                    }
                }
                if (ShareFlags.isThumbnailEnabled(context) && thumbBmp != null) {
                    // A decoded bitmap is immutable, so the grey copy is drawn on a mutable one.
                    thumbBmp = thumbBmp.copy(Bitmap.Config.ARGB_8888, true);
                    toGrayscale(thumbBmp);
                }

                ImageObject imageObject = new ImageObject();
                imageObject.setImageData(thumbBmp);
                int fail = 0;
                // Recompresses at quality 10 until checkArgs accepts the image, at most three
                // times; after three failures (fail reaches 3) the default bitmap is set, while
                // thumbBmp keeps the last recompressed copy.
                while (true) {
                    if (imageObject.checkArgs()) {
                        break;
                    }
                    if (fail >= 3) {
                        //使用缺省图片
                        imageObject.setImageData(defaultBitmap);
                        break;
                    }
                    thumbBmp = compressBitmap(thumbBmp, 10);
                    imageObject.setImageData(thumbBmp);
                    fail++;
                }

                // Even the default bitmap may fail the check; the message is then sent with no
                // image object.
                if (imageObject.checkArgs()) {
                    mediaMessage.imageObject = imageObject;
                }

                WebpageObject webpageObject = new WebpageObject();
                webpageObject.identify = UUID.randomUUID().toString();
                webpageObject.title = title;
                String descNew = desc;
                // A description longer than 21 characters becomes its first 20 plus an ellipsis:
                // 25 characters give 20 + "…", and exactly 21 stay whole.
                if (descNew != null && descNew.length() > 21) {
                    descNew = descNew.substring(0, 20) + "…";
                }
                //缺省值
                if (descNew == null || descNew.isEmpty()) {
                    descNew = defaultMessage;
                }
                webpageObject.description = descNew;

                // The page thumbnail is thumbBmp as JPEG at quality 85; any failure is only logged
                // and leaves thumbData unset.
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    try {
                        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                        byte[] thumbdata = baos.toByteArray();
                        webpageObject.thumbData = thumbdata;
                    } catch (Exception e) {
                        Log.e(logTag, "thumbDataFailure: ", e);
                    }
                } catch (IOException e) {
                    Log.e(logTag, "thumbDataFailure: ", e);
                }

                webpageObject.actionUrl = uri;
                webpageObject.defaultText = "\u5206\u4eab\u2f79\u2eda";
                mediaMessage.mediaObject = webpageObject;
                api.shareMessage(activity, mediaMessage, false);
            }
        };
        // handleMessage ignores the message's what value; any message triggers exactly one share.
        handler.sendEmptyMessage(2);
    }
}
