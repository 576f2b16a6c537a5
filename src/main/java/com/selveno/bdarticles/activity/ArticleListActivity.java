/*
 * Shows one channel's article list under a title bar whose text is filled in once the channel's
 * details load. initData adds the list fragment from createFragment, which subclasses override to
 * show another list. loadData fetches the channel for its name. The status bar is made see-through
 * and the page is padded below it.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.PageCommonTitle;

import app.article.presenter.ChannelLoader;
import statusbar.StatusBarUtil;

/**
 * A channel's own screen: its name on top and its articles (ArticleFragment) under it.
 */
public class ArticleListActivity extends BaseActivity {
    public PageCommonTitle titleBar;
    public LinearLayout pageOut;
    public int channelId;

    public static void start(Context context, int channelId) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        // Android requires NEW_TASK to start an activity from a context that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_article_list);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleBar = findViewById(R.id.page_title);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void initData() {
        // A missing channelId gives 0, which goes on as is to the fragment and the loader.
        channelId = getIntent().getIntExtra("channelId", 0);
        titleBar.setTitleClickListener(new PageCommonTitle.TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // After a recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, createFragment()).commit();
        }
    }

    /** The list shown under the title. */
    public BaseFragment createFragment() {
        return ArticleFragment.newInstance(channelId);
    }

    @Override
    public void loadData() {
        new ChannelLoader(this, this, new ChannelLoader.ChannelCallback() {
            @Override
            public void onChannel(Channel channel) {
                // A null channel or an error leaves the title as it was.
                if (channel != null) {
                    titleBar.setTitleText(channel.getColumnName());
                }
            }

            @Override
            public void error(int code, String msg) {
            }
        }).loadChannel(channelId);
    }

    @Override
    public void onStatusBarHeight(int height) {
        // Moves the content below the translucent status bar by its height.
        pageOut.setPadding(0, height, 0, 0);
    }
}
