/*
 * Shows each image URL of a topic with five or more images in an item_topic_many_pic cell, inside
 * the three-column grid set up by the topic list. Tapping a cell opens the image viewer on that
 * URL, with every URL passed as an array so the viewer can page through the whole set.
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

import java.util.List;

import navigation.AppNavigator;

import app.glide.ImageLoader;

public class TopicManyPicAdapter extends RecyclerView.Adapter<TopicManyPicAdapter.ManyPicViewHolder> {
    public Context context;
    public List images;
    public TopicManyPicAdapter(Context context, List images){
        this.context = context;
        this.images = images;
    }

    @Override
    public ManyPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_many_pic, parent, false);
        return new ManyPicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ManyPicViewHolder holder, int position) {
        // Because getItemCount returns the list size, the modulo does not change the position, and
        // an empty list never reaches this bind.
        position = position % images.size();
        ImageLoader.loadErrorPlaceholder(context, images.get(position), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        int finalPosition = position;
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped URL selects the starting image, and the full array keeps the original
                // order.
                AppNavigator.openImages(context, (String) images.get(finalPosition),(String[])images.toArray(new String[0]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ManyPicViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView image;

        public ManyPicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
