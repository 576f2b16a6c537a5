/*
 * Lists comments in a RecyclerView: setList replaces the rows, addList appends a further page, and
 * each bound row reports taps to the optional CommentListener.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import time.TimeFormatter;

/**
 * Rows of an article's comments (text and time); a tap hands the comment to the listener.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    public interface CommentListener {
        void onCommentClick(Comment comment);
    }

    public final Context context;
    public final List<Comment> comments = new ArrayList<>();
    /**
     * May be null. It is read when a row is tapped, not when it is bound, so it can be set after
     * the rows appear.
     */
    public CommentListener commentListener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Drops all earlier rows; a null list leaves the adapter empty. The items must be Comment
     * objects.
     */
    public void setList(List list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empty or null pages are ignored. Only the new range is announced: with 10 rows and 5 new
     * ones, positions 10 to 14 are inserted.
     */
    public void addList(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = comments.size();
        comments.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // TimeFormatter turns checktime into display text on every bind.
        holder.time.setText(new TimeFormatter(comment.getChecktime()).format());
        holder.content.setText(comment.getContent());
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (commentListener != null) commentListener.onCommentClick(comment);
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView content;

        CommentHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.content);
        }
    }
}
