package track;

import android.content.Context;

import com.selveno.bdbase.qttrack.TrackAgent;

/**
 * Time statistics of a channel's page: enter and exit bracket the time channel id is on screen,
 * reported as the page "channel_{id}".
 */
public class ChannelTracker {
    public static void enter(Context context, int channelId) {
        TrackAgent.onPageStart(pageName(channelId));
    }

    public static void exit(Context context, int channelId) {
        TrackAgent.onPageEnd(pageName(channelId));
    }

    static String pageName(int channelId) {
        return "channel_" + channelId;
    }
}
