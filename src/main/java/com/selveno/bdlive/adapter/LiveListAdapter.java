/*
 * Binds HDLive rows from the list passed to the constructor; setData replaces its contents and
 * addData appends a page with a range notification. Each tap asks LiveLauncher for its callback
 * and, if one is registered, opens the live by id with an orientation value; with no callback the
 * tap does nothing.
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

import java.util.List;

import navigation.LiveLauncher;

/**
 * The rows of the live list page: cover, name and state of each live. A tap opens the live room
 * through the live module (LiveLauncher), portrait unless the live is landscape (direction 0).
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.Holder> {
    /**
     * Labels indexed by status 0 to 3, in the status order that HDLive uses.
     */
    private static final String[] STATES = {"预告", "直播中", "已结束", "回放"};
    private final Context context;
    private final List<HDLive> items;

    /** The adapter shows the list it is given, which setData and addData change. */
    public LiveListAdapter(Context context, List<HDLive> items) {
        this.context = context;
        // The list is held, not copied: setData clears and refills the caller's own list, so both
        // sides see the same contents.
        this.items = items;
    }

    public void setData(List<HDLive> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<HDLive> list) {
        int start = items.size();
        items.addAll(list);
        // The range starts at the old size: with 10 rows and 5 added, positions 10 to 14 are
        // inserted.
        notifyItemRangeInserted(start, list.size());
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
        int status = live.getStatus();
        // A status outside 0 to 3 shows an empty label instead of indexing past the array.
        holder.status.setText(status >= 0 && status < STATES.length ? STATES[status] : "");
        Glide.with(context).load(live.getFirstPhoto()).into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            LiveLauncher.Callback launcher = LiveLauncher.getInstance().getCallback();
            if (launcher != null) {
                Integer direction = live.getDirection();
                // direction is a nullable Integer; only an explicit 0 passes 0 (landscape), while
                // null or any other value passes 1. The other two numeric arguments are always 0
                // here.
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
