/*
 * Shows short videos as cards, using the item list held by ArticleLoadingAdapter. A tap hands a
 * copy of the whole list and the card's position to ShortPlayPlayerActivity. Approve, collect and
 * comment events later find the card through indexOf by client content id, change its Article in
 * place and redraw that card.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortPlayPlayerActivity;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;

import app.entity.CancellableRecord;
import app.entity.IdRecord;
import app.entity.ItemRecord;
import app.glide.ImageLoader;

/**
 * Cards of short videos (cover, title, like count) for a two-column grid; a tap plays the list
 * from that video in the vertical video pager. Likes, collects and comments made in the player
 * come back as events and update the card.
 */
public class ShortVideoLoadingAdapter extends ArticleLoadingAdapter {

    public ShortVideoLoadingAdapter(Activity activity) {
        super(new ArrayList<>(), activity, false, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article article = (Article) items.get(position);
        CardHolder h = (CardHolder) holder;
        h.title.setText(article.getTitle());
        // A null approve count shows as 0.
        h.approve.setText(String.valueOf(article.getApproveNum() == null ? 0 : article.getApproveNum()));
        h.approve.setSelected(article.isApproved());
        ImageLoader.loadRounded(activity, article.getFirstCover(), h.cover, com.selveno.bdviews.R.drawable.pic_loading_r4, 8);
        // A copy of the list is passed, so later changes to either list do not reach the other;
        // the position is read at tap time.
        h.itemView.setOnClickListener(v -> ShortPlayPlayerActivity.start(activity, new ArrayList<Article>(items),
                holder.getBindingAdapterPosition(), article.getChannelId()));
    }

    /**
     * Returns the first article whose client content id equals id, or -1 for a null id or no
     * match.
     */
    int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id != null && id.equals(((Article) items.get(i)).getClientContentId())) {
                return i;
            }
        }
        return -1;
    }

    public void onApproveSuccess(ItemRecord record) {
        int i = indexOf(record.getId());
        if (i >= 0) {
            Article article = (Article) items.get(i);
            long count = article.getApproveNum() == null ? 0 : article.getApproveNum();
            // Adds or removes one approval and never goes below 0: a count of 0 with an un-approve
            // stays 0, and a count of 4 with an approve becomes 5.
            article.setApproveNum(Math.max(0, count + (record.isApproved() ? 1 : -1)));
            article.setApproved(record.isApproved());
            notifyItemChanged(i);
        }
    }

    public void onCollectSuccess(CancellableRecord record) {
        int i = indexOf(record.getId());
        if (i >= 0) {
            ((Article) items.get(i)).setCollected(!record.isCancelled());
            notifyItemChanged(i);
        }
    }

    public void onCommentSuccess(IdRecord record) {
        int i = indexOf(record.getId());
        if (i >= 0) {
            Article article = (Article) items.get(i);
            // A null count is taken as 0, so the first comment makes it 1.
            article.setCommentNum((article.getCommentNum() == null ? 0 : article.getCommentNum()) + 1);
            notifyItemChanged(i);
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView approve;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.video_cover);
            title = itemView.findViewById(R.id.video_title);
            approve = itemView.findViewById(R.id.video_approve);
        }
    }
}
