package tracker;

import android.content.Context;

import com.selveno.bdbase.qttrack.TrackAgent;

/**
 * Page-time statistics of a web element page: start and stop bracket the time element id is on
 * screen, reported as the page "link_{id}".
 */
public class ViewTracker {

    public static void start(Context context, int id) {
        TrackAgent.onPageStart(pageName(id));
    }

    public static void stop(Context context, int id) {
        TrackAgent.onPageEnd(pageName(id));
    }

    static String pageName(int id) {
        return "link_" + id;
    }
}
