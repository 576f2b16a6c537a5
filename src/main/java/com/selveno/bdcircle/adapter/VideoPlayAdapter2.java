/*
 * Feeds full-page video items to a RecyclerView: the adapter keeps the themes, the play position
 * and the landscape flag, and each PageHolder builds its views in code. playItem stores
 * playPosition and starts the holder if it is laid out; otherwise onBindViewHolder starts it when
 * that position is bound, and setData restarts it after a reload. A rebind with a payload only
 * refreshes the buttons and leaves the video alone.
 */
package com.selveno.bdcircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the circle video feed: each page plays its theme's video in a VideoView (one shared
 * player, under the key the screen gives) with the player's control panel, under the circle name,
 * the text and the comment count. playItem starts a page's video (as soon as the page is built,
 * when it is not yet). In landscape (setHorizontal) a page offers the comments (HorizontalListener
 * onShow) and the way back (onHide).
 */
public class VideoPlayAdapter2 extends RecyclerView.Adapter<VideoPlayAdapter2.PageHolder> {

    public interface HorizontalListener {
        void onShow(CircleTheme theme);

        void onHide(CircleTheme theme);
    }

    private final List<CircleTheme> themes = new ArrayList<>();
    private final String key;
    private final Context context;
    private HorizontalListener horizontalListener;
    /**
     * Captured in onAttachedToRecyclerView; holderAt needs it to find the live holder for a
     * position.
     */
    private RecyclerView recyclerView;
    private boolean horizontal;
    /**
     * -1 means nothing was asked to play. The value survives setData, so the same index plays
     * again in the new list.
     */
    private int playPosition = -1;

    /**
     * Raw List: each element is cast to CircleTheme, so any other element type throws
     * ClassCastException here.
     */
    public VideoPlayAdapter2(List list, String key, Context context) {
        if (list != null) {
            for (Object item : list) {
                themes.add((CircleTheme) item);
            }
        }
        this.key = key;
        this.context = context;
    }

    public void setData(List list) {
        themes.clear();
        appendData(list);
        notifyDataSetChanged();
        // The old index plays again only if the new list is long enough: playPosition 5 with 3 new
        // themes plays nothing, but the index is kept.
        if (playPosition >= 0 && playPosition < themes.size()) {
            playItem(playPosition);
        }
    }

    public void appendData(List list) {
        // start is the first new index: with 10 themes and 5 added, positions 10 to 14 are
        // reported inserted; a null list reports an empty range.
        int start = themes.size();
        if (list != null) {
            for (Object item : list) {
                themes.add((CircleTheme) item);
            }
        }
        notifyItemRangeInserted(start, themes.size() - start);
    }

    public CircleTheme getTheme(int position) {
        return themes.get(position);
    }

    public void setHorizontalListener(HorizontalListener listener) {
        this.horizontalListener = listener;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        // The "horizontal" payload sends bound pages down the partial path of onBindViewHolder, so
        // only the buttons change and a playing video isn't rebound.
        notifyItemRangeChanged(0, themes.size(), "horizontal");
    }

    /** Plays the video of page position. */
    public void playItem(int position) {
        playPosition = position;
        // Null when no RecyclerView is attached or the page isn't laid out yet; the bind of that
        // position then starts the video.
        PageHolder holder = holderAt(position);
        if (holder != null) {
            start(holder, position);
        }
    }

    /** One more comment on the theme id (a comment was sent). */
    public void updateCommentCount(String id) {
        for (int i = 0; i < themes.size(); i++) {
            CircleTheme theme = themes.get(i);
            // Every theme with this id gains one comment; a null id never matches.
            if (theme.getId() != null && theme.getId().equals(id)) {
                theme.setCommentNum(theme.getCommentNum() + 1);
                notifyItemChanged(i, "comment");
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private PageHolder holderAt(int position) {
        if (recyclerView == null || position < 0) {
            return null;
        }
        return (PageHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    private void start(PageHolder holder, int position) {
        holder.videoView.setName(key);
        holder.videoView.setControlPanel(holder.panel);
        holder.videoView.setUp(themes.get(position).getVideo());
        holder.videoView.start();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(parent.getContext(), key);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; any payload, "horizontal" or "comment", only
        // refreshes the comment count and the landscape buttons.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            show(holder, themes.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        CircleTheme theme = themes.get(position);
        holder.circleView.setText(theme.getCircleName());
        holder.contentView.setText(theme.getContent());
        show(holder, theme);
        // theme is captured at bind time, while the listener is read at tap time, so a listener
        // set after binding still hears the tap.
        holder.commentButton.setOnClickListener(v -> {
            if (horizontalListener != null) horizontalListener.onShow(theme);
        });
        holder.exitButton.setOnClickListener(v -> {
            if (horizontalListener != null) horizontalListener.onHide(theme);
        });
        // Binding the chosen page starts it, which covers playItem calls made before the page was
        // laid out.
        if (position == playPosition) {
            start(holder, position);
        }
    }

    private void show(PageHolder holder, CircleTheme theme) {
        // The comment count is shown as text, and the two buttons appear only in landscape.
        holder.commentButton.setText("评论 " + theme.getCommentNum());
        holder.commentButton.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        holder.exitButton.setVisibility(horizontal ? View.VISIBLE : View.GONE);
    }

    /** One page: the video with its panel, the theme's text and the landscape buttons. */
    public static class PageHolder extends RecyclerView.ViewHolder {
        final VideoView videoView;
        final ControlPanel panel;
        final TextView circleView;
        final TextView contentView;
        final TextView commentButton;
        final TextView exitButton;

        PageHolder(Context context, String key) {
            // The page is a FrameLayout built in code: the video fills it, the texts sit at the
            // bottom and the buttons at the top start. They are added in that order, so later
            // children draw above the video.
            super(new FrameLayout(context));
            FrameLayout page = (FrameLayout) itemView;
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setBackgroundColor(Color.BLACK);
            videoView = new VideoView(context);
            page.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The panel is created here but attached to the VideoView only in start.
            panel = new ControlPanel(context, key);
            panel.hideBackButton();
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            // Bottom padding is four times the others: 12 dp at the sides and top, and 48 dp
            // below.
            texts.setPadding(padding, padding, padding, padding * 4);
            circleView = text(context, texts);
            contentView = text(context, texts);
            page.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            LinearLayout buttons = new LinearLayout(context);
            // exitButton is added before commentButton, so it comes first in the row.
            exitButton = text(context, buttons);
            exitButton.setText("退出全屏");
            commentButton = text(context, buttons);
            page.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }

        private static TextView text(Context context, LinearLayout parent) {
            TextView view = new TextView(context);
            view.setTextColor(Color.WHITE);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            // Vertical padding is half the horizontal: 8 dp at density 2 gives 16 pixels at the
            // sides and 8 above and below.
            view.setPadding(padding, padding / 2, padding, padding / 2);
            parent.addView(view);
            return view;
        }
    }
}
