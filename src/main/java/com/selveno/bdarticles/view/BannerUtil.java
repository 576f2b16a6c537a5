/*
 * Shows banners in a ViewPager2 and turns the pages with a Runnable posted on a main-looper
 * Handler. setBanners replaces the list, rebinds the pages and restarts the timer. It removes any
 * pending turn first, so only one chain of turns runs. The turning goes on until release removes
 * the pending turn.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.entity.Banner;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;
import navigation.AppNavigator;

/**
 * A strip of banners that turns to the next one every five seconds; a tap opens the banner's
 * link. release stops the turning.
 */
public class BannerUtil extends FrameLayout {
    static final long INTERVAL = 5000;
    public final ViewPager2 pager;
    public final List<Banner> banners = new ArrayList<>();
    public final boolean showTitle;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run reposts itself, so a turn comes every INTERVAL. With one banner or none it stops
     * reposting, and only a later setBanners starts it again. Example: three banners on page 2 go
     * to (2 + 1) % 3 = 0, back to the first.
     */
    final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerUtil(Context context, boolean showTitle, int height) {
        super(context);
        this.showTitle = showTitle;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout page = new FrameLayout(parent.getContext());
                // ViewPager2 requires its pages to fill the pager, so the page is MATCH_PARENT in
                // both directions.
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                TextView title = new TextView(parent.getContext());
                // The children are added in a fixed order, image at 0 and title at 1, and
                // onBindViewHolder reads them by that index.
                page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Banner banner = banners.get(position);
                FrameLayout page = (FrameLayout) holder.itemView;
                ImageLoader.loadWithTimeout(getContext(), banner.getPic(), (ImageView) page.getChildAt(0));
                TextView title = (TextView) page.getChildAt(1);
                title.setText(banner.getTitle());
                title.setVisibility(BannerUtil.this.showTitle ? VISIBLE : GONE);
                // The click listener is replaced at each bind, so a recycled page opens the link
                // of the banner it now shows.
                page.setOnClickListener(v -> AppNavigator.openUrl(banner.getLink(), getContext()));
            }

            @Override
            public int getItemCount() {
                return banners.size();
            }
        });
    }

    public void setBanners(List list) {
        // Removing the pending turn first keeps repeated calls from starting parallel chains of
        // turns.
        handler.removeCallbacks(turn);
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        pager.getAdapter().notifyDataSetChanged();
        handler.postDelayed(turn, INTERVAL);
    }

    public void release() {
        handler.removeCallbacks(turn);
    }
}
