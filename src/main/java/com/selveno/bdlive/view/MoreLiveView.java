/*
 * A white, full-size list of lives that can be opened over a live room. show makes it visible and
 * loads through an HListPresenter created on first use. Loaded items replace the adapter's list.
 * Each row shows a live's name and first photo and reports a tap to the listener. hide only makes
 * the view gone and keeps the loaded items.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;

import java.util.ArrayList;
import java.util.List;

import app.live.HListPresenter;
import callbacks.ListCallback;

/**
 * The "more live" sheet of a live room: show() loads the activity lives (live/api/activity/hlist)
 * and slides the list in; tapping one hands it to the item click listener.
 */
public class MoreLiveView extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(HDLive live);
    }

    /**
     * Backing list of the adapter; only onListLoaded changes it, replacing it whole before
     * notifying the adapter.
     */
    private final List<HDLive> lives = new ArrayList<>();
    private final RecyclerView list;
    private OnItemClickListener itemClickListener;
    private HListPresenter loader;

    public MoreLiveView(Context context) {
        this(context, null);
    }

    public MoreLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new Adapter());
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (loader == null) {
            // The context becomes the presenter's lifecycle owner only when it is one; otherwise
            // null is passed.
            LifecycleOwner owner = getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null;
            loader = new HListPresenter(getContext(), owner, new ListCallback() {
                @Override
                public void onListLoaded(List data) {
                    // Clearing first keeps a reload from duplicating lives; each item is cast to
                    // HDLive, so the presenter must deliver that type.
                    lives.clear();
                    for (Object o : data) {
                        lives.add((HDLive) o);
                    }
                    // A full notify fits because the whole list was replaced.
                    list.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                }
            });
        }
        // Runs on every show, so each opening reloads with loadPage(1, 20, null), while the
        // presenter itself is built once and reused.
        loader.loadPage(1, 20, null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            HDLive live = lives.get(position);
            holder.title.setText(live.getName());
            Glide.with(getContext()).load(live.getFirstPhoto()).into(holder.cover);
            // The listener field is read at tap time, so one set after binding still gets taps;
            // with none set, taps do nothing.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(live);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lives.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.live_list_cover);
            title = view.findViewById(R.id.live_list_title);
        }
    }
}
