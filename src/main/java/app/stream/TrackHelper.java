/*
 * Builds TrackParam records for domains and live streams and passes them to TrackAgent as events
 * or as encoded keys. Both builders set a fixed author or the live's user name, a fixed type code,
 * the publish time, the same origin flag and optional page fields. The event methods and key
 * methods skip a null domain or live: events are not sent and keys come back as null. The
 * remaining static methods forward strings or a flush straight to TrackAgent.
 */
package app.stream;

import android.content.Context;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.qttrack.TrackAgent;
import com.selveno.bdbase.qttrack.TrackParam;
import com.selveno.bdlive.entity.HDLive;

public abstract class TrackHelper {

    /**
     * The author and the type code are fixed literals. The title and id come from the domain, and
     * the publish time is the time passed in.
     */
    public static TrackParam domainTrackInfo(Domain domain, long time, String pageName, String pageId) {
        TrackParam trackInfo = new TrackParam();
        trackInfo.setId(domain.getId());
        trackInfo.setAuthor("示例媒体");
        trackInfo.setTitle(domain.getName());
        trackInfo.setType("-9998");
        trackInfo.setPublishTime(time);
        trackInfo.setIsOrigin("是"); //是否原创
        trackInfo.setPAGE_ID(pageId);
        trackInfo.setPAGE_NAME(pageName);
        return trackInfo;
    }

    public static TrackParam liveTrackInfo(HDLive live) {
        return liveTrackInfoWithPage(live, null, null);
    }

    /**
     * Like domainTrackInfo, but the author, title, id and publish time come from the live. A
     * different fixed type code tells live records apart from domain records.
     */
    public static TrackParam liveTrackInfoWithPage(HDLive live, String pageName, String pageId) {
        TrackParam trackInfo = new TrackParam();
        trackInfo.setId(live.getId());
        trackInfo.setAuthor(live.getUserName());
        trackInfo.setTitle(live.getName());
        trackInfo.setType("-9999");
        trackInfo.setPublishTime(live.getCreateTime());
        trackInfo.setIsOrigin("是");
        trackInfo.setPAGE_ID(pageId);
        trackInfo.setPAGE_NAME(pageName);
        return trackInfo;
    }

    /**
     * liveTrackInfo leaves PAGE_NAME and PAGE_ID null, and the page name goes in through
     * setPageName instead. This method and trackLiveView differ only in the event label passed to
     * TrackAgent.onEvent.
     */
    public static void trackLiveEvent(Context context, HDLive live, String pageName){
        if (live != null) {
            TrackParam trackInfo = liveTrackInfo(live);
            trackInfo.setPageName(pageName);
            TrackAgent.onEvent(context, trackInfo, "直播");
        }
    }

    public static void trackLiveView(Context context, HDLive live, String pageName){
        if (live != null) {
            TrackParam trackInfo = liveTrackInfo(live);
            trackInfo.setPageName(pageName);
            TrackAgent.onEvent(context, trackInfo, "浏览");
        }
    }

    public static void flushTrack() {
        TrackAgent.flush();
    }

    /**
     * These three setters forward their argument to the TrackAgent page method each one calls,
     * with no check or change.
     */
    public static void setTrackUser(String user){
        TrackAgent.onPageEvent(user);
    }

    public static void setTrackChannel(String channel){
        TrackAgent.onPageEnd(channel);
    }

    public static void setTrackTag(String channel){
        TrackAgent.onPageStart(channel);
    }

    /**
     * Returns null for a null domain. Otherwise it returns TrackAgent's encoding of the full
     * record, page name and page id included.
     */
    public static String getDomainTrackKey(Context context, Domain domain, long time, String pageName, String pageId) {
        if(domain != null) {
            return TrackAgent.encodeParams(context, domainTrackInfo(domain, time, pageName, pageId));
        }
        return null;
    }

    public static String getLiveTrackKey(Context context, HDLive live, String pageName, String pageId) {
        if(live != null) {
            return TrackAgent.encodeParams(context, liveTrackInfoWithPage(live, pageName, pageId));
        }
        return null;
    }
}
