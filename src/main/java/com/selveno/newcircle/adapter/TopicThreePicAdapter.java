/*
 * Shows image URLs in rows inflated from item_topic_three_pic, with a loading placeholder that is
 * also used if loading fails. Tapping an image passes the tapped URL and the full list to the
 * image viewer, so one adapter both renders the grid and drives navigation.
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

public class TopicThreePicAdapter extends RecyclerView.Adapter<TopicThreePicAdapter.ThreePicViewHolder> {

    /**
     * Untyped and shared with whoever built the adapter; it must hold only Strings, or the cast
     * and the toArray into a String array in the click handler fail.
     */
    public List items;
    public Context context;

    public TopicThreePicAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ThreePicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_three_pic, parent, false);
        return new ThreePicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThreePicViewHolder holder, final int position) {
        int mPosition = position % items.size();
        // The raw list entry goes straight to the loader, so each entry is treated as an image
        // source.
        ImageLoader.loadErrorPlaceholder(context, items.get(position), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer at the tapped image while giving it every URL, letting the user
                // swipe through the rest of the set.
                AppNavigator.openImages(context, (String) items.get(position), (String[]) items.toArray(new String[]{}));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is simply the list size.
        return items.size();
    }

    public static class ThreePicViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView image;

        public ThreePicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
