/*
 * Full-screen image viewer. launch packs a list of URL strings, a list of Uris and a start
 * position into the intent. initListener unpacks them under the same keys and hands them to the
 * banner view. initView makes the status bar translucent, and onStatusBarHeight pads the container
 * so it starts below the bar. Any click on the back button closes the screen.
 */
package com.selveno.newcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.newcircle.R;
import com.selveno.newcircle.view.SimpleImageBannerView;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

/**
 * 查看大图
 */
public class ImageWatchActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public LinearLayout container;
    public ArrayList<String> imageUrls;
    public SimpleImageBannerView bannerView;
    public ArrayList<Uri> imageUris;
    public int position;

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        Intent intent = getIntent();
        if (intent != null) {
            // These keys must match the ones written in launch. Either list can be null if the
            // caller did not put it.
            imageUrls = intent.getStringArrayListExtra("list");
            imageUris = intent.getParcelableArrayListExtra("uri_list");
            // Without a position extra, the viewer opens at the first image (index 0).
            position = intent.getIntExtra("position",0);
        } else {
            finish();
        }
        bannerView.setImages(imageUrls, imageUris, position, true);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Status bar colour and translucency are set before setContentView, and the views are
        // found right after it so initListener can use them.
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_image_watch_new_circle);
        bannerView = findViewById(R.id.image_view_pager_view);
        backButton = findViewById(R.id.back);
        container = findViewById(R.id.container);
    }

    @Override
    public void lockPortrait() {
        // This screen's lock request forces portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        // Unlocking hands orientation back to the sensor, in all four directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Both lists go into the intent under the keys that initListener reads, together with the
     * index of the image to show first.
     */
    public static void launch(Context context, ArrayList<String> imageUrls, ArrayList<Uri> imageUris, int position) {
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("list",imageUrls);
        intent.putParcelableArrayListExtra("uri_list",imageUris);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }

    @Override
    public void onStatusBarHeight(int top) {
        // Only the top is padded, by the status bar height, so the content sits below the
        // translucent bar while the background still fills the screen.
        container.setPadding(0, top, 0, 0);
    }
}
