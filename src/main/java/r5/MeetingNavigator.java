package r5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdrtc.activity.OnlineMeetingActivity;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;

/**
 * Opens the video-meeting screen for a meeting push, with the meeting's id as the "videoMeetingId"
 * extra. Pushes arrive in a service too, which has no task: the screen then starts a new one.
 */
public abstract class MeetingNavigator {

    public static void open(Context context, MeetingNotifyMessage message) {
        Intent intent = new Intent(context, OnlineMeetingActivity.class);
        intent.putExtra("videoMeetingId", message.getVideoMeetingId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
