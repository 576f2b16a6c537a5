/*
 * Base PagerAdapter that repeats a list endlessly: it reports Integer.MAX_VALUE pages for
 * non-empty data, builds each page from the item at position modulo the list size through the
 * subclass's createView, and removes the page view when the pager discards it.
 */
package com.selveno.bdelements.view.cardbanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 Banner 适配器基类，支持无限轮播。
 *
 * @param <T> 类型
 */
public abstract class BaseBannerAdapter<T> extends PagerAdapter {
    public List<T> data = new ArrayList<>();


    // 设置数据源并刷新
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    // 子类实现具体的页面创建
    public abstract View createView(Object data);


    // 非空数据时返回最大值，支持无限滚动
    @Override
    public int getCount() {
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    //  创建页面
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // E.g. with 3 items, position 10 builds data.get(1).
        T realItem = data.get(position % data.size());
        View view = createView(realItem);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page object is the view itself, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

}
