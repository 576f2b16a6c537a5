package app.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The media playback notification: its channel, and whether playback controls sit in the middle
 * (centre play).
 */
public class NotificationChannels {
    public static NotificationChannels instance;
    public static boolean centerPlay = true;
    /** The channel of the playback notification, once created. */
    public String channelId;

    public static NotificationChannels getInstance() {
        if (instance == null) {
            instance = new NotificationChannels();
        }
        return instance;
    }

    public void setCenterPlay(boolean centerPlay) {
        NotificationChannels.centerPlay = centerPlay;
    }

    /** Creates the low-importance channel of the playback notification (API 26 and later). */
    public void create(Context context, String channelId, String name, String description) {
        this.channelId = channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            channel.setSound(null, null);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
