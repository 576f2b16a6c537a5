/*
 * Shows a screen for starting and ending a timed study session, where the buttons and animation
 * reflect whether the current playing item is a running recording. That item is read from
 * AppNavigator during setup, and later updates arrive through EventBus. Pressing start fetches the
 * first page of articles for the channel given in the launch intent and opens the record list with
 * them. Pressing end opens the study statistics. initView must run before initData, because
 * initData sets listeners on views that initView looks up; EventBus registration happens in
 * initData and is undone in onDestroy.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.presenter.ArticleListLoader;
import app.toast.ToastUtil;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.apng.APNGDrawable;

import java.util.List;

import model.TypedIdItem;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import navigation.AppNavigator;

public class HangActivity extends NeedLoginActivity implements View.OnClickListener {
    public RelativeLayout pageOut;
    public ImageView backView;
    public ImageView animView;
    public TextView startView;
    public TextView endView;
    /**
     * Taken from the "channelId" extra; it stays 0 when the extra is missing, and the start button
     * treats 0 as having no channel.
     */
    public int channelId;
    /**
     * Created lazily by requestList on the first start press and reused for every later press.
     */
    public ArticleListLoader loader;

    /**
     * Loaded once in initView and shown by updateState only while a recording is running.
     */
    public APNGDrawable apngDrawable;

    /**
     * Always asks for page 1 with 10 items for the current channel. A null or empty result shows a
     * toast instead of navigating, and an error shows the message passed to the callback.
     */
    private void requestList() {
        if (loader == null) {
            loader = new ArticleListLoader(this, new ArticleListLoader.ArticleListCallback() {
                @Override
                public void onResult(List dataList, boolean hasMore, int page, long total) {
                    if (dataList == null || dataList.isEmpty()) {
                        ToastUtil.show("当前没有学习信息");
                    } else {
                        AppNavigator.openRecordList(HangActivity.this, dataList);
                    }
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
        loader.loadPage(1, 10, channelId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context because Android refuses to start
     * an activity from one without it. Extra flags are added only when positive, so passing 0
     * means none.
     */
    public static void start(Context cxt, int flags, int channelId) {
        Intent intent = new Intent(cxt, HangActivity.class);
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("channelId", channelId);
        cxt.startActivity(intent);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getIntExtra("channelId", 0);
        }
        // Sets the initial button and image state before any event arrives, so the screen is
        // correct even if no playing event is ever posted.
        updateState(AppNavigator.getPlayingItem(this));
        // Checked first so that a repeated initData call does not register the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backView.setOnClickListener(this);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_hang);
        pageOut = findViewById(R.id.page_out);
        backView = findViewById(R.id.hang_back);
        animView = findViewById(R.id.hang_anim);
        startView = findViewById(R.id.hang_start);
        endView = findViewById(R.id.hang_end);
        TextView describeView = findViewById(R.id.hang_describe);

        // Decoded from the assets once here, so updateState can switch between it and the static
        // image without reloading.
        apngDrawable = APNGDrawable.fromAsset(this, "hanging.png");
        String text = "当您进行学习时，点击开始学习记录时长\n当您退出学习时，点击结束学习完成统计";
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#3484F5"));
        // The offsets are character indices into text: 10 to 14 and 29 to 33 cover the two
        // four-character phrases for starting and ending study, both in the same color. Any edit
        // to the text must move these indices too.
        ss.setSpan(span1, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#3484F5"));
        ss.setSpan(span2, 29, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        describeView.setText(ss);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onStatusBarHeight(int topInset) {
        pageOut.setPadding(0, topInset, 0, 0);
    }

    public final void updateState(TypedIdItem item) {
        // type 99 with an id means a recording is currently running
        boolean hanged = item != null && item.getType() == 99 && item.getId() != null;
        // Exactly one of the two buttons is enabled at a time: start while idle, end while
        // recording. For example, a null item leaves start enabled and shows the static image.
        startView.setEnabled(!hanged);
        endView.setEnabled(hanged);
        if (hanged) {
            animView.setImageDrawable(apngDrawable);
        } else {
            animView.setImageResource(R.mipmap.hang_static);
        }
    }

    /**
     * Delivered on the main thread because it touches views; every TypedIdItem posted to EventBus
     * refreshes the state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(TypedIdItem item) {
        updateState(item);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == startView) {
            // A channel id of 0 or below, including the default when the extra was absent, never
            // reaches the loader.
            if (channelId <= 0) {
                ToastUtil.show("当前没有学习信息");
            } else {
                requestList();
            }
        } else if (v == endView) {
            AppNavigator.openStudyStats(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps later events from reaching the views of a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (apngDrawable != null) {
            apngDrawable.stop();
        }
    }
}
