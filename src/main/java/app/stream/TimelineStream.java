/*
 * Describes one stream and its start and end times, parsed from a stream URL, and builds signed
 * URLs from it. Both constructors split the URL into domain, app and stream name and create an
 * AuthKeyGenerator with the given key. Each getter that builds a URL calls sign again, so each URL
 * it returns carries a fresh 30-minute expiry. setKey replaces the generator, and URLs built after
 * it are signed with the new key.
 */
package app.stream;

public class TimelineStream {
    public final String originUrl;
    public final String timelinePath = "/openapi/timeline/query";
    public long liveend;
    public long livestart;
    public String domain;
    public final String app;
    public final String stream;
    public String title;
    public String urlPath;
    public AuthKeyGenerator authKey;

    public TimelineStream(String url, String start, String end, String key) {
        authKey = new AuthKeyGenerator(key);

        this.liveend = Long.parseLong(end);
        this.livestart = Long.parseLong(start);

        String[] split = url.split("\\?")[0].split("/");
        this.domain = split[2];
        this.app = split[3];
        this.stream = split[4].split("\\.")[0];
        this.urlPath = "/" + split[3] + "/" + split[4];
        this.originUrl = url;
    }
    /**
     * Parses the URL the same way as the String constructor but takes the times as numbers, so no
     * number parsing can fail here.
     */
    public TimelineStream(String url, long start, long end, String key) {
        authKey = new AuthKeyGenerator(key);

        this.liveend = end;
        this.livestart = start;

        String[] split = url.split("\\?")[0].split("/");
        this.domain = split[2];
        this.app = split[3];
        this.stream = split[4].split("\\.")[0];
        this.urlPath = "/" + split[3] + "/" + split[4];
        this.originUrl = url;
    }

    /**
     * Example: type "start", format "unix" and timestamp 100 give "lhs_start_unix_s_0=100". Only
     * the format "human" puts 8 in that slot; every other format puts 0.
     */
    public final String buildLhsParam(String type, String format, long timestamp) {
        // lhs_{type}_{format}_s_{时区偏移}={timestamp}
        StringBuilder sb = new StringBuilder();
        sb.append("lhs_");
        sb.append(type);
        sb.append("_");
        sb.append(format);
        sb.append("_s_");
        sb.append("human".equals(format) ? 8 : 0);
        sb.append("=");
        sb.append(timestamp);
        return sb.toString();
    }

    public String getApp() {
        return app;
    }

    public String getDomain() {
        return domain;
    }

    public long getLiveend() {
        return liveend;
    }

    public long getLivestart() {
        return livestart;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getStream() {
        return stream;
    }

    /**
     * Signs timelinePath, not the stream's urlPath. The start and end times are sent as
     * unix-format lhs parameters.
     */
    public String getTimelineUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(domain);
        sb.append("/openapi/timeline/query?");
        sb.append("auth_key=");
        sb.append(authKey.sign(timelinePath));
        sb.append("&aliyunols=on");
        sb.append("&app=");
        sb.append(app);
        sb.append("&domain=");
        sb.append(domain);
        sb.append("&stream=");
        sb.append(stream);

        sb.append("&format=ts");

        sb.append("&");
        sb.append(buildLhsParam("start","unix", livestart));
        sb.append("&");
        sb.append(buildLhsParam("end","unix", liveend));

        return sb.toString();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Rebuilds the URL from the domain and path only, so the query of the original URL is dropped.
     */
    public String getUrl() {
        StringBuilder res = new StringBuilder();
        res.append("https://");
        res.append(domain);
        res.append(urlPath);
        res.append("?auth_key=");
        res.append(authKey.sign(urlPath));
        return res.toString();
    }

    /**
     * Keeps the original URL with its query and adds the signature. A '?' at index 0 does not
     * count as an existing query, so "?auth_key=" is added instead of "&auth_key=".
     */
    public String getUrlAuth() {
        StringBuilder sb = new StringBuilder();
        sb.append(originUrl);
        if (originUrl.indexOf("?") > 0) {
            sb.append("&auth_key=");
            sb.append(authKey.sign(urlPath));
        } else {
            sb.append("?auth_key=");
            sb.append(authKey.sign(urlPath));
        }
        return sb.toString();
    }

    public void setKey(String key) {
        authKey = new AuthKeyGenerator(key);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
