/*
 * Builds the playlist entirely in code. A RecyclerView over the articles field is weighted to fill
 * the space above the footer, in a window half the screen high at the bottom. setData replaces the
 * rows, and setPlayback moves the mark and percent, rebinding only the affected rows. The footer's
 * text follows the load state through reset, its own click and setLoading, and the MenuListener
 * receives taps on rows and on the footer.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio player's playlist, at the bottom of the screen: the titles, the one playing marked
 * with its progress in percent. A tap plays that entry (onSelect); the footer loads the earlier
 * articles of the channel (onLoadMore) and shows "加载中…" until the load ends (setLoading).
 */
public class AudioMenuDialog extends Dialog {
    public interface MenuListener {
        void onLoadMore();

        void onSelect(int position);
    }

    public final List<Article> articles = new ArrayList<>();
    public final TextView footer;
    public final RecyclerView list;
    public MenuListener listener;
    /**
     * -1 means no entry is marked; percent applies only to the row at playingPosition.
     */
    public int playingPosition = -1;
    public int percent;

    public AudioMenuDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setPadding(32, 24, 32, 24);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView row = (TextView) holder.itemView;
                boolean playing = position == playingPosition;
                // Only the playing row shows the percent, e.g. its title followed by "  40%" for
                // 40.
                row.setText(playing ? articles.get(position).getTitle() + "  " + percent + "%" : articles.get(position).getTitle());
                row.setSelected(playing);
                row.setTextColor(playing ? Color.rgb(0x34, 0x84, 0xF5) : Color.DKGRAY);
                row.setOnClickListener(v -> {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after rows move; it is RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    if (listener != null) listener.onSelect(holder.getBindingAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                return articles.size();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(activity);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setOnClickListener(v -> {
            // With no listener a footer tap does nothing, and the footer text is not switched to
            // loading.
            if (listener != null) {
                footer.setText("加载中…");
                listener.onLoadMore();
            }
        });
        root.addView(footer);
        // The footer starts with the loading text until setLoading reports how the first load
        // ended.
        reset();
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Half the display height in pixels, e.g. 1000 on a screen 2000 pixels high.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels / 2);
        }
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setData(List<Article> list) {
        articles.clear();
        if (list != null) {
            articles.addAll(list);
        }
        list().notifyDataSetChanged();
    }

    /** The entry at position plays, percent of it done. */
    public void setPlayback(int position, int percent) {
        int old = playingPosition;
        playingPosition = position;
        this.percent = percent;
        // Example: with entry 2 playing, setPlayback(3, 0) rebinds rows 2 and 3. A new percent for
        // the same entry rebinds that row only, and position -1 clears the mark by rebinding just
        // the old row.
        if (old >= 0 && old != position) {
            list().notifyItemChanged(old);
        }
        // An out-of-range position is still stored as playingPosition but rebinds no row.
        if (position >= 0 && position < articles.size()) {
            list().notifyItemChanged(position);
        }
    }

    /** A load of the list ended: with finished true the list is complete, else it may go on. */
    public void setLoading(boolean finished) {
        footer.setText(finished ? "已加载全部音频" : "加载更早的音频");
    }

    /** A new list is being loaded. */
    public void reset() {
        footer.setText("加载中…");
    }

    public void release() {
        // Dismisses only a showing dialog, so it can be called whether or not the playlist is
        // open.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Returns the anonymous adapter set on the list field.
     */
    RecyclerView.Adapter<?> list() {
        return list.getAdapter();
    }
}
