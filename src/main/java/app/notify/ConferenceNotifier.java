/*
 * Posts a system notification for a conference message and opens the conference page.
 * showNotification picks a large icon, either the downloaded photo scaled to 150x150 or the
 * ConferenceManager logo. It then builds a tap intent to ConferencePageActivity and a dismiss
 * broadcast to MessageClickReceiver. It posts through a channel builder on Android 8.0 and later,
 * or through the legacy builder otherwise. The hash of the message id serves as the notification
 * id and as the request code for both PendingIntents.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdconference.notify.MessageClickReceiver;

import conference.channel.ConferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class ConferenceNotifier {
    public static String conferenceIdKey = "conferenceId";
    public static String actionClicked = "message_clicked";
    public static String actionCancel = "message_cancel";
    public static String remoteIdKey = "remoteId";

    /**
     * 显示通知
     */
    public static void showNotification(Context context, ConferenceNotifyMessage message) {
        // 显示通知
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A repeated message id gives the same number, so a second notification for it replaces
        // the first; two different ids with equal hashes also replace each other.
        int remoteId = message.getId().hashCode();
        String channelId = ConferenceManager.getInstance().getChannelId();

        Bitmap largeIcon = null;
        if (message.getPhoto() == null) {
            largeIcon = ConferenceManager.getInstance().getLogoBitmap();
        } else {
            // 从网络加载图片
            try {
                // The photo is opened and decoded synchronously inside this call, so the calling
                // thread waits for the download. A malformed URL throws MalformedURLException, a
                // subclass of IOException, so it also ends in the logo fallback below.
                URL url = new URL(message.getPhoto());
                Bitmap originBitmap;
                try (InputStream in = url.openStream()) {
                    originBitmap = BitmapFactory.decodeStream(in);
                }
                // decodeStream returns null when the bytes are not a decodable image, and the logo
                // is used then as well.
                if (originBitmap == null) {
                    largeIcon = ConferenceManager.getInstance().getLogoBitmap();
                } else {
                    largeIcon = Bitmap.createScaledBitmap(originBitmap, 150, 150, true);
                    // createScaledBitmap may return the same instance when no scaling is needed
                    if (largeIcon != originBitmap) {
                        originBitmap.recycle();
                    }
                }
            } catch (IOException e) {
                largeIcon = ConferenceManager.getInstance().getLogoBitmap();
            }
        }

        Intent intent = new Intent(context, ConferencePageActivity.class);
        intent.putExtra("id", message.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent take the new extras, so the
        // id extra follows the latest message for that request code. FLAG_IMMUTABLE keeps the
        // receiving side from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, remoteId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The delete intent carries remoteId to MessageClickReceiver when the notification is
        // dismissed. The activity and broadcast PendingIntents share a request code without
        // clashing because they target different components.
        Intent cancelIntent = new Intent(context, MessageClickReceiver.class);
        cancelIntent.setAction(actionCancel);
        cancelIntent.putExtra(remoteIdKey, remoteId);
        PendingIntent cancelPendingIntent =
            PendingIntent.getBroadcast(context, remoteId, cancelIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // 根据Android sdk版本构建通知
        // Android 8.0以上才有NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only this branch sets a channel id; from Android 8.0 on, a notification without a
            // channel is not shown.
            Notification.Builder notificationBuilder = NotificationBuilders.newChannelBuilder(context, channelId);
            // 设置默认属性
            notificationBuilder.setSmallIcon(ConferenceManager.getInstance().getLogoIcon())
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(largeIcon)
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(cancelPendingIntent)
                .setChannelId(channelId)
                .setContentTitle(message.getTitle());

            // 显示通知
            notificationManager.notify(remoteId, notificationBuilder.build());
            return;
        }

        // Below Android 8.0 the channel-less constructor is used with otherwise identical
        // settings, so a change to one builder chain has to be mirrored in the other.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(ConferenceManager.getInstance().getLogoIcon())
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(largeIcon)
            .setContentText(message.getContent())
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(cancelPendingIntent)
            .setContentTitle(message.getTitle());

        notificationManager.notify(remoteId, builder.build());
    }

    /**
     * 点击了通知，打开会议页面
     */
    public static void openConference(Context context, ConferenceNotifyMessage message) {
        // Starts the activity directly with the message id and touches no notification.
        ConferencePageActivity.start(context, message.getId());
    }

}
