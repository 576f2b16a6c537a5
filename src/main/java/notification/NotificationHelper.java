package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galretix.yun.R;
import com.galretix.yun.umeng.OnlineNotifyActivity;

/**
 * The app's notification channels and its plain notices. The message channel has the package
 * name as id (MyApplication creates it at start); showNotification posts on it.
 */
public abstract class NotificationHelper {

    /** A default-importance channel (API 26 and later). */
    public static void createChannel(Context context, String name, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** A high-importance channel that rings with sound, for incoming calls (API 26 and later). */
    public static void createCallChannel(Context context, String name, String channelId, Uri sound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** Posts a notice with title and text on the app's message channel; it goes away on a tap. */
    public static void showNotification(Context context, String title, String text) {
        showNotification(context, title, text, null);
    }

    /**
     * The same, and a tap on it opens url where the app's other notices land (OnlineNotifyActivity,
     * which opens it or hands it to the main screen).
     */
    public static void showNotification(Context context, String title, String text, String url) {
        String channelId = context.getPackageName();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            createChannel(context, context.getString(R.string.app_name), channelId);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // Seconds since the epoch as id: notices of different seconds stay apart.
        int id = (int) (System.currentTimeMillis() / 1000);
        if (url != null && !url.isEmpty()) {
            Intent open = new Intent(context, OnlineNotifyActivity.class).putExtra("url", url).putExtra("remoteid", id);
            builder.setContentIntent(PendingIntent.getActivity(context, id, open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
