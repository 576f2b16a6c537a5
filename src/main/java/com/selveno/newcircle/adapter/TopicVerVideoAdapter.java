/*
 * Shows a list of VideoObject entries as cover images in rows inflated from item_topic_ver_video.
 * Each cover comes from the object's cover URL, with the loading mipmap as placeholder and error
 * image. Tapping a cover opens the video player with that object's play URL, so the cover URL and
 * the play URL of one object are used separately.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.VideoObject;

import java.util.List;

import app.glide.ImageLoader;
import navigation.AppNavigator;

public class TopicVerVideoAdapter extends RecyclerView.Adapter<TopicVerVideoAdapter.VerVideoViewHolder> {
    /**
     * Shared with the caller, not copied, so the caller's later changes to it are what later binds
     * read.
     */
    public List<VideoObject> items;
    public Context context;

    public TopicVerVideoAdapter(Context context, List<VideoObject> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VerVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_ver_video, parent, false);
        return new VerVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VerVideoViewHolder holder, final int position) {
        int mPosition = position % items.size();
        // Only the cover URL is loaded here; the video itself is not touched until the user taps.
        ImageLoader.loadErrorPlaceholder(context, items.get(position).getCoverUrl(), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the play URL from the list at tap time, using the position captured when
                // the row was bound.
                AppNavigator.openVideo(context, items.get(position).getPlayUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cover per VideoObject in the list.
        return items.size();
    }

    public static class VerVideoViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView image;

        public VerVideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
