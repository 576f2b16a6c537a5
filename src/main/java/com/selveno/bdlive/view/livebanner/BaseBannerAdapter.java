/*
 * Presents a list as an endless loop. Whenever the list is non-empty the adapter reports
 * Integer.MAX_VALUE pages, maps each page position to an item by modulo, and lets subclasses build
 * the view through createView. Views are added to and removed from the container directly, and
 * views are matched to pages by identity.
 */
package com.selveno.bdlive.view.livebanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {
    public List items = new ArrayList();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    public abstract View createView(Object item);

    @Override
    public int getCount() {
        // 创建无限循环的PagerAdapter
        if (items.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 items, position 7 shows item 1.
        int pos = position % items.size();
        Object item = items.get(pos);

        View view = createView(item); // 不复用子View的实例，而是每次都新创建
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Replaces the list reference and tells the pager to recount.
     */
    public void setData(List<T> itemList) {
        this.items = itemList;
        notifyDataSetChanged();
    }
}
