/*
 * Keeps a private list of chat messages, replaced by setData and extended by addMessage, and binds
 * each to a row of sender name and text. Unlike the vertical room's chat it has no removal and no
 * name taps.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a channel's chat room: the sender's name and the text, oldest first.
 */
public class LivePlayCommentAdapter extends RecyclerView.Adapter<LivePlayCommentAdapter.Holder> {
    private final Context context;
    /**
     * Owned by the adapter: the history's elements are copied in, so later changes to the caller's
     * list do not show here.
     */
    private final List<LiveMessage> messages = new ArrayList<>();

    public LivePlayCommentAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the messages with the loaded history; null clears them. */
    public void setData(List<LiveMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends a message that arrived on the socket. */
    public void addMessage(LiveMessage message) {
        messages.add(message);
        // Notifies only the appended last row, e.g. position 7 when the eighth message arrives, so
        // earlier rows are not rebound.
        notifyItemInserted(messages.size() - 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_live_play_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LiveMessage message = messages.get(position);
        holder.name.setText(message.getUserName());
        // Rows are reused, so both texts are set on each bind rather than only when they differ.
        holder.content.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.comment_name);
            content = view.findViewById(R.id.comment_content);
        }
    }
}
