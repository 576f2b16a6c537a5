package com.selveno.bdlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import live.LiveConfig;
import network.WebConfig;

/**
 * The web page of an activity live ({indexPath}?domainId=id on the configured web host), opened
 * where no native room is configured. It hands back the position it was opened at, in seconds,
 * as "time", so the calling page resumes its inline player there.
 */
public class LiveLinkActivity extends AppCompatActivity {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_POSITION = "position";

    public static Intent createIntent(Context context, String id, String name, long positionMs) {
        return new Intent(context, LiveLinkActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_POSITION, positionMs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl("https://" + WebConfig.getInstance().getUrl() + LiveConfig.indexPath
                + "?domainId=" + getIntent().getStringExtra(EXTRA_ID));
        setResult(Activity.RESULT_OK, new Intent().putExtra("time", getIntent().getLongExtra(EXTRA_POSITION, 0) / 1000));
    }
}
