/*
 * Shows an auto-scrolling card gallery of banners in a ViewPager2, where the card at the current
 * position can play a muted video. setData hides the view for an empty api; otherwise layoutPager
 * sizes the pager and installs a DbcAdapter, then loadBanners fetches data, and on finish the
 * adapter is refreshed, the pager jumps to twice bannerCount, and auto-scroll starts. The adapter
 * reports Integer.MAX_VALUE items and maps each position modulo the list size, so the gallery
 * loops endlessly. A page change stops the single shared player and rebinds the old and new
 * positions, so only the current card attaches it. scrollTask advances one page every three
 * seconds; it is cancelled on touch-down and in onPause, and rescheduled on touch-up, in
 * refreshPlayback, and when a load finishes. release frees the player by its tag.
 */
package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdlive.R;
import com.selveno.bdelements.view.cardbanner.CardGalleryTransformer;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.apng.APNGDrawable;

import app.glide.ImageLoader;

import listener.VideoStatusListener;

import app.content.BannerLoader;

import navigation.AppNavigator;

import player.PlayerManager;

import java.util.List;

public class BannerDBCView extends RelativeLayout {
    public final long delayMillis = 3000; // 3秒
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, and
     * scrollTask runs on that thread.
     */
    public final Handler handler = new Handler();
    public  List banners;
    public DbcAdapter adapter;
    public Context context;
    public ViewPager2 pager;
    public int sidePadding;// 非选中页显示距离
    public double ratioWidth, ratioHeight;// 宽高比
    public BannerLoader loader;
    /**
     * Set in onBannersLoaded. Used for the start position and to skip auto-scroll when there are fewer
     * than two banners.
     */
    public int bannerCount = 0;// 原始项目数量
    /**
     * Used as the tag image for banners whose videoType is 1; it is stopped in release.
     */
    public APNGDrawable placeholder;
    public final int iconRes = R.mipmap.tv_tag_review;
    public PlayerManager player;
    public String playerTag;
    public int currentPosition;// 当前画廊位置
    // 自动滚动的 Runnable
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // 滚动到下一页
            int currentItem = pager.getCurrentItem();
            // Moves forward one page with the default animation; because the item count is
            // Integer.MAX_VALUE, no wrap-around is needed.
            pager.setCurrentItem(currentItem + 1);
            // 重新安排任务
            handler.postDelayed(this, delayMillis);
        }
    };


    public BannerDBCView(Context context) {
        this(context, null);
    }

    public BannerDBCView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDBCView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerDBCView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public final void init(Context context) {
        this.context = context;

        inflate(context, R.layout.view_banner_dbc, this);
        pager = findViewById(R.id.banner_view_pager);
        // 设置画廊效果
        pager.setPageTransformer(new CardGalleryTransformer());
        // Keeps up to two pages bound on each side of the current one, so neighbouring cards stay
        // available to the gallery transformer.
        pager.setOffscreenPageLimit(2);
        placeholder = APNGDrawable.fromAsset(context,"living.png");
        // Adding the current time to the tag gives each instance its own PlayerManager entry; the
        // same tag is later passed to release.
        playerTag = BannerDBCView.class.getSimpleName()+System.currentTimeMillis();
        player = PlayerManager.getInstance(playerTag);
        player.setMediaPlayer(new ExoPlayer(context,playerTag));
        player.setMute(true);// 轮播播放静音
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                super.onPageSelected(page);
                // The shared player is stopped before any card is rebound, so the previous video
                // does not keep playing while the new page settles.
                player.stop();
                // The old position must be captured before currentPosition is overwritten.
                // Rebinding that position makes bindItem take its else branch, which hides the
                // player, while the new position attaches it.
                int oldPos = currentPosition;
                currentPosition = page;
                // 刷新新旧位置
                pager.post(() -> {
                    notifyPositionChanged(oldPos,page);
                });
            }
            private void notifyPositionChanged(int oldPos,int newPos){
                adapter.notifyItemChanged(oldPos);
                adapter.notifyItemChanged(newPos);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 用户开始触摸时停止自动滚动
                cancelAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // 用户停止触摸后恢复自动滚动
                scheduleAutoScroll();
                break;
        }
        // The touch event is still passed on unchanged; the switch only adjusts the scroll timer.
        return super.dispatchTouchEvent(event); // 确保事件继续传递
    }

    public void onPause() {
        if (player!=null) {
            player.pause();
        }
        cancelAutoScroll();
    }

    public void release(){
        PlayerManager.release(playerTag,context);
        if (placeholder!=null) {
            placeholder.stop();
        }
    }
    public final void loadBanners(String api) {
        // 初始化和加载
        if (loader == null) {
            loader = new BannerLoader(context, new BannerLoader.BannerCallback() {
                @Override
                public void onBannersLoaded(List list) {
                    banners = list;
                    // A null list leaves bannerCount at its previous value; finish then hides the
                    // view because banners is null.
                    if(banners!=null){
                        bannerCount = banners.size();
                    }
                }

                @Override
                public void error(int result, String msg) {

                }

                @Override
                public void finish() {
                    if (banners == null || banners.isEmpty()) {
                        setVisibility(GONE);
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    // For example, with 5 banners the pager jumps to position 10, which maps to
                    // index 0 (10 % 5) and leaves room to swipe backwards. The jump is made
                    // without animation.
                    pager.setCurrentItem(bannerCount * 2,false);// 设置到起始位置
                    scheduleAutoScroll();// 开启自动轮播
                }
            });
        }
        loader.loadBanners(api, null);

    }
    public void refreshPlayback(){
        if(banners!=null&&!banners.isEmpty()){
            // Maps the virtual pager position to a list index; the player is resumed only when
            // that banner is a video (type 1).
            int realIndex = currentPosition%banners.size();
            Banner banner = (Banner) banners.get(realIndex);
            if(banner.getType()!=null&&banner.getType()==1){
                if(player!=null){
                    player.resume();
                }
            }
        }
        // Called on every path; scheduleAutoScroll itself skips the schedule when there is no
        // adapter or fewer than two banners.
        scheduleAutoScroll();
    }

    // 重新设置宽高后调整高度
    public void adjustHeight( int width) {
        // Relies on the padding and ratio stored by layoutPager, so it must be called after it.
        // Worked example at a density of 1 with width 400, sidePadding 30, and a 16:9 ratio: (400
        // - 60 - 12) * 9 / 16 = 184.5, which is cast to 184.
        int height = (int) ((width - sidePadding * 2 - getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)) * ratioHeight / ratioWidth);
        pager.getLayoutParams().height = height;
    }

    public final void layoutPager(int width, double ratioWidth, double ratioHeight, int sidePadding) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.sidePadding = sidePadding;
        // 根据当前宽高比与端距计算区间高度，展示区（减去中间距）
        int height = (int) ((width - sidePadding * 2 - getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)) * ratioHeight / ratioWidth);
        // Equal horizontal padding lets each neighbouring card show sidePadding pixels on either
        // side of the current card.
        pager.setPadding(sidePadding, 0, sidePadding, 0);
        // 调整banner高度
        pager.getLayoutParams().height = height;
        // finish calls adapter.notifyDataSetChanged, so the adapter must exist before a load
        // completes; setData guarantees this by calling layoutPager before loadBanners.
        adapter = new DbcAdapter();
        pager.setAdapter(adapter);
    }

    public void setData(String api,int width, double ratioWidth, double ratioHeight, int sidePadding){
        // A null or empty api hides the view, and the loader is never created or started.
        if (TextUtils.isEmpty(api)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        layoutPager( width,  ratioWidth,  ratioHeight,  sidePadding);
        loadBanners(api);
    }
    public class DbcAdapter extends RecyclerView.Adapter<DbcViewHolder> {

        @NonNull
        @Override
        public DbcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_dbc, parent, false);
            return new DbcViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DbcViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(DbcViewHolder holder, int position) {
            // Maps the virtual position back to a real banner; for example, with 3 banners,
            // position 7 shows index 1.
            int realIndex = position%banners.size();
            Banner banner = (Banner) banners.get(realIndex);
            holder.title.setText(banner.getTitle());
            // 设置封面
            holder.image.setVisibility(VISIBLE);
            ImageLoader.loadPlaceholder(context, banner.getPic(), holder.image, com.selveno.bdviews.R.mipmap.pic_loading );
            // Only a video banner (type 1) sitting at the current page gets the player; every
            // other card shows just its cover.
            if (banner.getType() != null && banner.getType() == 1 && position == currentPosition) {
                // 播放视频
                holder.player.setVisibility(VISIBLE);
                holder.player.setName(playerTag);
                // The single shared player is attached to this card's VideoView, and both
                // listeners below replace whatever the previously bound card had set.
                player.attach(holder.player);
                // If playback fails, the cover is made visible again so the card does not stay
                // blank.
                player.setErrorListener(() -> {
                    holder.image.setVisibility(VISIBLE);
                });
                player.setVideoStatusListener(new VideoStatusListener() {
                    @Override
                    public void onPrepared() {

                    }

                    @Override
                    public void start() {
                        // The cover is hidden 500 ms after playback starts, but only if this
                        // holder still shows the same position and that position is still current.
                        // A recycled or scrolled-away card therefore keeps its cover.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (holder.getAdapterPosition() == position && position == currentPosition) {
                                holder.image.setVisibility(GONE);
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
                holder.volume.setVisibility(VISIBLE);
                // The selected state mirrors mute: selected means muted, which is the same mapping
                // onVolumeClick applies.
                holder.volume.setSelected(player.isMute());
                holder.player.setUp(banner.getVideo());
                holder.player.start();

                // 设置标签
                holder.tag.setVisibility(VISIBLE);
                // videoType 1 shows the animated placeholder as the tag; any other value shows the
                // static icon resource.
                if(banner.getVideoType()!=null&&banner.getVideoType()==1){
                    holder.tag.setImageDrawable(placeholder);
                }else {
                    holder.tag.setImageResource(iconRes);
                }
            } else {
                // This branch is also how the previously current card loses its player views after
                // onPageSelected rebinds it.
                holder.player.setVisibility(GONE);
                holder.volume.setVisibility(GONE);
                holder.tag.setVisibility(GONE);
            }
            holder.volume.setOnClickListener(v -> {
                onVolumeClick(holder,v);
            });
            holder.itemView.setOnClickListener(v -> {
                onBannerClick( banner, v);
            });
        }

        public final void onVolumeClick(DbcViewHolder holder, View v) {
            // Toggles the selected state first and then applies it as the mute flag; mute belongs
            // to the shared player, so it affects whichever card is playing.
            holder.volume.setSelected(!holder.volume.isSelected());
            player.setMute(holder.volume.isSelected());
        }

        private void onBannerClick(Banner banner, View v) {
            String jumpUrl = banner.getLink();
            if(jumpUrl.startsWith("bdy://live")){
                jumpUrl+="&style=1";// 拼接参数标识
            }
            AppNavigator.openUrl(jumpUrl,context);
        }

        @Override
        public int getItemCount() {
            // While banners is null the adapter reports zero items, so nothing is bound before a
            // load delivers data.
            if (banners == null) {
                return 0;
            }
            // 返回一个大数字，以模拟无限滚动
            return Integer.MAX_VALUE;
        }

    }


    public static class DbcViewHolder extends RecyclerView.ViewHolder {
        public VideoView player;
        public ImageView image, volume, tag;
        public TextView title;
        public DbcViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            player = view.findViewById(R.id.player);
            title = view.findViewById(R.id.title);
            volume = view.findViewById(R.id.volume);
            tag = view.findViewById(R.id.tag);
        }
    }

    public final void scheduleAutoScroll() {

        // Auto-scroll needs an installed adapter and at least two banners; with one banner or
        // none, no task is posted.
        if (adapter == null || bannerCount <= 1) {
            return;
        }
        // 先取消之前的任务，避免重复
        cancelAutoScroll();
        // 安排新的任务
        if (handler != null) {
            handler.postDelayed(scrollTask, delayMillis);
        }
    }

    /**
     * Removes only a pending scrollTask; a run that is already executing will still repost itself.
     */
    public final void cancelAutoScroll() {
        if (handler != null) {
            // 移除未执行的任务
            handler.removeCallbacks(scrollTask);
        }
    }
}
