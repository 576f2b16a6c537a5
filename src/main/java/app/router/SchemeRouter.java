package app.router;

import android.content.Context;
import android.text.TextUtils;

import navigation.AppNavigator;

/**
 * Routes the content part of a deep link into the app (…?tab=&sel=&type=&id=): type and id name
 * a content item, opened as the app's own link bdy://{type}?id={id} (AppNavigator). A link
 * without type or id only switches the tab.
 */
public abstract class SchemeRouter {

    public static void route(Context context, String type, String id) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            return;
        }
        AppNavigator.openUrl("bdy://" + type + "?id=" + id, context);
    }
}
