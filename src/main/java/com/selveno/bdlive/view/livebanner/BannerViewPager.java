/*
 * Wraps a ViewPager to provide a looping, auto-advancing banner. setAdapter and
 * setPageChangeListener only store values. setupViewPager then gives the data to the adapter,
 * attaches the adapter and listener to the inner pager, jumps to a middle page and starts the
 * timer. Auto-play posts autoPlayTask on a Handler; the task moves one page ahead and reposts
 * itself every interval milliseconds. A touch stops the timer on press and restarts it on release.
 */
package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdlive.R;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {

    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public BaseBannerAdapter adapter;
    public long interval = 3000;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so page
     * changes run there.
     */
    public final Handler handler = new Handler();
    /**
     * The task reposts itself, so removeCallbacks in stopAutoPlay is the only way to end the loop.
     */
    public final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int currentPosition = pager.getCurrentItem();
            int nextPosition = currentPosition + 1;
            pager.setCurrentItem(nextPosition);
            handler.postDelayed(this, interval);
        }
    };
    /**
     * Number of real items, set in setupViewPager; auto-play needs at least 2.
     */
    public int itemCount = 0;
    /**
     * Only stored here; setupViewPager applies it to the inner pager.
     */
    public int offscreenLimit = 2;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {

        View.inflate(context, R.layout.live_banner_view_pager, this);

        pager = findViewById(R.id.bvp_main);
    }

    /**
     * Pausing on press keeps the timer from moving the page under the user's finger. The event is
     * still passed to super, so manual swiping works.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoPlay();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Page itemCount*2 maps to item 0 under the adapter's modulo (4 items give page 8, and 8 % 4 =
     * 0), leaving room to swipe backwards. The jump is not animated.
     */
    public final void scrollToMiddle() {
        int middle = itemCount * 2;
        pager.setCurrentItem(middle, false);
    }


    public void startAutoPlay() {
        if (adapter != null && itemCount > 1) {
            // Removing any pending task first ensures repeated starts never queue two tasks.
            stopAutoPlay();
            handler.postDelayed(autoPlayTask, interval);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }


    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setGallery(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = limit;
    }

    public void setPadding(int paddingLeftRight) {
        pager.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * The data must reach the adapter before pager.setAdapter so the first count is correct. The
     * listener is removed before it is added so repeated setups do not register it twice.
     */
    public void setupViewPager(List<T> itemList) {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        itemCount = itemList.size();
        adapter.setData(itemList);

        pager.setAdapter(adapter);
        scrollToMiddle();
        pager.setOffscreenPageLimit(offscreenLimit);
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.addOnPageChangeListener(pageChangeListener);
        }

        startAutoPlay();
    }

}
