/*
 * Binds a list of themes to full-page RecyclerView pages whose views PageHolder builds in code,
 * and drives the playback, sizing and actions of each page. The screen calls play with a position.
 * The adapter keeps that position in playPosition and starts the player on the bound holder,
 * either at once or at the next full bind of that position. Full-screen state is a single flag
 * that every full bind and the "horizontal" payload read, and updateVideoSize combines it with the
 * size given to setScreenSize. Follow, like and delete requests go through CircleApi on the IO
 * scheduler, and their replies are handled on the main thread, where they update the list or
 * notify the listeners or EventBus.
 */
package com.selveno.newcircle.adapter.two;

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

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.newcircle.bean.DeleteWork;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.view.two.VideoBottomView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.circle3.CircleApi;
import app.toast.ToastUtil;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * The pages of the video feed: each page plays its theme's video in a VideoView (one shared
 * player, under the key the screen gives) with the short-video panel, under an overlay with the
 * author and follow button, the title and the like, comment, share and full-screen buttons. play
 * starts the video of a page (as soon as the page is built, when it is not yet). In full screen
 * (setHorizontal) the overlay is hidden and an exit button leads back (HorizontalListener).
 * Payloads: "showlayout" / "dismislayout" show or hide the overlay, "updateFollow" redraws the
 * follow button, "horizontal" sets both for full screen or back.
 */
public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.PageHolder> {

    /**
     * Called by a page's exit button, with that page's item.
     */
    public interface HorizontalListener {
        void onArticleClick(Article article);

        void onExitHorizontal(TopIcDetailNew bean);
    }

    /**
     * Receives the page actions. A follow change is reported here instead of being written into
     * the item.
     */
    public interface ClickCallBackListener {
        /** state "yes" after a follow, "no" after an unfollow. */
        void onFollowChanged(String state, String userId);

        void onCommentClick();

        void onShareClick(TopIcDetailNew bean);

        void onFullScreenClick();
    }

    /**
     * This is the caller's own list, kept without a copy. removeWork removes from it, so the
     * caller sees the removal too, and adapter positions index it directly.
     */
    private final List<TopIcDetailNew> items;
    /**
     * Given to every page's VideoBottomView, and set as the VideoView's name before each start.
     */
    private final String key;
    private final Context context;
    private HorizontalListener horizontalListener;
    private ClickCallBackListener clickListener;
    /**
     * Set when the adapter is attached. Until then holderAt finds no holder, so play only records
     * the position and updateVideoSize does nothing.
     */
    private RecyclerView recyclerView;
    /**
     * Read by every full bind and by the "horizontal" payload, so pages bound later follow the
     * same full-screen state.
     */
    private boolean horizontal;
    /**
     * -1 means no page has been asked to play. A full bind of this position starts playback, which
     * covers a page that was not yet laid out when play was called.
     */
    private int playPosition = -1;
    /**
     * Both values stay 0 until setScreenSize is called, and while they are 0 updateVideoSize
     * leaves the video size alone.
     */
    private int screenWidth;
    private int screenHeight;

    public VideoPlayAdapter(List<TopIcDetailNew> items, String key, Context context) {
        this.items = items;
        this.key = key;
        this.context = context;
    }

    /**
     * Width and height may come in either order, because updateVideoSize only uses the larger and
     * the smaller of the two.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setHorizontalListener(HorizontalListener listener) {
        this.horizontalListener = listener;
    }

    public void setClickCallBackListener(ClickCallBackListener listener) {
        this.clickListener = listener;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /** Full screen: the exit button shows and the overlay hides on every page, those already bound too. */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        // The payload makes each bound page switch only its overlay and exit button. A full rebind
        // would instead reset texts and listeners, and would restart playback at playPosition.
        notifyItemRangeChanged(0, getItemCount(), "horizontal");
    }

    /** Plays the video of page position. */
    public void play(int position) {
        // Recorded before the lookup, so that a page not yet bound is started by onBindViewHolder
        // when it is bound.
        playPosition = position;
        PageHolder holder = holderAt(position);
        // findViewHolderForAdapterPosition gives null for a page that is not laid out, and then
        // nothing starts now.
        if (holder != null) {
            start(holder, position);
        }
    }

    /** Fits the playing video (width x height) into the page at position, keeping its shape. */
    public void updateVideoSize(int width, int height, int position) {
        PageHolder holder = holderAt(position);
        if (holder == null || width <= 0 || height <= 0) {
            return;
        }
        // The box is the screen turned to the current mode: in full screen the long side is the
        // width, otherwise the short side is.
        int boxWidth = horizontal ? Math.max(screenWidth, screenHeight) : Math.min(screenWidth, screenHeight);
        int boxHeight = horizontal ? Math.min(screenWidth, screenHeight) : Math.max(screenWidth, screenHeight);
        if (boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        // The smaller ratio keeps the whole video inside the box. Example, with a 1080 x 2340
        // screen and a 1920 x 1080 video: in portrait the box is 1080 x 2340, scale is min(0.5625,
        // 2.17) = 0.5625 and the size is 1080 x 607. In full screen the box is 2340 x 1080, scale
        // is min(1.22, 1.0) = 1.0 and the size is 1920 x 1080.
        float scale = Math.min(boxWidth / (float) width, boxHeight / (float) height);
        // The cast holds because PageHolder adds the VideoView to a FrameLayout with
        // FrameLayout.LayoutParams. Their CENTER gravity keeps the scaled video centred on the
        // black page.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.videoView.getLayoutParams();
        // The int cast truncates, so 1080 x 0.5625 = 607.5 becomes 607.
        lp.width = (int) (width * scale);
        lp.height = (int) (height * scale);
        holder.videoView.setLayoutParams(lp);
    }

    /** Deletes the theme id on the server; once done its page goes and the lists hear DeleteWork. */
    public void removeWork(String id) {
        // The request runs on the IO scheduler, and its reply is handled on the main thread, where
        // the list and the adapter can be changed.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).deleteTopic(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        // The server message is shown for success and failure alike; only code 200
                        // goes on to remove the page.
                        ToastUtil.show(result.getMsg());
                        if (result.getCode() != 200) {
                            return;
                        }
                        // Only the first item with a matching id is removed. It is notified by its
                        // own index, so later pages shift down by one position without a full
                        // refresh.
                        for (int i = 0; i < items.size(); i++) {
                            if (id.equals(items.get(i).getId())) {
                                items.remove(i);
                                notifyItemRemoved(i);
                                break;
                            }
                        }
                        // Posted on every 200 reply, even when no page here held the id, so other
                        // lists can drop that theme.
                        EventBus.getDefault().post(new DeleteWork(id));
                    }
                });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private PageHolder holderAt(int position) {
        // Negative positions, including the -1 of playPosition, and an adapter that is not
        // attached give null without a lookup.
        if (recyclerView == null || position < 0) {
            return null;
        }
        return (PageHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Each start sets this page's panel and the screen's key on the VideoView before it sets up
     * the item's video and starts it.
     */
    private void start(PageHolder holder, int position) {
        holder.videoView.setName(key);
        holder.videoView.setControlPanel(holder.panel);
        holder.videoView.setUp(items.get(position).getVideo());
        holder.videoView.start();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every page has the same layout, so viewType is ignored and the page is built in code
        // from the parent's context.
        return new PageHolder(parent.getContext(), key);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads the whole page is bound, including the check that may start playback.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        TopIcDetailNew item = items.get(position);
        // Several payloads can gather before one bind, so each is applied in order, and unknown
        // ones are skipped.
        for (Object payload : payloads) {
            if ("showlayout".equals(payload)) {
                holder.overlay.setVisibility(View.VISIBLE);
            } else if ("dismislayout".equals(payload)) {
                holder.overlay.setVisibility(View.GONE);
            } else if ("updateFollow".equals(payload)) {
                showFollow(holder, item);
            } else if ("horizontal".equals(payload)) {
                holder.overlay.setVisibility(horizontal ? View.GONE : View.VISIBLE);
                holder.exitButton.setVisibility(horizontal ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // The listeners below capture this item and holder. They are replaced on every full bind,
        // so a recycled holder acts on its new item.
        TopIcDetailNew item = items.get(position);
        holder.nameView.setText(item.getUserName());
        holder.titleView.setText(item.getTitle());
        showFollow(holder, item);
        showLike(holder, item);
        // The label is followed by the item's comment count.
        holder.commentButton.setText("评论 " + item.getComment());
        holder.overlay.setVisibility(horizontal ? View.GONE : View.VISIBLE);
        holder.exitButton.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        holder.followButton.setOnClickListener(v -> toggleFollow(holder, item));
        holder.likeButton.setOnClickListener(v -> toggleLike(holder, item));
        holder.commentButton.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onCommentClick();
        });
        holder.shareButton.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onShareClick(item);
        });
        holder.fullScreenButton.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onFullScreenClick();
        });
        holder.exitButton.setOnClickListener(v -> {
            if (horizontalListener != null) horizontalListener.onExitHorizontal(item);
        });
        // Only the position that play last asked for starts; other pages are bound without
        // playing.
        if (position == playPosition) {
            start(holder, position);
        }
    }

    private void showFollow(PageHolder holder, TopIcDetailNew item) {
        // Only the value 1 counts as followed; any other value shows the unfollowed label.
        holder.followButton.setText(item.getIsFollowed() == 1 ? "已关注" : "关注");
    }

    private void showLike(PageHolder holder, TopIcDetailNew item) {
        // The shown count adds virtual likes to real ones: likes 10 and virtualLikes 5 give 15.
        holder.likeButton.setText((item.getLiked() == 1 ? "已赞 " : "赞 ") + (item.getLikes() + item.getVirtualLikes()));
    }

    private void toggleFollow(PageHolder holder, TopIcDetailNew item) {
        // The request is the opposite of the current state: isFollowed 1 sends unfollow, and any
        // other value sends follow.
        boolean follow = item.getIsFollowed() != 1;
        CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
        (follow ? api.follow(item.getUserId()) : api.unfollow(item.getUserId()))
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // The item's isFollowed is not changed here. The button text changes only
                        // after something else sets it and the page is rebound or gets
                        // "updateFollow".
                        if (clickListener != null) {
                            clickListener.onFollowChanged(follow ? "yes" : "no", item.getUserId());
                        }
                    }
                });
    }

    private void toggleLike(PageHolder holder, TopIcDetailNew item) {
        // Same rule as for follow: liked 1 sends unlike, and any other value sends like.
        boolean like = item.getLiked() != 1;
        CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
        (like ? api.like(item.getId()) : api.unlike(item.getId()))
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Only a 200 reply changes the item, so a failed request leaves the count
                        // as it was. Example: liked 0 and likes 10 become liked 1 and likes 11,
                        // shown with the virtual likes added.
                        item.setLiked(like ? 1 : 0);
                        item.setLikes(item.getLikes() + (like ? 1 : -1));
                        showLike(holder, item);
                    }
                });
    }

    /** One page: the video with its panel, the overlay and the full-screen exit button. */
    public static class PageHolder extends RecyclerView.ViewHolder {
        /**
         * Fills the whole page at first; updateVideoSize then shrinks it to the video's shape.
         */
        final VideoView videoView;
        /**
         * Not added to the page here; start hands it to the VideoView.
         */
        final VideoBottomView panel;
        final LinearLayout overlay;
        final TextView nameView;
        final TextView followButton;
        final TextView titleView;
        final TextView likeButton;
        final TextView commentButton;
        final TextView shareButton;
        final TextView fullScreenButton;
        final TextView exitButton;

        /**
         * The page is a black FrameLayout whose children stack in the order they are added: the
         * video, then the overlay at the bottom, then the exit button at top start, which lies
         * above the others.
         */
        PageHolder(Context context, String key) {
            super(new FrameLayout(context));
            FrameLayout page = (FrameLayout) itemView;
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setBackgroundColor(Color.BLACK);
            videoView = new VideoView(context);
            page.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            panel = new VideoBottomView(context, key);
            overlay = new LinearLayout(context);
            overlay.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            // With a density of 3 the padding is 36 px on three sides and 144 px at the bottom.
            overlay.setPadding(padding, padding, padding, padding * 4);
            LinearLayout author = new LinearLayout(context);
            nameView = text(context, author);
            followButton = text(context, author);
            overlay.addView(author);
            titleView = text(context, overlay);
            LinearLayout actions = new LinearLayout(context);
            likeButton = text(context, actions);
            commentButton = text(context, actions);
            shareButton = text(context, actions);
            shareButton.setText("分享");
            fullScreenButton = text(context, actions);
            fullScreenButton.setText("全屏");
            overlay.addView(actions);
            page.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            exitButton = new TextView(context);
            exitButton.setText("退出全屏");
            exitButton.setTextColor(Color.WHITE);
            exitButton.setPadding(padding, padding, padding, padding);
            page.addView(exitButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }

        /**
         * Adds a white TextView to parent and returns it. Its padding is 4 dp above and below, 16
         * dp on the right and none on the left.
         */
        private static TextView text(Context context, LinearLayout parent) {
            TextView view = new TextView(context);
            view.setTextColor(Color.WHITE);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding / 2, padding * 2, padding / 2);
            parent.addView(view);
            return view;
        }
    }
}
