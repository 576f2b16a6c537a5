/*
 * Keeps its own list of messages, which the room fills with setData, extends with addMessage and
 * trims with removeMessage, each followed by the matching RecyclerView notification. The name
 * listener is optional and read at tap time, so setting it after rows are bound still takes
 * effect.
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
 * The chat of a vertical live room: sender and text, oldest first. Tapping a sender's name hands
 * the name to the listener (the room prefills an @mention with it).
 */
public class HLiveVerticalChatAdapter extends RecyclerView.Adapter<HLiveVerticalChatAdapter.Holder> {
    public interface OnNameClickListener {
        void onNameClick(String name);
    }

    private final Context context;
    private final List<LiveMessage> messages = new ArrayList<>();
    /**
     * May stay null; taps on names are then ignored.
     */
    private OnNameClickListener listener;

    public HLiveVerticalChatAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnNameClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the messages with the loaded history; null clears them. */
    public void setData(List<LiveMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addMessage(LiveMessage message) {
        messages.add(message);
        // The new message sits at the last index, so only that row is inserted; with 4 messages
        // already shown it is position 4.
        notifyItemInserted(messages.size() - 1);
    }

    /** Removes the message with the given id (a withdrawn or rejected one). */
    public void removeMessage(String id) {
        // Stops at the first match, so if ids repeat only the oldest is removed; a null id or no
        // match leaves the list and rows untouched.
        for (int i = 0; i < messages.size(); i++) {
            if (id != null && id.equals(messages.get(i).getId())) {
                messages.remove(i);
                // Notified with the index the message had, so the rows after it shift up by one.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_live_vertical_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LiveMessage message = messages.get(position);
        holder.name.setText(message.getUserName());
        holder.content.setText(message.getContent());
        // The listener field is read when tapped, not when bound, and the lambda captures the
        // message bound to this row.
        holder.name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNameClick(message.getUserName());
            }
        });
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
