/*
 * Hosts a web page in BaseLinkActivity's WebView with a title bar, an address line, and back,
 * close and share buttons. handleIntent takes the target url from the intent, finishes on a null
 * url and hands non-http(s) urls to in-app navigation. initData then wires the buttons and loads
 * the page through loadPageWithWhiteList, while onAppNotAllowed replaces the page with a blocking
 * dialog. The share popup and report view are built lazily and dropped in onNewIntent, so the next
 * page rebuilds them, and reports go through a cached ReportPresenter.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.report.ReportPresenter;

import callbacks.VoidCallback;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import report.ReportConfig;

import statusbar.StatusBarUtil;

import app.toast.ToastUtil;

import urlutil.AppUrlUtil;

import navigation.AppNavigator;

public class LinkActivity extends BaseLinkActivity {
    public ImageView backButton;
    public ImageView shareButton;
    public ImageView closeButton;
    public SharePopupWindow sharePopup;
    public RelativeLayout pageOutLayout;
    public TextView addressView;
    public ReportView reportView;
    public ReportPresenter reportPresenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_link);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this , com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // webView, titleView, loadingView and netErrView are not declared here; they are
        // BaseLinkActivity fields filled from this layout.
        webView = findViewById(R.id.web);
        titleView = findViewById(R.id.title);
        addressView = findViewById(R.id.address);
        backButton = findViewById(R.id.back_btn);
        closeButton = findViewById(R.id.close_btn);
        shareButton = findViewById(R.id.share_btn);
        loadingView = findViewById(R.id.loading);
        netErrView = findViewById(R.id.net_err);
        pageOutLayout = findViewById(R.id.page_out);
    }

    @Override
    public void onAppNotAllowed() {
        // The dialog cannot be cancelled, so its single button, which finishes the activity, is
        // the only way to dismiss it.
        new MyAlertDialog.AlertBuilder(this)
                .setTitle("\u63d0\u793a")
                .setMessage("\u4e3a\u4e86\u60a8\u7684\u8bbf\u95ee\u5b89\u5168\uff0c\u6682\u4e0d\u652f\u6301\u6253\u5f00\u8be5\u9875\u9762")
                .setCancelable(false)
                .setPositiveButton("\u5173\u95ed", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void initData() {
        // super.initData runs first, then handleIntent sets url before loadPageWithWhiteList uses
        // it; closeButton is already bound by initView, since handleIntent may hide it.
        super.initData();
        Intent intent = getIntent();
        handleIntent(intent);
        backButton.setOnClickListener(this::onBackButtonClick);
        closeButton.setOnClickListener(this::onCloseButtonClick);
        shareButton.setOnClickListener(this::onShareButtonClick);
        initWebView();
        loadPageWithWhiteList(false);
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
        // Top padding clears the system bars, and bottom padding is the keyboard height beyond the
        // navigation bar, never negative. For example, a 900px keyboard over a 120px navigation
        // bar gives 780, and a hidden keyboard gives max(-120, 0) = 0.
        pageOutLayout.setPadding(0 , systemInsets.top , 0 , Math.max(imeInsets.bottom - systemInsets.bottom, 0));
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void showSystemUi() {
        super.showSystemUi();
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this , com.selveno.bdviews.R.color.trans_0);
    }

    @Override
    public void onStatusBarHeight(int height) {
        // Sets only the top padding and zeroes the bottom until the next insets call.
        pageOutLayout.setPadding(0 , height , 0 , 0);
    }

    private void onBackButtonClick(View view){
        handleBack();
    }

    private void onCloseButtonClick(View view){
        finish();
    }

    private void onShareButtonClick(View view){
        showSharePopup();
    }

    @Override
    public void onShareDisabled() {
        // Routed through runOnUiThread so the base class may report disabled sharing from any
        // thread.
        runOnUiThread(this::hideShareButton);
    }

    public final void hideShareButton(){
        shareButton.setVisibility(View.GONE);
    }


    @Override
    public void showDomain(String title) {
        addressView.setText(title);
    }

    private void showSharePopup(){
        // The popup is created once per page; onNewIntent nulls it so a new url gets its own
        // report item and domainId.
        if (sharePopup == null){
            sharePopup = new SharePopupWindow(this , true , false);
            String domainId = null;
            // This url is the page's url field; the local url declared further down is the share
            // url and shadows the field only from there on.
            if (url.contains("/Livestudio/index2.html")){
                domainId = AppUrlUtil.getQueryParam(url , "domainId");
                // The report item, with id 9, is added only for live studio pages and only while
                // ReportConfig has reporting enabled.
                if (ReportConfig.getInstance().isEnabled()){
                    sharePopup.addItem(
                            new ShareItem(com.selveno.bdreport.R.mipmap.report_icon , "\u4e3e\u62a5" , 9));
                }
            }
            // domainId is captured once here, so later clicks keep reporting against the page the
            // popup was built for.
            final String reportDomainId = domainId;
            sharePopup.setItemClickListener((index, isWx) -> onPopupItemClick(reportDomainId , index , isWx));
        }
        // Refreshing the title from the WebView and reading getShareUrl on every show keeps the
        // shared title and link current, even though the popup object is reused.
        webViewClient.setViewTitle(webView);
        String url = getShareUrl();
        sharePopup.setShareData(title , url , shareDescribe,
                sharePic);
        sharePopup.show(getWindow());
    }

    /**
     * 处理popup item点击
     */
    public final void onPopupItemClick(String domainId , int index , boolean isWx) {
        // Index 4 reloads the page and 9 opens the report view, matching the report item added in
        // showSharePopup; other indexes do nothing here.
        switch (index){
            case 4:{
                webView.reload();
                break;
            }
            case 9:{
                showReportDialog(domainId);
                break;
            }
        }
    }

    /**
     * 显示举报
     */
    public final void showReportDialog(String domainId){
        // The view and its listener are created once, so the domainId bound on the first call is
        // used until onNewIntent resets reportView.
        if (reportView == null){
            reportView = new ReportView(this);
            reportView.setListener((type) -> onReportTypeSelected(domainId , type));
        }
        reportView.show();
    }

    public final void onReportTypeSelected(String domainId , ReportType type){
        submitReport(type , domainId);
        reportView.hide();
    }

    /**
     * Builds the report from fixed classify, type and del values plus the chosen type's code and
     * name, with domainId as the table id. The presenter is created on the first report and
     * reused, toasting either success or the server's message.
     */
    public final void submitReport(ReportType type , String domainId){
        SendReportParam param = new SendReportParam();
        param.setClassify(3);
        param.setType("1663225440690");
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(domainId);
        param.setDel(0);
        if (reportPresenter == null){
            reportPresenter = new ReportPresenter(this, new VoidCallback() {
                @Override
                public void onDone() {
                    ToastUtil.show("\u4e3e\u62a5\u6210\u529f");
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }
        reportPresenter.sendReport(param);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same keys onSaveInstanceState writes.
        url = savedInstanceState.getString(PARAM_URL);
        title = savedInstanceState.getString(PARAM_TITLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the cached popup and report view makes them rebuild for the new url; the intent
        // is then parsed and loaded as in initData.
        sharePopup = null;
        reportView = null;
        handleIntent(intent);
        loadPageWithWhiteList(false);
    }

    private static final String PARAM_TITLE = "title";
    private static final String PARAM_URL = "url";
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_URL,url);
        outState.putString(PARAM_TITLE,title);
    }

    /**
     * Flags are added only when addFlags is positive, and the title only when non-null. Unlike
     * startLinkWithFlags, FLAG_ACTIVITY_NEW_TASK is always added, even from an Activity.
     */
    public static void startLink(Context context , int addFlags, String url, String title){
        Intent intent = new Intent(context , LinkActivity.class);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(addFlags > 0){
            intent.addFlags(addFlags);
        }
        intent.putExtra("url",url);
        if(title != null)
            intent.putExtra("title",title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as startLink but adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, so an
     * Activity caller keeps the page in its own task.
     */
    public static void startLinkWithFlags(Context context , int addFlags, String url, String title){
        Intent intent = new Intent(context , LinkActivity.class);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(addFlags > 0){
            intent.addFlags(addFlags);
        }
        intent.putExtra("url",url);
        if(title != null)
            intent.putExtra("title",title);
        context.startActivity(intent);
    }

    /**
     * A VIEW intent carries the target as the url query parameter of its data URI and leaves title
     * untouched. Any other intent carries url and title as extras and may name a notification id
     * under remoteid, which is then cancelled.
     */
    private void handleIntent(Intent intent){
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())){
                Uri uri = intent.getData();
                if (uri != null) {
                    // With null data, url keeps whatever value it held before this call.
                    url = uri.getQueryParameter("url");
                }
            }else{
                url = intent.getStringExtra("url");
                title = intent.getStringExtra("title");
                int id = intent.getIntExtra("remoteid", -1);
                if (id != -1) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
                }
            }
        }

        if (url == null){
            finish();
            return;
        }
        //有跳转到应用内部的功能
        if(!url.startsWith("http://") && !url.startsWith("https://")){
            // Non-web schemes are handed to AppNavigator and this page finishes; the close-button
            // check below still runs.
            AppNavigator.openUrl(url , this);
            finish();
        }

        // The close button is hidden when url contains any configured substring; the first match
        // is enough.
        for (String hideCloseUrl : ElementConfig.getInstance().getHideCloseUrls()) {
            if(url.contains(hideCloseUrl)){
                closeButton.setVisibility(View.GONE);
                break;
            }
        }
    }
}
