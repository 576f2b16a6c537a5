/*
 * Rebuilds a horizontal row from a JSON array string each time setData is called. Each array
 * object becomes an equal-width vertical entry: a 44dp square icon loaded by ImageLoader above a
 * name. Tapping an entry passes that entry's link to AppNavigator.openUrl.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.glide.ImageLoader;
import app.screen.ScreenUtils;
import navigation.AppNavigator;

/**
 * The row of icons at the top of the digital page, from the page's "icons" JSON array
 * ({icon, name, link} each): equal-width entries that open their link.
 */
public class DigitalTopListView extends LinearLayout {
    public DigitalTopListView(Context context) {
        this(context, null);
    }

    public DigitalTopListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(String icons) {
        // Clearing first lets a repeated call replace the old entries, and a null string leaves
        // the row empty.
        removeAllViews();
        if (icons == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(icons);
            // The size is converted once, outside the loop; at a density of 3, 44dp becomes 132
            // pixels.
            int size = ScreenUtils.dpToPx(getContext(), 44);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop.
                // Entries added before that element stay, and later ones are skipped.
                JSONObject item = array.getJSONObject(i);
                LinearLayout entry = new LinearLayout(getContext());
                entry.setOrientation(VERTICAL);
                entry.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(getContext());
                entry.addView(icon, new LayoutParams(size, size));
                // optString does not throw on a missing key, so an entry without icon, name or
                // link is still added.
                ImageLoader.loadWithTimeout(getContext(), item.optString("icon"), icon);
                TextView name = new TextView(getContext());
                name.setText(item.optString("name"));
                entry.addView(name);
                // Copying the link into a local gives each entry's click listener its own link.
                String link = item.optString("link");
                entry.setOnClickListener(v -> AppNavigator.openUrl(link, getContext()));
                addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        } catch (JSONException ignored) {
            // A configuration that is no JSON array leaves the row empty.
        }
    }
}
