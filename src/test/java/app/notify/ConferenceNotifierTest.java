/*
 * Tests ConferenceNotifier.showNotification together with MessageClickReceiver, using
 * Robolectric's shadow of the notification manager. setUp configures ConferenceManager with a
 * channel id, a large bitmap and a small icon. A notification is looked up by the hash of its
 * message id. The first test reads the intents saved in the content and delete PendingIntents and
 * passes the dismissal to the receiver by hand. The second test builds a clicked-action intent
 * itself from the notifier's key constants.
 */
package app.notify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdconference.notify.MessageClickReceiver;

import conference.channel.ConferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A conference push: its notification opens the conference, and its actions reach MessageClickReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The first argument is the channel id that each notification must carry, checked below as
        // conference.
        ConferenceManager.getInstance().configure("conference",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                Icon.createWithResource(app, android.R.drawable.ic_dialog_info));
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    private static ConferenceNotifyMessage message(String id) {
        ConferenceNotifyMessage message = new ConferenceNotifyMessage();
        message.setId(id);
        message.setTitle("会议通知");
        message.setContent("下午三点开会");
        return message;
    }

    @Test
    public void theNotificationOpensTheConferenceAndItsDismissalCancelsIt() {
        ConferenceNotifier.showNotification(app, message("c1"));
        // The notification id is the String hash of the message id, so the same message id always
        // addresses the same notification.
        int remoteId = "c1".hashCode();
        Notification notification = notifications.getNotification(remoteId);
        assertEquals("会议通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("conference", notification.getChannelId());

        // getSavedIntent returns the Intent the PendingIntent was built from, so its target and
        // extras can be checked without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConferencePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c1", open.getStringExtra("id"));

        Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(MessageClickReceiver.class.getName(), dismissed.getComponent().getClassName());
        // The dismissal must cancel the notification and start no activity.
        new MessageClickReceiver().onReceive(app, dismissed);
        assertNull(notifications.getNotification(remoteId));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aClickedActionOpensTheConferenceOfItsExtra() {
        ConferenceNotifier.showNotification(app, message("c2"));
        // The remote id is derived the same way as in showNotification, so the receiver cancels
        // that same notification.
        Intent clicked = new Intent(app, MessageClickReceiver.class)
                .setAction(ConferenceNotifier.actionClicked)
                .putExtra(ConferenceNotifier.conferenceIdKey, "c2")
                .putExtra(ConferenceNotifier.remoteIdKey, "c2".hashCode());
        new MessageClickReceiver().onReceive(app, clicked);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConferencePageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c2", started.getStringExtra("id"));
        // Once the click is handled, the c2 notification is gone too and none remain.
        assertEquals(0, notifications.size());
    }
}
