/*
 * Shows a channel's timeline, one day per row, and loads each day's articles on request. A tap on
 * the expand label passes the row's position to Callback.onExpand. When the articles arrive,
 * updateItem stores them in articles under that position and redraws the row, which then hides the
 * label and lists one title per article. setData clears both the days and the stored articles.
 * setChannelName redraws every row because all rows show the same name.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel's timeline: one row per day (date and channel name). "展开" asks the callback for the
 * day's articles, which updateItem then lists under the day; a tap on one opens it.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.DayHolder> {
    public interface Callback {
        void onExpand(int position);
    }

    public final Activity activity;
    public final List<TimeLineResult> days = new ArrayList<>();
    /** The loaded articles of each day, by position. */
    public final Map<Integer, List> articles = new HashMap<>();
    public Callback callback;
    public String channelName;

    public TimeLineAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
        notifyDataSetChanged();
    }

    public void setData(List list) {
        days.clear();
        // Stored articles are keyed by position, so they are dropped together with the days they
        // belong to.
        articles.clear();
        if (list != null) {
            days.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Appended days take positions after the old ones, so no stored articles are attached to
        // them.
        int start = days.size();
        days.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public TimeLineResult getItem(int position) {
        return days.get(position);
    }

    /** The articles of the day at position arrived. */
    public void updateItem(List data, int position) {
        // A null result is stored as an empty list, so the row still counts as loaded: the expand
        // label hides and no titles show.
        articles.put(position, data == null ? new ArrayList() : data);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        TimeLineResult day = days.get(position);
        holder.date.setText(day.getPubDate());
        holder.channel.setText(channelName);
        // Emptied before titles are added, so a recycled row does not keep the previous day's
        // articles.
        holder.list.removeAllViews();
        List dayArticles = articles.get(position);
        // The label shows only while nothing is stored for the position; until updateItem runs, it
        // can be tapped and onExpand called again.
        holder.expand.setVisibility(dayArticles == null ? View.VISIBLE : View.GONE);
        holder.expand.setOnClickListener(v -> {
            // The position is read from the holder at tap time rather than captured at bind time.
            if (callback != null) callback.onExpand(holder.getBindingAdapterPosition());
        });
        if (dayArticles != null) {
            for (Object item : dayArticles) {
                // Each stored item must be an Article; a new title view is inflated for it on
                // every bind.
                Article article = (Article) item;
                TextView title = (TextView) LayoutInflater.from(activity).inflate(R.layout.time_line_article, holder.list, false);
                title.setText(article.getTitle());
                title.setOnClickListener(v -> ArticleOpener.openArticle(article, activity));
                holder.list.addView(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView channel;
        final TextView expand;
        final LinearLayout list;

        DayHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.time_line_date);
            channel = itemView.findViewById(R.id.time_line_channel);
            expand = itemView.findViewById(R.id.time_line_expand);
            list = itemView.findViewById(R.id.time_line_articles);
        }
    }
}
