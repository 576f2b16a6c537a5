package share;

/**
 * Paths, on the WebConfig host, of the web pages a shared article opens, by kind of article; the
 * shared link adds ?id={clientContentId}&divcol={divcol}. Articles use the share copy of the
 * in-app article page (/NRpaisss/NRdq.html, see BaseLinkActivity.getShareUrl); videos and short
 * videos use the video share page VideoFragment names.
 */
public class ShareAddresses {
    /** The article page viewed in the app. */
    public static String getArticleAddress() {
        return "/NRpaisss/NRdq.html";
    }

    public static String getShareAddress() {
        return "/NRpaisss/NRfx_dq.html";
    }

    public static String getShareVideoAddress() {
        return "/NRpaisss/plwfx_yhf.html";
    }

    public static String getShortShareAddress() {
        return "/NRpaisss/plwfx_yhf.html";
    }

    public static String getShareAudioAddress() {
        return "/NRpaisss/NRfx_dq.html";
    }
}
