/*
 * Shows a horizontally paged card carousel of banners. On the selected page, a type 1 item plays
 * video through one shared, muted player, and every other page shows only a cover image.
 * bindConfig sizes the pager and then loads banners asynchronously, while bindBanners takes a
 * ready list; both go through applyConfig, which creates the adapter and so must run before data
 * arrives. A page change pauses the player, records currentPosition and rebinds the old and new
 * pages, which moves the player to the new one. A Handler runnable advances one page every five
 * seconds; touches, pausing and release cancel it.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.content.BannerLoader;
import app.glide.ImageLoader;
import app.view.ViewCreatorRegistry;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.BannerConfig;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.apng.APNGDrawable;

import player.PlayerManager;

import listener.VideoStatusListener;

import navigation.AppNavigator;

import java.util.List;

public class BannerCardVideoView extends RelativeLayout implements ViewCreatorRegistry.ViewStateListener{
    public Context context;
    public BannerConfig config;
    public ViewPager2 viewPager;
    public VideoBannerAdapter adapter;
    public BannerLoader loader;
    public List<Banner> banners;
    /**
     * Size of the banner list, set by the loader callback and bindBanners; scheduleNext refuses to
     * auto-scroll unless it exceeds one.
     */
    public int bannerCount = 0;
    /**
     * Raw adapter position of the selected page, not a list index: bindItem compares raw positions
     * against it, and list indexes are derived from it with modulo.
     */
    public int currentPosition;
    public final long autoScrollDelay = 5000;
    /**
     * Key under which PlayerManager holds this view's single player; every player call in this
     * class looks the player up by it.
     */
    public String playerTag;
    private boolean muted = true;
    public APNGDrawable livingDrawable;
    public final int tagResId = R.mipmap.banner_tag_review;//审评类别
    public final Handler handler = new Handler();
    /**
     * Advances one page and re-posts itself, so once started it runs every autoScrollDelay until
     * stopAutoScroll removes it from the handler.
     */
    public final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem( currentItem + 1);
            handler.postDelayed(this, autoScrollDelay);
        }
    };


    public BannerCardVideoView(Context context) {
        this(context, null);
    }

    public BannerCardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCardVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates into this layout itself, so the views looked up below must exist in
        // view_banner_card_video.
        inflate(context, R.layout.view_banner_card_video, this);


        viewPager = findViewById(R.id.banner_view_pager);
        viewPager.setPageTransformer(new CardGalleryTransformer());
        // Keeps two pages on each side of the current one created and bound, so adjacent cards are
        // ready before they scroll into view.
        viewPager.setOffscreenPageLimit(2);
        livingDrawable = APNGDrawable.fromAsset(context, "living.png");
        // Appending the current time makes the tag differ between instances created at different
        // milliseconds, so each carousel gets its own player.
        playerTag = BannerCardVideoView.class.getSimpleName() + System.currentTimeMillis();
        // Creates the player with an ExoPlayer backend and mutes it, so videos start silent until
        // the mute button is toggled.
        PlayerManager.getInstance(playerTag).setMediaPlayer(new ExoPlayer(context,playerTag));
        PlayerManager.getInstance(playerTag).setMute(true);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private void notifyChanged(int lastPosition, int position) {
                adapter.notifyItemChanged(lastPosition);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pauses before the rebind so the outgoing video stops; bindItem on the newly
                // selected page starts playback again.
                PlayerManager.getInstance(playerTag).pause();
                // The old position is captured before it is overwritten, because bindItem decides
                // who owns the player by comparing with currentPosition, so both the old and the
                // new page must be rebound after the update.
                int lastPosition = currentPosition;
                currentPosition = position;
                // Posting defers the two rebinds until this page-change callback has returned,
                // rather than changing adapter items in the middle of it.
                viewPager.post(() -> notifyChanged(lastPosition, position));
            }
        });
    }


    private void loadBanners(String ids, String region) {
        // The loader and its callback are created once; later calls reuse them and only issue a
        // new request.
        if (loader == null)
            loader = new BannerLoader(context, new BannerLoader.BannerCallback() {
                @Override
                public void onBannersLoaded(List<Banner> banners) {
                    // Stores the list as delivered; a null list leaves bannerCount at its old
                    // value, and finish() then hides the view.
                    BannerCardVideoView.this.banners = banners;
                    if (BannerCardVideoView.this.banners != null) {
                        bannerCount = BannerCardVideoView.this.banners.size();
                    }
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {
                    if (banners != null && !banners.isEmpty()) {
                        setVisibility(VISIBLE);
                        adapter.notifyDataSetChanged();
                        // Jumps without animation to twice the count, e.g. 6 for three banners,
                        // which maps to index 0 through modulo and leaves pages to swipe back
                        // through before position 0.
                        viewPager.setCurrentItem(bannerCount * 2, false);

                        scheduleNext();
                    } else
                        setVisibility(GONE);
                }
            });
        loader.loadBanners(ids, region);
    }

    private void applyConfig(int maxWidth, BannerConfig config) {
        this.config = config;

        int padding = getResources().getDimensionPixelSize(R.dimen.dp21);
        int space = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        // The card height keeps the config's aspect ratio over the width left after both side
        // paddings and the gap; e.g. maxWidth 1080, padding 60, space 36 and a 16:9 config give
        // (1080 - 120 - 36) * 9 / 16 = 519 after truncation.
        int height = (int) ((maxWidth - padding * 2 - space) * config.getHeight() / config.getWidth());

        // Pads the pager on both sides by the same amount that is subtracted twice in the height
        // formula above.
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.getLayoutParams().height = height;
        // A fresh adapter is created on every call; it reads banners and config from the outer
        // view, so it shows whatever list is stored at bind time.
        adapter = new VideoBannerAdapter();
        viewPager.setAdapter(adapter);
    }

    private void scheduleNext() {
        // Auto-scroll runs only with an adapter and more than one banner; stopping first
        // guarantees at most one pending runnable.
        if (adapter != null && bannerCount > 1) {
            stopAutoScroll();
            handler.postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    }


    @Override
    public void onAttached(View view) {
        pauseVideo();
    }

    @Override
    public void onDetached(View view) {
        playCurrentVideo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops auto-scroll as soon as a finger goes down and reschedules it on release or cancel,
        // so the carousel never moves under the finger; the event is still passed on so paging
        // keeps working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // 触摸松开后重新开始自动轮播
                scheduleNext();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //界面销毁回调
    @Override
    public void onRefreshed(View view) {
        release();
    }

    /**
     * Tears down everything this view owns: the pending scroll runnable, the shared player and the
     * animated live tag drawable.
     */
    public void release() {
        stopAutoScroll();
        PlayerManager.release(playerTag,context);//释放播放器

        if (livingDrawable != null) {
            livingDrawable.stop();
            livingDrawable = null;
        }
    }


    /**
     * Stops both the carousel timer and playback; playCurrentVideo is the counterpart that resumes
     * them.
     */
    public void pauseVideo() {
        stopAutoScroll();
        PlayerManager.getInstance(playerTag).pause();
    }

    //加载配置
    public void bindConfig(int maxWidth, BannerConfig config) {
        // Order matters here: applyConfig creates the adapter that the loader's finish callback
        // later notifies.
        applyConfig(maxWidth, config);
        loadBanners(config.getIds(), config.getRegion());
    }

    //设置图片
    public void bindBanners(List<Banner> banners, int maxWidth, BannerConfig config) {
        // A null list hides the whole view and skips configuration entirely.
        if (banners == null) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);
        this.banners = banners;
        bannerCount = banners.size();
        // Unlike bindConfig, no loader request is made; the given list is shown as it is.
        applyConfig(maxWidth, config);
        scheduleNext();
    }

    //停止轮播
    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * Resumes playback only when the selected item has type 1, mapping the raw page position to a
     * list index with modulo, and restarts the auto-scroll timer in every case.
     */
    public void playCurrentVideo() {
        if (banners != null) {
            Integer type = banners.get(currentPosition % banners.size()).getType();
            if (type != null && type == 1) {
                PlayerManager.getInstance(playerTag).resume();
            }
        }
        scheduleNext();
    }

    public class VideoBannerAdapter extends RecyclerView.Adapter<VideoHolder> {

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_banner_video, parent, false);
            return new VideoHolder(view);
        }

        @Override
        public int getItemCount() {
            if (banners == null || banners.isEmpty()) return 0;
            // Reports Integer.MAX_VALUE pages so the pager can keep advancing; bindItem folds
            // every position back onto the list by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(VideoHolder holder, int position) {
            // E.g. with 3 banners, position 7 binds banners.get(1).
            Banner item = banners.get(position % banners.size());
            if (config.isShowTitle()) {
                holder.titleView.setVisibility(VISIBLE);
                holder.titleView.setText(item.getTitle());
            } else {
                holder.titleView.setVisibility(GONE);
            }

            //加载封面图片
            holder.coverImage.setVisibility(View.VISIBLE);
            // The cover is made visible on every bind so a recycled holder never keeps a hidden
            // cover; it is hidden again only after playback starts.
            ImageLoader.loadPlaceholder(context, item.getPic(), holder.coverImage, com.selveno.bdviews.R.mipmap.pic_loading);

            // Only the selected page of a type 1 item gets the shared player; every other page,
            // including unselected video items, takes the image branch below.
            if (item.getType() != null && item.getType() == 1 && position == currentPosition) {//视频
                holder.player.setVisibility(View.VISIBLE);

                holder.player.setName(playerTag);
                // Attaching moves the single player onto this holder's VideoView, and the
                // listeners set next are registered for this holder's views.
                PlayerManager.getInstance(playerTag).attach(holder.player);
                // On a playback error the cover is shown again in place of the video.
                PlayerManager.getInstance(playerTag).setErrorListener(()->{
                    holder.coverImage.setVisibility(View.VISIBLE);
                });
                PlayerManager.getInstance(playerTag).setVideoStatusListener(new VideoStatusListener() {
                    @Override
                    public void onPrepared() {

                    }

                    @Override
                    public void start() {//开始播放是才隐藏封面
                        // Hides the cover 500 ms after playback starts, posting to the main looper
                        // so the view change happens on the UI thread whichever thread reports the
                        // start.
                        new Handler(Looper.getMainLooper()).postDelayed(()->{
                            if (holder.getAdapterPosition() == position && position == currentPosition) {
                                holder.coverImage.setVisibility(View.GONE);
                            }
                        }, 500);
                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void pause() {

                    }
                });
                holder.muteButton.setVisibility(View.VISIBLE);
                // The mute button's selected state is taken from the tracked mute state at
                // bind time; toggleMute then treats selected as muted.
                holder.muteButton.setSelected(muted);
                holder.player.setUp(item.getVideo());
                holder.player.start();
                holder.tagView.setVisibility(View.VISIBLE);
                // A videoType of 1 shows the animated live drawable as the tag, and any other
                // value shows the static tagResId image.
                if (item.getVideoType() != null && item.getVideoType() == 1) {
                    holder.tagView.setImageDrawable(livingDrawable);
                } else {
                    holder.tagView.setImageResource(tagResId);
                }
            } else {//图片
                holder.player.setVisibility(View.GONE);
                holder.muteButton.setVisibility(GONE);
                holder.tagView.setVisibility(View.GONE);
            }
            // Listeners are reset on every bind so a recycled holder acts on the item it currently
            // shows.
            holder.muteButton.setOnClickListener(v->toggleMute(holder, v));
            holder.itemView.setOnClickListener(v->openLink(item, v));
        }

        public final void toggleMute(VideoHolder holder, View v) {
            // Flips the selected state and uses the new value as the mute flag, so selected means
            // muted.
            holder.muteButton.setSelected(!holder.muteButton.isSelected());
            muted = holder.muteButton.isSelected();
            PlayerManager.getInstance(playerTag).setMute(holder.muteButton.isSelected());
        }

        private void openLink(Banner item, View v) {
            // Opens the banner's link through the app navigator with the outer view's context.
            AppNavigator.openUrl(item.getLink(), context);
        }
    }


    /**
     * Holds the child views of item_card_banner_video, found once per holder so bindItem can reuse
     * them across recycles.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public VideoView player;
        public ImageView muteButton;
        public TextView titleView;
        public ImageView tagView;

        public VideoHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.image);
            player = itemView.findViewById(R.id.player);
            titleView = itemView.findViewById(R.id.title);
            muteButton = itemView.findViewById(R.id.volume);
            tagView=itemView.findViewById(R.id.tag);
        }
    }
}
