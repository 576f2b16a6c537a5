/*
 * Builds WeChat share messages for an image, a video or a web page and sends them through the api
 * that WXManager holds. Each request carries a transaction made of its kind plus the current time
 * in milliseconds. The web page share runs on a new thread because it may download its thumbnail;
 * the other shares send on the caller's thread.
 */
package wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.InputStream;
import java.net.URL;

/**
 * Shares to WeChat through the app's registered WeChat api. scene (and a web page's type) 1 sends
 * to a chat, any other value to the moments timeline.
 */
public class ShareHelper {
    private static ShareHelper instance;
    private final Context context;

    private ShareHelper(Context context) {
        // Keeps the application context, so the singleton holds no activity; the context of the
        // first caller is the one used.
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    public void shareImage(Bitmap bitmap, int scene) {
        if (bitmap == null) return;
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 150 wide and keeps the bitmap's aspect ratio in integer arithmetic:
        // 1080x1920 gives 150x266. Math.max guards the division.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true));
        send(msg, "img", scene);
    }

    public void shareVideo(Context context, int scene, String title, String url, String description, Bitmap thumb) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        if (thumb != null) msg.setThumbImage(thumb);
        send(msg, "video", scene);
    }

    /** Shares a web page; the picture at imgUrl, when given, is fetched first as its thumbnail. */
    public void share(int type, String title, String desc, String url, String imgUrl) {
        // A new thread, because openStream blocks on the network; the send then happens on this
        // thread as well.
        new Thread(() -> {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(page);
            msg.title = title;
            msg.description = desc;
            if (imgUrl != null && !imgUrl.isEmpty()) {
                try (InputStream in = new URL(imgUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Web page thumbnails are scaled to 150x150 whatever their aspect ratio.
                    if (bitmap != null) msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
                } catch (Exception ignored) {
                    // Shared without a thumbnail.
                }
            }
            send(msg, "webpage", type);
        }).start();
    }

    private void send(WXMediaMessage msg, String kind, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, "img" followed by the time in milliseconds.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = WXManager.getInstance(context).getApi();
        api.sendReq(req);
    }
}
