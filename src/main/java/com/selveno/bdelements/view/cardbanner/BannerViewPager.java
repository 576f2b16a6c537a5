/*
 * Wraps a ViewPager in a RelativeLayout to give an endlessly repeating, self-advancing banner with
 * a gallery page transformer. Callers set the adapter and any options first, then call
 * setupViewPager with the data. That call installs the adapter, jumps to the start position,
 * applies the offscreen limit and the listener, and starts the timer. Auto-scroll is a Handler
 * runnable that advances one page per interval and re-posts itself; a touch stops it and lifting
 * the finger restarts it.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;

import java.util.List;

/**
 * 封装的 ViewPager 轮播组件，支持自动轮播、无限循环和画廊效果。
 *
 * @param <T> 数据类型
 */
public class BannerViewPager<T> extends RelativeLayout {

    public ViewPager pager; // 轮播主控件
    public LinearLayout indicatorLayout; // 页码指示器容器
    public BaseBannerAdapter adapter; // Banner 数据适配器
    /**
     * The default comes from the global banner speed, read as seconds and converted to
     * milliseconds; setInterval overrides it.
     */
    public long intervalMillis = ElementConfig.getInstance().getBannerSpeed() * 1000L; // 自动滚动间隔时间（毫秒）
    public boolean showIndicator = false; // 是否显示指示器
    public int pageMargin = 0; // 页面间距
    public int revealWidth = -1; // 显示两边的宽度
    public ViewPager.OnPageChangeListener pageChangeListener; // 页面切换监听器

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

    // 自动滚动控制器
    public final Handler handler = new Handler();
    /**
     * Re-posts itself each time, so after one start it keeps advancing until stopAutoScroll
     * removes it.
     */
    public final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentItem = pager.getCurrentItem();
            pager.setCurrentItem(currentItem + 1);
            handler.postDelayed(this, intervalMillis);
        }
    };


    // 初始化布局
    public final void initView(Context context) {
        inflate(context, R.layout.banner_view_pager, this);
        pager = findViewById(R.id.bvp_main);
        indicatorLayout = findViewById(R.id.bvp_layout_indicator);
        pager.setPageTransformer(false, new GalleryTransformer());
    }

    // 手动触摸/搓动 banner 时暂停自动滚动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 自动轮播控制
    public void startAutoScroll() {
        // Runs only with an adapter and more than one item; removing first keeps a single pending
        // runnable even when this is called repeatedly.
        if (adapter != null && itemCount > 1) {
            stopAutoScroll();
            handler.postDelayed(autoScrollRunnable, intervalMillis);
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }


    /****************
     * 外部配置方法
     ******************/
    public int itemCount = 0; // 实际数据条数


    /**
     * Only stores the adapter; it reaches the ViewPager in setupViewPager.
     */
    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public int offscreenLimit = 2;//默认预加载左右2页

    /**
     * Stored here and applied on the next setupViewPager call, not immediately.
     */
    public void setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenLimit = offscreenPageLimit;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPageMargin(int margin) {
        this.pageMargin = margin;
    }

    public void setRevealWidth(int width) {
        this.revealWidth = width;
    }

    public void setShowIndicator(boolean show) {
        this.showIndicator = show;
    }

    // 设置轮播数据
    public void setupViewPager(List<T> data) {
        // The adapter must be set beforehand, since the data is pushed into it here.
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }

        // itemCount gates startAutoScroll, so it is set before the timer is started below.
        itemCount = data.size();
        adapter.setData(data);
        pager.setAdapter(adapter);
        resetPosition();
        pager.setOffscreenPageLimit(offscreenLimit);
        if(pageChangeListener!=null){
            // Removing before adding keeps the listener registered only once when setupViewPager
            // runs again with new data.
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.addOnPageChangeListener(pageChangeListener);
        }
        startAutoScroll();
    }

    //重置初始位置
    public final void resetPosition(){
        // Starts at twice the item count, e.g. 8 for four items, which maps to the first item by
        // modulo and leaves room to swipe backwards.
        pager.setCurrentItem(itemCount * 2, false);
    }
}
