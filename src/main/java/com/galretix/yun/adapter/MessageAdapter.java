/*
 * Shows a chat as a RecyclerView list of MessageItem, picking one of three row layouts from each
 * item's content and type. The host appends, removes and refreshes items through addMessage,
 * removeMessage and updateMessage, and each sends the matching single-row notify so that only that
 * row rebinds. setUserInfo rebinds every row, because the user's name and picture are drawn on
 * each row whose layout has those views.
 */
package com.galretix.yun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galretix.yun.R;
import com.selveno.bdrobot.entity.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI assistant's conversation: the user's questions (type 0, with the user's name and
 * picture) and the assistant's answers (type 1). A message without text yet takes no room.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private static final int VIEW_QUESTION = 0;
    private static final int VIEW_ANSWER = 1;
    private static final int VIEW_EMPTY = 2;

    public final Context context;
    public final List<MessageItem> messages = new ArrayList<>();
    public String userName;
    public String userPhoto;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setUserInfo(String userName, String userPhoto) {
        this.userName = userName;
        this.userPhoto = userPhoto;
        notifyDataSetChanged();
    }

    public void addMessage(MessageItem message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void removeMessage(MessageItem message) {
        // The lookup uses the list's indexOf, so it relies on MessageItem's equals. A message that
        // is not in the list is ignored, so removing the same item a second time does nothing.
        int index = messages.indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Shows the message's new text (a streamed answer grows chunk by chunk). */
    public void updateMessage(MessageItem message) {
        // This method only notifies. The caller changes the item's text itself, and the item must
        // be the one held in the list (or equal to it). Because the view type is read again on
        // rebind, a first chunk turns an empty row into a question or answer row.
        int index = messages.indexOf(message);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem message = messages.get(position);
        // Empty or null content wins over type, so an answer still waiting for its first chunk
        // uses the empty layout.
        if (TextUtils.isEmpty(message.getContent())) {
            return VIEW_EMPTY;
        }
        // Any type other than 0 counts as an answer.
        return message.getType() == 0 ? VIEW_QUESTION : VIEW_ANSWER;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_QUESTION ? R.layout.ai_assistant_question_item
                : viewType == VIEW_ANSWER ? R.layout.ai_assistant_answer_item : R.layout.ai_assistant_empty_item;
        return new MessageHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        MessageItem message = messages.get(position);
        // The empty layout may have none of these views, so each one is null-checked. name and
        // head are found only in layouts that contain them.
        if (holder.content != null) {
            holder.content.setText(message.getContent());
        }
        if (holder.name != null) {
            holder.name.setText(userName);
        }
        // With no photo, the head keeps whatever the layout or an earlier bind left in it, because
        // recycled holders are not cleared here.
        if (holder.head != null && !TextUtils.isEmpty(userPhoto)) {
            Glide.with(context).load(userPhoto).into(holder.head);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final TextView content;
        public final TextView name;
        public final ImageView head;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            TextView question = itemView.findViewById(R.id.question_content);
            // Question and answer layouts give the text different ids. The question id is tried
            // first, then the answer id.
            content = question != null ? question : itemView.findViewById(R.id.answer_content);
            name = itemView.findViewById(R.id.question_name);
            head = itemView.findViewById(R.id.question_head);
        }
    }
}
