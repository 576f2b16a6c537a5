/*
 * Shows hot recommended circles as icon-and-title rows from a single layout, with child views
 * looked up once in ViewHolder. Tapping a row builds a CircleDetailData holding that item's id and
 * opens CircleDetailActivity2 with it, the same way CircleListAdapter opens a row.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.CircleDetailActivity2;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.HotRecommendList;

import java.util.List;

import app.common.ImageLoader;

public class HotRecommendAdapter extends RecyclerView.Adapter<HotRecommendAdapter.ViewHolder> {
    public List<HotRecommendList> items;

    public Context context;

    public HotRecommendAdapter(Context context, List<HotRecommendList> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageLoader.loadImage(context, items.get(position).getIcon(), holder.cover, com.selveno.bdviews.R.mipmap.pic_loading);
        holder.titleText.setText(items.get(position).getName());
        // The lambda captures the bind-time position, and openDetail reads the item at that index
        // when the click happens.
        holder.itemView.setOnClickListener(v -> openDetail(position, v));
    }

    private void openDetail(int position, View v) {
        CircleDetailData detail = new CircleDetailData();
        detail.setCircleId(items.get(position).getId());
        // The id travels under the "data" extra; with no new-task flag, the context is expected to
        // be an Activity.
        context.startActivity(new Intent(context, CircleDetailActivity2.class).putExtra("data", detail));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hot_recommend, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter created before data arrives shows nothing
        // instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public CornerImageView cover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            cover = itemView.findViewById(R.id.civ);
        }
    }
}
