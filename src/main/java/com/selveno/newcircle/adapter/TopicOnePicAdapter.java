/*
 * Shows a list of image URLs in rows inflated from item_topic_one_pic, loading each into a
 * BaseImageView with the loading mipmap as both its placeholder and its error image. Tapping an
 * image opens an image viewer with the whole list, starting at the tapped entry.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;

import java.util.List;

import app.glide.ImageLoader;
import navigation.AppNavigator;

public class TopicOnePicAdapter extends RecyclerView.Adapter<TopicOnePicAdapter.OnePicViewHolder> {

    /**
     * Kept as the caller's list, not a copy, so later changes by the caller show up here; every
     * entry must be a String, since the click handler casts entries and copies them into a String
     * array.
     */
    public List items;
    public Context context;

    public TopicOnePicAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public OnePicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_one_pic, parent, false);
        return new OnePicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnePicViewHolder holder, final int position) {
        int mPosition = position % items.size();
        ImageLoader.loadErrorPlaceholder(context, items.get(position), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer receives the tapped URL plus all URLs as an array, so it can page
                // through every image; the position is the one captured when this row was bound.
                AppNavigator.openImages(context, (String) items.get(position), (String[]) items.toArray(new String[]{}));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows nothing.
        return items.size();
    }

    public static class OnePicViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView image;

        public OnePicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
