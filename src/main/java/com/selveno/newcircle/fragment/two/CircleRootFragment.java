/*
 * Hosts three pages in a ViewPager2 (the home feed, the follow feed and a mall web page) under a
 * custom title view with tabs. Tabs and pages stay in step both ways: swiping selects the matching
 * tab through the page-change callback, and tapping a tab animates the pager to that page. The
 * title's back action opens the signed-in user's own home page, or the login screen when nobody is
 * logged in. A touch listener on the pager decides when the surrounding parent may take over a
 * drag.
 */
package com.selveno.newcircle.fragment.two;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.adapter.FragmentAdapter;
import com.selveno.newcircle.view.two.FragmentCircleRootTitleView;

import java.util.ArrayList;
import java.util.List;

import app.session.LoginManager;

import navigation.AppNavigator;

import network.WebConfig;

public class CircleRootFragment extends PageFragment {
    /**
     * Pager order is 0 home, 1 follow, 2 mall; the positions passed to selectTab and received from
     * onTabClick use these same indices.
     */
    private List fragments;
    private ViewPager2 viewPager;

    @Override
    public int getLayout() {
        return R.layout.fragment_circle_root;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View view) {
        FragmentCircleRootTitleView titleView = view.findViewById(R.id.fragment_title_view);
        titleView.setOnBackClickListener(new FragmentCircleRootTitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // If nobody is logged in, this goes to login and stops. If someone is logged in
                // but no user is saved, nothing happens, so the home page opens only with a stored
                // user id.
                if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
                    AppNavigator.toLogin(getActivity());
                    return;
                }
                User user = UserSave.getUser(getActivity());
                if (null == user) return;
                MyHomePageActivity.start(getActivity(),user.getId());
            }
        });
        viewPager = view.findViewById(R.id.fragment_view_pager2);
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new FollowFragment());
        // The mall page's host is read from WebConfig when the view is built, and the fixed path
        // and hash route are appended to it.
        String url = "https://"+ WebConfig.getInstance().getUrl() +"/pages/shop-app/index.html#/";
        fragments.add(MallFragmentNew.newInstance(url));
        FragmentAdapter adapter = new FragmentAdapter(fragments, getActivity());
        viewPager.setAdapter(adapter);
        // On press, the parent is told not to intercept. On a mostly horizontal drag, the parent
        // may take the gesture only when the pager cannot scroll further that way: dragging left
        // (moveX -30, moveY 4) on the last page, where canScrollHorizontally(1) is false, releases
        // it. Vertical drags, lift and cancel always hand control back.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;

                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            if (moveX < 0 && !getViewPager(CircleRootFragment.this).canScrollHorizontally(1)) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            } else if (moveX > 0 && !getViewPager(CircleRootFragment.this).canScrollHorizontally(-1)) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager's normal handling
                // continues.
                return false;
            }
        });
        // Paired with the tab click listener below: a tab tap moves the pager, and this callback
        // then selects that same tab.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                titleView.selectTab(position);

            }
        });
        titleView.setOnTabClickListener(new FragmentCircleRootTitleView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                getViewPager(CircleRootFragment.this).setCurrentItem(position, true);
            }
        });
    }

    /**
     * The anonymous listeners reach the pager field through this static accessor.
     */
    private static ViewPager2 getViewPager(CircleRootFragment circleRootFragment) {
        return circleRootFragment.viewPager;
    }
}
