/*
 * Pages for a vertical video pager where only one page at a time holds a player. playingPosition
 * marks that page. play rebinds the old and new pages, so the old page's box is emptied and the
 * new one gets a fresh VideoView named playerId, the same key that pause and resume pass to
 * PlayerManager. addItems and insertItems grow the articles list; insertItems shifts
 * playingPosition so it keeps pointing at the same video. Comment counts are refreshed with a
 * partial bind, so the playing page is not rebuilt.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdplayer.view.VideoView;

import java.util.List;

import player.PlayerManager;

/**
 * The pages of the vertical video pager: each page shows its video's title and author, and the
 * page being played (play) draws the shared player of playerId. With withComments, a page in
 * landscape (setHorizontal) offers the comments and the way back to portrait, both handed to the
 * HorizontalListener.
 */
public class ShortVideoPlayerAdapter2 extends RecyclerView.Adapter<ShortVideoPlayerAdapter2.PageHolder> {
    public interface HorizontalListener {
        void onShowComment(Article article);

        void onExitHorizontal(Article article);
    }

    /**
     * Kept as given, not copied: addItems and insertItems change the caller's list too.
     */
    public final List<Article> articles;
    public final String playerId;
    public final Activity activity;
    public final boolean withComments;
    /**
     * -1 means no page is playing; getPlayingItem then returns null, as it does for a position
     * past the end.
     */
    public int playingPosition = -1;
    public boolean horizontal;
    public HorizontalListener horizontalListener;

    public ShortVideoPlayerAdapter2(List<Article> articles, String playerId, Activity activity, boolean withComments) {
        this.articles = articles;
        this.playerId = playerId;
        this.activity = activity;
        this.withComments = withComments;
    }

    public void setHorizontalListener(HorizontalListener horizontalListener) {
        this.horizontalListener = horizontalListener;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        // Every page is rebound, including the playing one, whose player view is created again.
        notifyDataSetChanged();
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public Article getItem(int position) {
        return articles.get(position);
    }

    public Article getPlayingItem() {
        return playingPosition >= 0 && playingPosition < articles.size() ? articles.get(playingPosition) : null;
    }

    /** Plays the video of the page at position. */
    public void play(int position) {
        int old = playingPosition;
        playingPosition = position;
        // Example: with page 2 playing, play(5) rebinds page 2 (removing its player) and page 5
        // (adding one). play(2) again rebinds only page 2, which still gets a new VideoView.
        if (old >= 0 && old != position) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    public void pause() {
        PlayerManager.getInstance(playerId).pause();
    }

    public void resume() {
        PlayerManager.getInstance(playerId).resume();
    }

    /** Older videos go after the list. */
    public void addItems(List list) {
        int start = articles.size();
        articles.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Newer videos go before the list; the playing page keeps its video. */
    public void insertItems(List list) {
        articles.addAll(0, list);
        if (playingPosition >= 0) {
            // Keeps the same video playing: with page 3 playing and 4 new videos in front,
            // playingPosition becomes 7.
            playingPosition += list.size();
        }
        notifyItemRangeInserted(0, list.size());
    }

    /** A comment on the playing video was posted: its count goes up. */
    public void addComment(String content) {
        Article article = getPlayingItem();
        if (article != null) {
            article.setCommentNum((article.getCommentNum() == null ? 0 : article.getCommentNum()) + 1);
            // The "comment" payload makes the payload bind run, which only resets the count text
            // and leaves the page's VideoView in place.
            notifyItemChanged(playingPosition, "comment");
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
        // Without a payload, a full bind runs; with one, only the comment count is refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        Article article = articles.get(position);
        holder.comment.setText(String.valueOf(article.getCommentNum() == null ? 0 : article.getCommentNum()));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        holder.author.setText(article.getAuthor());
        holder.comment.setText(String.valueOf(article.getCommentNum() == null ? 0 : article.getCommentNum()));
        // The comment and exit buttons show only in landscape and only when the adapter was built
        // with withComments.
        holder.comment.setVisibility(withComments && horizontal ? View.VISIBLE : View.GONE);
        holder.exit.setVisibility(withComments && horizontal ? View.VISIBLE : View.GONE);
        holder.comment.setOnClickListener(v -> {
            if (horizontalListener != null) horizontalListener.onShowComment(article);
        });
        holder.exit.setOnClickListener(v -> {
            if (horizontalListener != null) horizontalListener.onExitHorizontal(article);
        });
        // Cleared on every bind so a recycled holder never keeps a player from the page it showed
        // before.
        holder.box.removeAllViews();
        if (position == playingPosition) {
            VideoView videoView = new VideoView(activity);
            videoView.setName(playerId);
            holder.box.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            videoView.setUp(article.getUrl());
            videoView.start();
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        final FrameLayout box;
        final TextView title;
        final TextView author;
        final TextView comment;
        final TextView exit;

        PageHolder(@NonNull View itemView) {
            super(itemView);
            box = itemView.findViewById(R.id.video_box);
            title = itemView.findViewById(R.id.video_title);
            author = itemView.findViewById(R.id.video_author);
            comment = itemView.findViewById(R.id.video_comment);
            exit = itemView.findViewById(R.id.video_exit);
        }
    }
}
