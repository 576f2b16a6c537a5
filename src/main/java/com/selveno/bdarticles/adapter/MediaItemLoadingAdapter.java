/*
 * Lists media sources and mirrors subscription changes made on each source's page. setNewData and
 * addData fill medias. A tap starts MediaPageActivity with the Media and its position. When a
 * matching TimestampedRecord later comes back, update flips that source's stored subscribe value
 * and redraws its row.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.entity.Media;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;
import model.TimestampedRecord;

/**
 * Rows of media sources (logo, name, description, subscribed or not); a tap opens the source's
 * page, where the user subscribes. A subscription change made there comes back as a
 * TimestampedRecord with the media id.
 */
public class MediaItemLoadingAdapter extends RecyclerView.Adapter<MediaItemLoadingAdapter.MediaHolder> {
    public final Activity activity;
    /**
     * The items must be Media objects; the raw lists given to setNewData and addData are copied in
     * unchecked.
     */
    public final List<Media> medias = new ArrayList<>();

    public MediaItemLoadingAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setNewData(List list) {
        medias.clear();
        if (list != null) {
            medias.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List list) {
        // Empty or null pages are ignored; only the appended range is announced, from the old size
        // onward.
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = medias.size();
        medias.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The subscription of media record.id was switched. */
    public void update(TimestampedRecord record) {
        // The record carries no new value, so each matching row is flipped: 1 becomes 0 and 0
        // becomes 1. Rows with a null id or a null subscribe are skipped, and every row sharing
        // the id is flipped.
        for (int i = 0; i < medias.size(); i++) {
            Media media = medias.get(i);
            if (media.getId() != null && media.getId().equals(record.getId()) && media.getSubscribe() != null) {
                media.setSubscribe(1 - media.getSubscribe());
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        Media media = medias.get(position);
        // Only a subscribe value of exactly 1 counts as subscribed; null or any other value shows
        // as not subscribed.
        boolean subscribed = media.getSubscribe() != null && media.getSubscribe() == 1;
        holder.name.setText(media.getName());
        holder.description.setText(media.getDescribes());
        holder.subscribe.setSelected(subscribed);
        holder.subscribe.setText(subscribed ? "已订阅" : "订阅");
        ImageLoader.loadRounded(activity, media.getLogo(), holder.logo, com.selveno.bdviews.R.drawable.pic_loading_r4, 8);
        // The position is read at tap time, so it matches the row's current place; the Media goes
        // along as the "data" extra.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, MediaPageActivity.class)
                .putExtra("data", media).putExtra("position", holder.getBindingAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView description;
        final TextView subscribe;

        MediaHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.channel_icon);
            name = itemView.findViewById(R.id.channel_name);
            description = itemView.findViewById(R.id.channel_description);
            subscribe = itemView.findViewById(R.id.channel_subscribe);
        }
    }
}
