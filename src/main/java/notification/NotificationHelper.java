package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galretix.yun.R;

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
        manager.notify((int) (System.currentTimeMillis() / 1000), builder.build());
    }
}
