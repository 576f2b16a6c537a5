/*
 * Receives replays page by page: setList replaces them for the first page and addList appends
 * later ones, notifying only the new range. getDataCount returns the loaded count, the same figure
 * as getItemCount here. A tap goes through LiveLauncher as in the live list and does nothing when
 * no callback is registered.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;

import java.util.ArrayList;
import java.util.List;

import navigation.LiveLauncher;

/**
 * The paged replays of the activity live page; a tap opens the live through the LiveLauncher
 * callback, as the live list does.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.Holder> {
    private final Context context;
    /**
     * Owned by the adapter; pages are copied in, so clearing on setList does not touch the
     * caller's lists.
     */
    private final List<HDLive> items = new ArrayList<>();

    public ReviewAdapter(Context context) {
        this.context = context;
    }

    /** Page 1: replaces the replays. */
    public void setList(List<HDLive> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Later pages: appended. */
    public void addList(List<HDLive> list) {
        // A null or empty page adds nothing and sends no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(list);
        // With 20 replays loaded and 10 added, positions 20 to 29 are inserted.
        notifyItemRangeInserted(start, list.size());
    }

    public int getDataCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_live_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HDLive live = items.get(position);
        holder.title.setText(live.getName());
        // Every row is labelled as a replay, whatever the live's own status.
        holder.status.setText("回放");
        Glide.with(context).load(live.getFirstPhoto()).into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            LiveLauncher.Callback launcher = LiveLauncher.getInstance().getCallback();
            if (launcher != null) {
                Integer direction = live.getDirection();
                // Only an explicit direction 0 passes 0; null or any other value passes 1.
                launcher.openLive(context, 0, live.getId(), direction != null && direction == 0 ? 0 : 1, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView status;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.live_list_cover);
            title = view.findViewById(R.id.live_list_title);
            status = view.findViewById(R.id.live_list_status);
        }
    }
}
