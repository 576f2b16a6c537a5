/*
 * Shows the cover of each VideoObject in an item_topic_hor_video cell, and opens the platform's
 * video player for that item's play URL when the cover is tapped. The topic list passes it a
 * one-item list for horizontal videos, in a single full-width column. A failed or pending cover
 * load shows the shared loading image.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.VideoObject;

import java.util.List;

import navigation.AppNavigator;

import app.glide.ImageLoader;

public class TopicHorVideoAdapter extends RecyclerView.Adapter<TopicHorVideoAdapter.HorVideoViewHolder> {
    public Context context;
    public List<VideoObject> videos;

    public TopicHorVideoAdapter(Context context, List<VideoObject> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public HorVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_hor_video, parent, false);
        return new HorVideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HorVideoViewHolder holder, int position) {
        // The list size is also the item count, so the modulo keeps the position as is. An empty
        // list is never bound.
        position = position % videos.size();
        ImageLoader.loadErrorPlaceholder(context, videos.get(position).getCoverUrl(), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        int finalPosition = position;
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped item's play URL is sent. The cover URL is used only for the
                // thumbnail.
                AppNavigator.openVideo(context, videos.get(finalPosition).getPlayUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class HorVideoViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView image;

        public HorVideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
