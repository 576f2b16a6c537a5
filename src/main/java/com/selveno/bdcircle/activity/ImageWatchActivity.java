/*
 * Full-screen image viewer: launch passes image URL strings and a start index as extras, initData
 * hands them to the banner, and a click on the back view closes the screen.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.newcircle.view.SimpleImageBannerView;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

/**
 * 圈子 - 查看图片
 */
public class ImageWatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "list" extra; position defaults to 0.
     */
    public ArrayList imageUrls;
    public int position;

    public SimpleImageBannerView banner;
    public ImageView backView;

    @Override
    public void initParams() {
    }

    public static void launch(Context context, ArrayList urls, int position) {
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("list", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUrls = intent.getStringArrayListExtra("list");
            position = intent.getIntExtra("position", 0);
        } else {
            finish();
        }

        // The banner opens at the given index of the URL list.
        banner.setImages(imageUrls, null, position, true);
        backView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_image_watch);

        banner = findViewById(R.id.image_view_pager);
        backView = findViewById(R.id.back);
    }

    @Override
    public void lockPortrait() {
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        // Allows all four sensor rotations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onClick(View view) {
        // The listener is attached only to backView, so any click here closes the viewer.
        finish();
    }
}
