package com.selveno.bdbase.qttrack;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quick.qt.analytics.QtTrackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's statistics, sent through the QuickTracking agent. Action events (like, collect,
 * forward, share) wait in a queue until flush. Page time is counted per page name: onPageStart
 * opens a visible period, onPageEnd closes it and reports its length; a name made by encodeParams
 * carries the tracked article's parameters, and onPageEvent closes it for good.
 */
public class TrackAgent {
    static final Gson GSON = new Gson();
    static final List<Object[]> pending = new ArrayList<>();
    static final Map<String, Map<String, Object>> encoded = new HashMap<>();
    static final Map<String, Long> started = new HashMap<>();
    static Context appContext;
    static String currentPage;

    static Map<String, Object> toMap(TrackParam params) {
        Map<String, Object> map = GSON.fromJson(GSON.toJson(params), new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }

    static synchronized void queue(Context context, String event, Map<String, Object> values) {
        appContext = context.getApplicationContext();
        pending.add(new Object[]{event, values});
    }

    public static void onEvent(Context context, TrackParam params, String event) {
        queue(context, event, toMap(params));
    }

    /** An on/off action: the event with the chosen action ("点赞" / "取消点赞"). */
    public static void onToggleEvent(Context context, TrackParam params, String event, String action) {
        Map<String, Object> values = toMap(params);
        values.put("action", action);
        queue(context, event, values);
    }

    public static void onCollect(Context context, TrackParam params) {
        queue(context, "收藏", toMap(params));
    }

    public static void onShare(Context context, TrackParam params) {
        queue(context, "分享", toMap(params));
    }

    /** Sends the queued events. */
    public static synchronized void flush() {
        for (Object[] event : pending) {
            send((String) event[0], (Map<String, Object>) event[1]);
        }
        pending.clear();
    }

    static void send(String event, Map<String, Object> values) {
        QtTrackAgent.onEventObject(appContext, event, values);
    }

    /** Keeps the article's parameters under a new page name and opens its first period. */
    public static synchronized String encodeParams(Context context, TrackParam params) {
        appContext = context.getApplicationContext();
        String key = UUID.randomUUID().toString();
        encoded.put(key, toMap(params));
        started.put(key, SystemClock.elapsedRealtime());
        return key;
    }

    public static synchronized void onPageStart(String page) {
        if (page != null && !started.containsKey(page)) {
            started.put(page, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void onPageEnd(String page) {
        Long start = page == null ? null : started.remove(page);
        if (start == null) {
            return;
        }
        Map<String, Object> values = encoded.containsKey(page) ? new HashMap<>(encoded.get(page)) : new HashMap<>();
        values.put("page", page);
        values.put("duration", SystemClock.elapsedRealtime() - start);
        send("页面时长", values);
    }

    /** The page's last period: it is reported and the page name is dropped. */
    public static synchronized void onPageEvent(String page) {
        onPageEnd(page);
        encoded.remove(page);
    }

    /** A screen of the app comes into view. */
    public static void pageStart(Context context, String pageType, String pageName) {
        appContext = context.getApplicationContext();
        currentPage = pageType + "-" + pageName;
        onPageStart(currentPage);
    }

    /** The screen of the last pageStart leaves the view. */
    public static void pageEnd() {
        onPageEnd(currentPage);
    }
}
