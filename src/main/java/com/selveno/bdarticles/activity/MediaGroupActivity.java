/*
 * Hosts a single MediaListFragment for one media group, whose id arrives in the "groupId" intent
 * extra. initData reads that id, wires the back button and then builds the fragment, so initView
 * must already have found the views. The id is also written to the saved state so the field
 * survives recreation.
 */
package com.selveno.bdarticles.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MediaListFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.others.MaqeeTextView;

import statusbar.StatusBarUtil;

public class MediaGroupActivity extends BaseActivity {
    public LinearLayout pageOut;
    public FrameLayout fragmentContainer;
    public MaqeeTextView titleView;
    public BaseImageView backButton;
    public String groupId;

    private void init() {
        // Replaces whatever is in the container with a new fragment. The group id is passed under
        // the key "typeid" rather than "groupId", so the two keys must not be confused.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new MediaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", groupId);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        // If the intent lacks the extra, groupId is null and the fragment receives a null typeid.
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_media_group);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        fragmentContainer = findViewById(R.id.fragment_container);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void lockPortrait() {
        // 设置为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        // FULL_SENSOR lets the device sensor choose among all four orientations, undoing
        // lockPortrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key that onSaveInstanceState writes; a missing key yields null.
        groupId = savedInstanceState.getString("groupId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("groupId", groupId);
    }

    @Override
    public void onStatusBarHeight(int topInset) {
        pageOut.setPadding(0, topInset, 0, 0);
    }
}
