/*
 * Builds a ViewPager2 with a counter text on top, all in code, and feeds both from one list of
 * images. setImages fills the list, decides whether to loop and jumps to the start page. The
 * adapter and the counter turn each pager position back into a picture with position modulo the
 * picture count. Looping works by giving the adapter many copies of the list and starting in the
 * middle. Swipes then keep finding pictures for up to 1000 rounds in either direction before an
 * end is reached.
 */
package com.selveno.newcircle.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;

/**
 * A full-screen image banner: the pictures (web addresses, or local Uris when there are none)
 * side by side, swiped one at a time, with an "n/total" counter. With loop the last picture is
 * followed by the first again.
 */
public class SimpleImageBannerView extends FrameLayout {
    /** Pages on each side of the start of a looping banner. */
    private static final int LOOP_SPAN = 1000;

    private final ViewPager2 pager;
    private final TextView indexView;
    /**
     * Holds either Strings or Uris, never both, because setImages clears it and adds only one
     * list. The loader gets each element as it is.
     */
    private final List<Object> images = new ArrayList<>();
    private boolean loop;

    public SimpleImageBannerView(Context context) {
        this(context, null);
    }

    public SimpleImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        addView(indexView, lp);
        pager.setAdapter(new ImageAdapter());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /** Shows urls (or uris when urls is empty) starting at position. */
    public void setImages(List<String> urls, List<Uri> uris, int position, boolean loop) {
        images.clear();
        if (urls != null && !urls.isEmpty()) {
            images.addAll(urls);
        } else if (uris != null) {
            images.addAll(uris);
        }
        // Looping needs at least two pictures. A single picture gets one plain page, and the
        // counter reads 1/1.
        this.loop = loop && images.size() > 1;
        // The adapter is told about the new count before the current item is set, so the jump
        // below lands within the new range.
        pager.getAdapter().notifyDataSetChanged();
        if (images.isEmpty()) {
            indexView.setText("");
            return;
        }
        // Clamps position into range: 7 with 3 pictures starts at 2, and -1 starts at 0.
        int start = Math.max(0, Math.min(position, images.size() - 1));
        // With looping, the banner starts in the middle copy. For 3 pictures starting at picture 1
        // this is page 3*1000+1 = 3001 out of 6000, and 3001 % 3 = 1 maps back to picture 1. The
        // jump is not animated.
        pager.setCurrentItem(this.loop ? LOOP_SPAN * images.size() + start : start, false);
        // Sets the counter from the page that is actually current after the jump, rather than
        // waiting on the page callback.
        showIndex(pager.getCurrentItem());
    }

    /** The picture shown, from 0. */
    public int getCurrentIndex() {
        // Maps the pager page back to a picture: page 3001 with 3 pictures gives 1. An empty
        // banner reports 0.
        return images.isEmpty() ? 0 : pager.getCurrentItem() % images.size();
    }

    private void showIndex(int page) {
        if (!images.isEmpty()) {
            // Counts from 1 for display: page 3002 with 3 pictures gives 3002 % 3 + 1, which shows
            // as 3/3.
            indexView.setText((page % images.size() + 1) + "/" + images.size());
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER shows the whole picture inside the page, leaving bars where the aspect
            // ratios differ.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the
            // ImageView itself is the page.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binds the picture at position modulo the count, so every copy in the looping range
            // shows the same pictures in the same order.
            ImageLoader.loadNoAnimate(holder.itemView.getContext(), images.get(position % images.size()),
                    (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            // Looping gives 2 * 1000 copies, for example 6000 pages for 3 pictures; otherwise
            // there is one page per picture.
            return loop ? 2 * LOOP_SPAN * images.size() : images.size();
        }
    }
}
