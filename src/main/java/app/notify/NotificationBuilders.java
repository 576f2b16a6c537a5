/*
 * Creates a channel-bound Notification.Builder, whose constructor needs Android 8.0 or later;
 * ConferenceNotifier calls it only there.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;

/**
 * 构造各种通知的Builder
 */
public abstract class NotificationBuilders {

    public static Notification.Builder newChannelBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
