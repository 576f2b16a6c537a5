/*
 * Holds every schedule but reports only COLLAPSED_COUNT of them until expanded; getItemCount alone
 * decides how many rows show, and toggleExpand flips that state and rebinds all rows. Rows reuse
 * the live list's layout with a fixed upcoming label and no tap handling.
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

/**
 * The schedule (upcoming lives) of the activity live page. Collapsed it shows only the first
 * schedule; the page's arrow calls toggleExpand to show them all or fold them again.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.Holder> {
    /**
     * The number of rows shown while folded.
     */
    private static final int COLLAPSED_COUNT = 1;
    private final Context context;
    private final List<HDLive> items = new ArrayList<>();
    /**
     * Starts false, so a new page shows the folded schedule; setData keeps whatever state the
     * arrow last set.
     */
    private boolean expanded;

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HDLive> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void toggleExpand() {
        expanded = !expanded;
        // A full refresh, since the row count can change by several at once, e.g. from 1 to 4.
        notifyDataSetChanged();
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
        holder.status.setText("预告");
        Glide.with(context).load(live.getFirstPhoto()).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        // With 4 schedules: folded gives min(4, 1) = 1 row, expanded 4; with none, 0 either way.
        return expanded ? items.size() : Math.min(items.size(), COLLAPSED_COUNT);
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
