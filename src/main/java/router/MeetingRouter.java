package router;

import android.content.Context;

/**
 * Holds the callback that opens the online-meeting (RTC) screens. The JS bridge reads it and does
 * nothing while none is set; the app sets none yet.
 */
public class MeetingRouter {
    private static final MeetingRouter INSTANCE = new MeetingRouter();
    private RtcCallback rtcCallback;

    public interface RtcCallback {
        void openMeetingList(Context context);
    }

    public static MeetingRouter getInstance() {
        return INSTANCE;
    }

    public RtcCallback getRtcCallback() {
        return rtcCallback;
    }
}
