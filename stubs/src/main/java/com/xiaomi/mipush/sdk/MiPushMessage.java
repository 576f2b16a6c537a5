// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), not served by any registry.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/** A push message; getExtra is its own map, which callers may add to. */
public class MiPushMessage {
    private final String title;
    private final String description;
    private final String content;
    private final Map<String, String> extra;
    private final boolean notified;

    public MiPushMessage(String title, String description, String content, Map<String, String> extra, boolean notified) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.extra = extra == null ? new HashMap<>() : new HashMap<>(extra);
        this.notified = notified;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /** True for a notification the system shows, false for a pass-through message. */
    public boolean isNotified() {
        return notified;
    }
}
