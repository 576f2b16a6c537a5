/*
 * Rotates titles through a TextSwitcher with a main-thread Handler. setTitles copies the list,
 * shows the first title and schedules the next runnable. That runnable advances index in a cycle
 * and posts itself again every INTERVAL. The click listener reads the same index, so it reports
 * the title on screen at that moment.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of titles through a TextSwitcher, one every three seconds; a tap reports the list
 * and the index of the title shown.
 */
public class FlashTitleView {
    public interface ItemClickListener {
        void onItemClick(List titles, int index);
    }

    static final long INTERVAL = 3000;
    public final Activity activity;
    public final TextSwitcher switcher;
    public final List<String> titles = new ArrayList<>();
    /**
     * With the main looper, the runnable always changes the switcher on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int index;
    final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one title, or once the activity is finishing, the runnable does not post again,
            // and the rotation stops.
            if (titles.size() > 1 && !activity.isFinishing()) {
                // With three titles the index runs 0, 1, 2, 0, and so on.
                index = (index + 1) % titles.size();
                switcher.setText(titles.get(index));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public FlashTitleView(Activity activity, TextSwitcher switcher) {
        this.activity = activity;
        this.switcher = switcher;
        // The factory is set only on an empty switcher, so no views are added to one that already
        // has children, such as children declared in a layout.
        if (switcher.getChildCount() == 0) {
            switcher.setFactory(() -> {
                TextView text = new TextView(activity);
                text.setMaxLines(1);
                return text;
            });
        }
    }

    public void setTitles(List<String> list) {
        // Removing the pending runnable first keeps a single rotation running when the titles are
        // replaced.
        handler.removeCallbacks(next);
        titles.clear();
        titles.addAll(list);
        index = 0;
        if (!titles.isEmpty()) {
            switcher.setText(titles.get(0));
            handler.postDelayed(next, INTERVAL);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        switcher.setOnClickListener(v -> {
            // Taps do nothing while the list is empty. The listener gets the live list, which a
            // later setTitles call changes.
            if (!titles.isEmpty()) listener.onItemClick(titles, index);
        });
    }
}
