/*
 * Feeds a ViewPager2 from a ready-made list of fragments, where the page count is the list size
 * and each position returns the fragment at that index.
 */
package com.selveno.newcircle.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {

    public List<Fragment> fragments;

    public FragmentAdapter(List<Fragment> fragments, FragmentActivity fa) {
        super(fa);
        this.fragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
