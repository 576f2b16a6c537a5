// Stand-in for vivo push (com.vivo.push), not served by any registry.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification: its texts, cover image url and params (its own map, which callers may add to). */
public class UPSNotificationMessage {
    private final String title;
    private final String content;
    private final String targetContent;
    private final String coverUrl;
    private final Map<String, String> params;

    public UPSNotificationMessage(String title, String content, String targetContent, String coverUrl, Map<String, String> params) {
        this.title = title;
        this.content = content;
        this.targetContent = targetContent;
        this.coverUrl = coverUrl;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
