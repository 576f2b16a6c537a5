/*
 * Holds the chat as a list of MessageItem and maps each item's type to a row layout: 1 inflates
 * the answer layout, and any other value inflates the question layout. Callers add, remove and
 * refresh items by object, and each change notifies only the affected row. The robot and user
 * details are set separately and read at bind time.
 */
package com.selveno.bdrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrobot.R;
import com.selveno.bdrobot.entity.MessageItem;
import com.selveno.bdrobot.views.AnswerView;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;

/**
 * The chat of a robot screen: the user's questions (type 0) on the right with the user's avatar,
 * the robot's answers (type 1) on the left with its name and icon, the footer once an answer is
 * done and the speaking figure while it is read aloud.
 */
public class PolicyMessageAdapter extends RecyclerView.Adapter<PolicyMessageAdapter.Holder> {
    private final Context context;
    private final List<MessageItem> items = new ArrayList<>();
    private String robotName;
    private int robotIcon;
    private String userName;
    private String userPhoto;

    public PolicyMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Doesn't notify, so set the robot before rows are bound; otherwise rows keep the old name and
     * icon until they are rebound.
     */
    public void setRobot(String name, int iconRes) {
        robotName = name;
        robotIcon = iconRes;
    }

    public void setUser(String name, String photo) {
        userName = name;
        userPhoto = photo;
        // Every row is rebound because question rows show the user's photo.
        notifyDataSetChanged();
    }

    public void addItem(MessageItem item) {
        items.add(item);
        // The new item is last, so with three items already shown it is inserted at position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(MessageItem item) {
        // indexOf matches by equals, and only the first equal item is removed; an item not in the
        // list is ignored.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void updateItem(MessageItem item) {
        // Rebinds the row after the caller changes the item, such as its content, footer or
        // playing flag.
        int position = items.indexOf(item);
        if (position >= 0) notifyItemChanged(position);
    }

    /** The item's row, -1 when it is not in the chat. */
    public int getPosition(MessageItem item) {
        return items.indexOf(item);
    }

    @Override
    public int getItemViewType(int position) {
        // The type doubles as the view type, so RecyclerView reuses answer rows only for answers
        // and question rows only for questions.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_policy_answer : R.layout.item_policy_question;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageItem item = items.get(position);
        holder.text.setText(item.getContent());
        // Only answer rows use name, bottom and answerView; question rows touch just text and
        // avatar.
        if (item.getType() == 1) {
            holder.name.setText(robotName);
            holder.avatar.setImageResource(robotIcon);
            holder.bottom.setVisibility(item.isShowBottom() ? View.VISIBLE : View.GONE);
            holder.answerView.setShown(item.isPlaying());
        } else {
            ImageLoader.loadImage(context, userPhoto, holder.avatar, robotIcon);
            holder.avatar.setContentDescription(userName);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView avatar;
        final TextView name;
        final TextView bottom;
        final AnswerView answerView;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.message_text);
            avatar = itemView.findViewById(R.id.message_avatar);
            name = itemView.findViewById(R.id.message_name);
            bottom = itemView.findViewById(R.id.message_bottom);
            answerView = itemView.findViewById(R.id.answer_view);
        }
    }
}
