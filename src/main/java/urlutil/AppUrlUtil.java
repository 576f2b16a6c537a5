package urlutil;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Small helpers over page links (host, query parameters) and display text.
 */
public abstract class AppUrlUtil {

    /** The link's host, such as www.portal.example; null for a link without one. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) return null;
        return Uri.parse(url).getHost();
    }

    /** The value of the query parameter key, null when the link has none. */
    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) return null;
        return Uri.parse(url).getQueryParameter(key);
    }

    /** The link without the query parameter key (every occurrence); the rest stays in order. */
    public static String removeParam(String url, String key) {
        Uri uri = Uri.parse(url);
        if (uri.getQuery() == null) return url;
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) continue;
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }

    /** The text with its first line indented by indent spaces; null gives "". */
    public static String format(String text, int indent) {
        if (text == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < indent; i++) builder.append(' ');
        return builder.append(text.trim()).toString();
    }
}
