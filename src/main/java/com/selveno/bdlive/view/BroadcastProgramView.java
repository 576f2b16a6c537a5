/*
 * Fills a vertical list with one padded text row per channel that a ProgramLoader returns for the
 * api passed to setup. show replaces earlier rows, or hides the whole view when nothing comes
 * back. A tap launches that channel together with the full loaded list.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Domain;

import java.util.ArrayList;
import java.util.List;

import live.LiveConfig;
import loader.ProgramLoader;

/** Broadcast channels of a group, one row each; a tap opens the channel (LiveConfig.launchDomain). */
public class BroadcastProgramView extends LinearLayout {
    public boolean playable;
    public final ProgramLoader loader;

    public BroadcastProgramView(Context context) {
        this(context, null);
    }

    public BroadcastProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Errors and completion are ignored, so a failed load leaves whatever rows were already
        // shown.
        loader = new ProgramLoader(context, null, new ProgramLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                show(list);
            }

            @Override
            public void error(int result, String msg) {
            }

            @Override
            public void finish() {
            }
        });
    }

    public void setup(String api, boolean playable) {
        // Row click listeners read this field when tapped, so a later setup also changes the
        // behavior of rows already shown.
        this.playable = playable;
        loader.load(api);
    }

    /** A null or empty list hides the view. */
    void show(List list) {
        removeAllViews();
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ArrayList programs = new ArrayList(list);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (Object o : programs) {
            Domain domain = (Domain) o;
            TextView row = new TextView(getContext());
            row.setText(domain.getName());
            row.setPadding(pad, pad, pad, pad);
            // The copied list is shared by all rows, so every launch receives the whole group
            // along with the tapped channel.
            row.setOnClickListener(v -> LiveConfig.launchDomain(domain, programs, getContext(), playable));
            addView(row);
        }
    }
}
