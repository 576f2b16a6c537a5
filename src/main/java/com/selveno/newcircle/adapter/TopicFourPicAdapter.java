/*
 * Shows each image URL of a four-image topic in an item_topic_four_pic cell, and opens the image
 * viewer with the whole set when a cell is tapped. One item is bound per URL in the list. On a
 * tap, the viewer gets the tapped URL as the starting image and every URL as an array, so it can
 * page through all of them.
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

public class TopicFourPicAdapter extends RecyclerView.Adapter<TopicFourPicAdapter.FourPicViewHolder> {
    public Context context;
    public List images;
    public TopicFourPicAdapter(Context context, List images){
        this.context = context;
        this.images = images;
    }

    @Override
    public FourPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_four_pic, parent, false);
        return new FourPicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FourPicViewHolder holder, int position) {
        // getItemCount equals the list size, so the modulo leaves the position unchanged. With an
        // empty list no bind happens, so there is never a division by zero.
        position = position % images.size();
        ImageLoader.loadErrorPlaceholder(context, images.get(position), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        int finalPosition = position;
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list holds strings, so toArray with a String array yields every URL in
                // order, and the cast holds.
                AppNavigator.openImages(context, (String) images.get(finalPosition),(String[])images.toArray(new String[0]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class FourPicViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView image;

        public FourPicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
