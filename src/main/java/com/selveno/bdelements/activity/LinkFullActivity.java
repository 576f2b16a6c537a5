/*
 * Full-screen variant of the link page: a WebView with loading and error views but no title bar or
 * buttons. handleIntent reads the url from a VIEW intent's query parameter or from extras,
 * finishes on null and hands non-web schemes to AppNavigator. initData and onNewIntent then load
 * the url through loadPageWithWhiteList.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import statusbar.StatusBarUtil;

import navigation.AppNavigator;

public class LinkFullActivity extends BaseLinkActivity {

    public RelativeLayout pageOutLayout;

    @Override
    public void initView() {
        setContentView(R.layout.activity_link_full);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this , com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView = findViewById(R.id.web);
        loadingView = findViewById(R.id.loading);
        netErrView = findViewById(R.id.net_err);
        pageOutLayout = findViewById(R.id.page_out);
    }

    @Override
    public void onAppNotAllowed() {
        // Non-cancelable, so only its single button, bound to onCloseClick, dismisses it by
        // finishing the activity.
        new MyAlertDialog.AlertBuilder(this)
                .setTitle("\u63d0\u793a")
                .setMessage("\u4e3a\u4e86\u60a8\u7684\u8bbf\u95ee\u5b89\u5168\uff0c\u6682\u4e0d\u652f\u6301\u6253\u5f00\u8be5\u9875\u9762")
                .setCancelable(false)
                .setPositiveButton("\u5173\u95ed", this::onCloseClick)
                .create()
                .show();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        handleIntent(intent);
        initWebView();
        loadPageWithWhiteList(false);
    }

    public final void onCloseClick(View v){
        finish();
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onWindowInsets(WindowInsetsCompat insets) {
        super.onWindowInsets(insets);
        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only bottom padding is set: content runs under the status bar, and the keyboard height
        // beyond the navigation bar, clamped at 0, keeps the page above the keyboard.
        pageOutLayout.setPadding(0 , 0 , 0 , Math.max(imeInsets.bottom - systemInsets.bottom, 0));
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only url is kept across recreation; this page has no title.
        url = savedInstanceState.getString(PARAM_URL);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // No cached views need resetting here, so a new intent is just reparsed and reloaded.
        loadPageWithWhiteList(false);
    }

    private static final String PARAM_URL = "url";
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_URL,url);
    }

    /**
     * Flags are added only when addFlags is positive, and FLAG_ACTIVITY_NEW_TASK only for
     * non-Activity contexts.
     */
    public static void startLinkFull(Context context , int addFlags,String url){
        Intent intent = new Intent(context , LinkFullActivity.class);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(addFlags > 0){
            intent.addFlags(addFlags);
        }
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    url = uri.getQueryParameter("url");
                }
            } else {
                url = intent.getStringExtra("url");
                // A remoteid other than -1 names a notification that is cancelled when the page
                // opens.
                int id = intent.getIntExtra("remoteid", -1);
                if (id != -1) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
                }
            }
        }

        if (url == null) {
            finish();
            return;
        }
        //有跳转到应用内部的功能
        if(url != null && !url.startsWith("http://") && !url.startsWith("https://")){
            AppNavigator.openUrl(url , this);
            finish();
        }
    }
}
