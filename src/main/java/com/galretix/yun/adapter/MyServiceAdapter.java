/*
 * Fills a RecyclerView grid from one list built by setItems and binds each row to an icon and a
 * label. A tap goes through onItemClick, which compares the entry's link string and calls exactly
 * one method of the OnItemClickListener. The listener is read at tap time, not at bind time, so it
 * can be set or replaced after the rows are shown.
 */
package com.galretix.yun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galretix.yun.R;
import com.galretix.yun.entity.MyServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The service grid of the "my" tab: the built-in entries, then the server's menu entries, each an
 * icon over a name. A tap goes to the listener by the entry's link: "rtcList", "conferenceList",
 * "collect", "update" and "myMessage" name screens of the app, any other link is opened as it is.
 */
public class MyServiceAdapter extends RecyclerView.Adapter<MyServiceAdapter.ItemHolder> {
    public interface OnItemClickListener {
        void onRtcList();

        void onConferenceList();

        void onCollect();

        void onUpdate();

        void onMyMessage();

        void onOtherLink(String url);
    }

    public final Context context;
    public final List<MyServiceItem> items = new ArrayList<>();
    public OnItemClickListener listener;

    public MyServiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list, builtIn first and then serverItems, each in its given order, and
     * rebinds every row.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<MyServiceItem> builtIn, List serverItems) {
        items.clear();
        items.addAll(builtIn);
        items.addAll(serverItems);
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_my_page_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MyServiceItem item = items.get(position);
        holder.text.setText(item.name);
        // type 1 marks an entry whose icon is remote and loaded by Glide from iconUrl. Any other
        // type uses the drawable iconRes.
        if (item.type == 1) {
            Glide.with(context).load(item.iconUrl).into(holder.icon);
        } else {
            holder.icon.setImageResource(item.iconRes);
        }
        // The click captures the bound item's link. Each rebind replaces the click listener, so a
        // recycled row never keeps an earlier entry's link.
        holder.itemView.setOnClickListener(v -> onItemClick(item.link));
    }

    private void onItemClick(String link) {
        // Without a listener, taps do nothing.
        if (listener == null) {
            return;
        }
        // Calling equals on the literals keeps a null link out of the named cases. A null link
        // therefore falls through to onOtherLink(null), as does any unknown link such as a web
        // address.
        if ("rtcList".equals(link)) {
            listener.onRtcList();
        } else if ("conferenceList".equals(link)) {
            listener.onConferenceList();
        } else if ("collect".equals(link)) {
            listener.onCollect();
        } else if ("update".equals(link)) {
            listener.onUpdate();
        } else if ("myMessage".equals(link)) {
            listener.onMyMessage();
        } else {
            listener.onOtherLink(link);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.my_page_item_icon);
            text = itemView.findViewById(R.id.my_page_item_text);
        }
    }
}
