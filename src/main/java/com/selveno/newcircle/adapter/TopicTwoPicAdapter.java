/*
 * Shows image URLs in rows inflated from item_topic_two_pic, each loaded into a BaseImageView with
 * the loading mipmap shown while loading and again if loading fails. A tap hands the tapped URL
 * and the whole list to the image viewer, so the user can page from that image through the others.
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

public class TopicTwoPicAdapter extends RecyclerView.Adapter<TopicTwoPicAdapter.TwoPicViewHolder> {

    /**
     * Holds the caller's list itself; entries must be Strings, because the click handler casts the
     * tapped entry and converts the list to a String array.
     */
    public List items;
    public Context context;

    public TopicTwoPicAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TwoPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_two_pic, parent, false);
        return new TwoPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TwoPicViewHolder holder, final int position) {
        int mPosition = position % items.size();
        // Placeholder and error resource are the same drawable, so a failed load looks the same as
        // one still in progress.
        ImageLoader.loadErrorPlaceholder(context, items.get(position), holder.image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the position from bind time and reads the list again when
                // tapped.
                AppNavigator.openImages(context, (String) items.get(position), (String[]) items.toArray(new String[]{}));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TwoPicViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView image;

        public TwoPicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.biv);
        }
    }
}
