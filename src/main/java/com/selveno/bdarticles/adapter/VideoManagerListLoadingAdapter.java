/*
 * Shows articles as video rows in which at most one row, the one at playingPosition, holds a live
 * VideoView bound to the PlayerManager instance named playerTag, while every other row shows a
 * cover whose tap calls play. Rows switch by changing playingPosition and calling
 * notifyItemChanged, not by driving views directly. The rebind then builds either a VideoView or a
 * cover. play and releasePlayer store the departing video's position in playTimes, and
 * onBindViewHolder seeks there when that video is bound again. Like and comment counts live on the
 * Article objects and are redrawn through bindCounts.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.view.VideoView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.article.presenter.ArticleActionManager;
import app.entity.CancellableRecord;
import app.entity.ItemRecord;
import app.glide.ImageLoader;
import app.toast.ToastUtil;
import player.PlayerManager;

/**
 * A list of videos that play in their own row through one shared player (PlayerManager of
 * playerTag): a tap on a cover plays that row and stops the one before, resuming each video where
 * it was left (savePlayTime). Each row has the like and comment counts, a share button and a
 * full-screen button, both handed to the MoreClickListener.
 */
public class VideoManagerListLoadingAdapter extends ArticleLoadingAdapter {
    public interface MoreClickListener {
        void onShare(int position);

        /** The playing video changes: the statistics of the one before end. */
        void resetTracker();

        void onFullScreen(int position);
    }

    /**
     * Names both the PlayerManager instance and each VideoView built here, so every player call in
     * this adapter reaches the same player.
     */
    public final String playerTag;
    /**
     * Keyed by video url rather than by row, so two rows with the same url share one resume point.
     * Values come from getCurrentPositionWhenPlaying.
     */
    public final Map<String, Long> playTimes = new HashMap<>();
    /**
     * -1 means no row plays. Any other value is the adapter position whose row binds a VideoView.
     */
    public int playingPosition = -1;
    public MoreClickListener moreClickListener;

    public VideoManagerListLoadingAdapter(List<Article> articles, Activity activity, String playerTag) {
        super(articles, activity, false, false);
        this.playerTag = playerTag;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public Article getItem(int position) {
        return (Article) items.get(position);
    }

    /**
     * A linear scan that returns the first row whose client content id matches. A null id, or an
     * id not in the list, gives -1.
     */
    public int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id != null && id.equals(getItem(i).getClientContentId())) {
                return i;
            }
        }
        return -1;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Sets only the field and redraws no rows, so the caller must notify the rows that changed.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /** Where the video of url was left, to resume there next time. */
    public void savePlayTime(String url, long time) {
        playTimes.put(url, time);
    }

    /** Stops the row that plays, keeping its position, and frees the player. */
    public void releasePlayer() {
        // The range check covers -1 and a position left over after the list shrank.
        if (playingPosition >= 0 && playingPosition < items.size()) {
            // The position is read before release below, while the player still holds it.
            savePlayTime(getItem(playingPosition).getUrl(), PlayerManager.getInstance(playerTag).getCurrentPositionWhenPlaying());
            int old = playingPosition;
            // The field is reset before notifying, so the rebind of old finds it no longer playing
            // and shows the cover.
            playingPosition = -1;
            notifyItemChanged(old);
        }
        // Runs even when no row was playing.
        PlayerManager.getInstance(playerTag).release();
    }

    public void play(int position) {
        // A second tap on the playing row is ignored, so its video does not restart.
        if (playingPosition == position) {
            return;
        }
        if (playingPosition >= 0 && playingPosition < items.size()) {
            PlayerManager.getInstance(playerTag).pause();
            savePlayTime(getItem(playingPosition).getUrl(), PlayerManager.getInstance(playerTag).getCurrentPositionWhenPlaying());
            // The rebind happens later, after playingPosition has moved to position, so the old
            // row comes back as a cover.
            notifyItemChanged(playingPosition);
        }
        if (moreClickListener != null) {
            moreClickListener.resetTracker();
        }
        playingPosition = position;
        // This row rebinds with a new VideoView that resumes from playTimes or starts from the
        // beginning.
        notifyItemChanged(position);
    }

    /** Collects the video, or takes it out of the collection. Each toggle takes a new manager: a manager's
     *  collecting flag stays raised after an answer (its observers lower it only for a busy server). */
    public void toggleCollect(int position) {
        ArticleActionManager actionManager = new ArticleActionManager(activity, null, new ArticleActionManager.ActionListener() {
            @Override
            public void onAction(ArticleActionManager.ActionType type, String artId, int pos) {
                // Any action type other than COLLECT counts as uncollected.
                boolean collected = type == ArticleActionManager.ActionType.COLLECT;
                // pos is the position passed with the request. The list may have shrunk before the
                // answer arrives, so the upper bound is checked.
                if (pos < items.size()) {
                    getItem(pos).setCollected(collected);
                }
                ToastUtil.show(collected ? "收藏成功" : "已取消收藏");
                // The second argument is true when the collection was removed.
                EventBus.getDefault().post(new CancellableRecord(artId, !collected));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        Article article = getItem(position);
        // The current state is sent as 1 when collected and 0 otherwise. position comes back as
        // pos in onAction.
        actionManager.toggleCollect(article.getClientContentId(), article.getDivcol(), article.isCollected() ? 1 : 0, position);
    }

    public void updateApprove(ViewHolder holder, ItemRecord record, int position) {
        Article article = getItem(position);
        // A null count counts as 0.
        long count = article.getApproveNum() == null ? 0 : article.getApproveNum();
        // Clamped at zero. For example, 5 with an approval gives 6, while 0 with a withdrawal
        // gives max(0, -1) = 0.
        article.setApproveNum(Math.max(0, count + (record.isApproved() ? 1 : -1)));
        article.setApproved(record.isApproved());
        bindCounts(holder, article);
    }

    public void updateComment(ViewHolder holder, int position) {
        Article article = getItem(position);
        // A null count becomes 1.
        article.setCommentNum((article.getCommentNum() == null ? 0 : article.getCommentNum()) + 1);
        bindCounts(holder, article);
    }

    /**
     * Shared by binding and both updates, so the count texts and the selected state of the like
     * view always come from the Article.
     */
    void bindCounts(ViewHolder holder, Article article) {
        holder.approve.setText(String.valueOf(article.getApproveNum() == null ? 0 : article.getApproveNum()));
        holder.approve.setSelected(article.isApproved());
        holder.comment.setText(String.valueOf(article.getCommentNum() == null ? 0 : article.getCommentNum()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_manager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        Article article = getItem(position);
        h.title.setText(article.getTitle());
        bindCounts(h, article);
        // Holders are reused, so the previous child is removed and the box ends up with exactly
        // one view.
        h.box.removeAllViews();
        if (position == playingPosition) {
            // Each bind of the playing row builds a fresh VideoView and control panel.
            VideoView videoView = new VideoView(activity);
            videoView.setName(playerTag);
            // The row's overlay hands its full-screen button to the same path as the row's own.
            ControlPanelList panel = new ControlPanelList(activity, playerTag);
            panel.setScreenInterface(() -> h.full.performClick());
            videoView.setControlPanel(panel);
            h.box.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            videoView.setUp(article.getUrl());
            Long time = playTimes.get(article.getUrl());
            // A saved time above zero resumes there through seekTo. No saved time, or zero, calls
            // start instead.
            if (time != null && time > 0) {
                videoView.seekTo(time);
            } else {
                videoView.start();
            }
        } else {
            ImageView cover = new ImageView(activity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            h.box.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.loadErrorPlaceholder(activity, article.getFirstCover(), cover, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            // The position is read at click time, because the bound position can shift after
            // inserts or removals.
            cover.setOnClickListener(v -> play(holder.getBindingAdapterPosition()));
        }
        // Listeners are set again on every bind, so each one reports its holder's current position
        // to the optional listener.
        h.more.setOnClickListener(v -> {
            if (moreClickListener != null) moreClickListener.onShare(holder.getBindingAdapterPosition());
        });
        h.full.setOnClickListener(v -> {
            if (moreClickListener != null) moreClickListener.onFullScreen(holder.getBindingAdapterPosition());
        });
    }

    /**
     * Holds the row's views, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final FrameLayout box;
        public final TextView approve;
        public final TextView comment;
        public final ImageView more;
        public final ImageView full;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            box = itemView.findViewById(R.id.video_box);
            approve = itemView.findViewById(R.id.video_approve);
            comment = itemView.findViewById(R.id.video_comment);
            more = itemView.findViewById(R.id.video_more);
            full = itemView.findViewById(R.id.video_full);
        }
    }
}
