/*
 * Shows the profile page of one media source: its logo, name and description, a subscribe toggle,
 * and two tabs holding article and video fragments for that source. The Media object, its list
 * position and the area flag come from the launch intent and are saved and restored across
 * recreation. Subscribing calls the media API off the main thread. On success it flips the local
 * subscribe value, refreshes the button and posts a TimestampedRecord on EventBus. When the page
 * closes, finish reports through the activity result whether the subscription changed.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.MediaApi;
import app.glide.ImageLoader;
import app.session.LoginManager;
import app.util.DisplayUtils;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.fragment.MediaArticleFragment;
import com.selveno.bdarticles.fragment.MediaVideoFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.others.MaqeeTextView;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarUtil;

import model.TimestampedRecord;

import org.greenrobot.eventbus.EventBus;

import reactive.AutoDisposeConverters;

import mainthread.MainSchedulers;
import background.IoSchedulers;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;

public class MediaPageActivity extends BaseActivity {
    public LinearLayout backLayout;
    public CircleImageView logoView;
    public MaqeeTextView nameView;
    public MaqeeTextView describesView;
    public Button subscribeButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout pageOut;
    /**
     * Set from the intent in initData; the methods below read it without a null check.
     */
    public Media media;
    /**
     * Index of this media in the starting screen's list, echoed back in the result; -1 when the
     * intent has none.
     */
    public int position;
    /**
     * When true, the subscribe button is hidden and the flag is forwarded to both fragments as
     * "isArea".
     */
    public boolean inArea;
    public List fragments;
    public String[] tabTitles;
    /**
     * Set after any successful toggle and never cleared, so a subscribe followed by an unsubscribe
     * still reports a change.
     */
    public boolean subscribeChanged = false;
    /**
     * Prevents overlapping requests: it is set before the call and cleared in onFinish.
     */
    public boolean subscribing = false;

    /**
     * A null subscribe value leaves the button as it was; 1 shows the selected, subscribed state,
     * and any other number shows the plain state.
     */
    public final void refreshSubscribeState() {
        if (media.getSubscribe() != null) {
            if (media.getSubscribe() == 1) {
                subscribeButton.setSelected(true);
                subscribeButton.setText("已订阅");
            } else {
                subscribeButton.setSelected(false);
                subscribeButton.setText("订阅");

            }
        }
    }

    /**
     * When the user is not logged in, this opens the login screen and sends nothing; while a
     * request is in flight, further taps do nothing.
     */
    public final void requestSubscribe(String mediaId) {
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            AppNavigator.toLogin(this);
            return;
        }
        if (subscribing) {
            return;
        }
        subscribing = true;
        // The request runs on the IO scheduler and its result comes back on the main thread, which
        // the view updates in handleResult need. The autoDispose conversion ties the subscription
        // to this activity's lifecycle.
        ApiClient.getInstance(this).getRetrofit().create(MediaApi.class)
                .subscribeMedia(mediaId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onSuccess(Object responseBody) {
                        handleResult((Result) responseBody);
                    }

                    @Override
                    public void onFinish() {
                        subscribing = false;
                    }

                    public void handleResult(Result result) {
                        // Only code 200 changes anything; other codes leave the local value and
                        // the button untouched.
                        if (result.getCode() == 200) {
                            // toggles between subscribed (1) and not subscribed (0)
                            Integer current = media.getSubscribe();
                            media.setSubscribe(current == null ? 1 : 1 - current);
                            refreshSubscribeState();
                            subscribeChanged = true;
                            // Posts the media id with the current time so EventBus subscribers can
                            // react to the change.
                            EventBus.getDefault().post(new TimestampedRecord(media.getId(), System.currentTimeMillis()));
                        }
                    }
                });
    }

    private void init() {
        nameView.setText(media.getName());
        describesView.setText(media.getDescribes());
        String logo = media.getLogo();
        // The same not-logged-in icon serves as both the placeholder and the error image.
        ImageLoader.loadErrorPlaceholder(this, logo, logoView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (inArea) {
            subscribeButton.setVisibility(View.GONE);
        } else {
            refreshSubscribeState();
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSubscribe(media.getId());
                }
            });
        }

        // The title order must match the fragment order below: index 0 is articles and index 1 is
        // videos.
        tabTitles = new String[]{"文章", "视频"};
        fragments = new ArrayList<>();
        Fragment articleFragment = new MediaArticleFragment();
        Fragment videoFragment = new MediaVideoFragment();
        // 向 Fragment 传参数
        // 通过 Bundle 来传递形参
        Bundle bundle  = new Bundle();
        // Both fragments get the same Bundle, holding the media id, the area flag and the media
        // name.
        bundle.putString("mediaId", media.getId());
        bundle.putBoolean("isArea", inArea);
        bundle.putString("mediaName", media.getName());
        articleFragment.setArguments(bundle);
        videoFragment.setArguments(bundle);
        fragments.add(articleFragment);
        fragments.add(videoFragment);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager height is the screen height minus 64dp. For example, if dpToPx returns 192 for
        // 64dp, a 2340px screen gives 2340 - 192 = 2148px.
        int height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dpToPx(this, 64.0F);
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page and keeps tab selection and paging
        // in step.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("data");
            media = (Media) serializable;
            // Defaults are -1 for position and false for the area flag when the extras are
            // missing.
            position = intent.getIntExtra("position", -1);
            inArea = intent.getBooleanExtra("isArea", false);
        }
        init();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_media_page);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backLayout = findViewById(R.id.back);
        logoView = findViewById(R.id.logo);
        nameView = findViewById(R.id.name);
        describesView = findViewById(R.id.describes);
        subscribeButton = findViewById(R.id.scribe);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void lockPortrait() {
        // 设置为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void finish() {
        // Result code 200 carries the position and the new subscribe value under "position" and
        // "scribe"; 201 with no data means nothing changed. Both codes are this screen's own
        // values, not Activity.RESULT_OK.
        if (subscribeChanged) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("scribe", media.getSubscribe());
            setResult(200, intent);
        } else {
            setResult(201);
        }
        super.finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        media = (Media) savedInstanceState.getSerializable("data");
        position = savedInstanceState.getInt("position", -1);
        inArea = savedInstanceState.getBoolean("isArea", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three values that initData reads, under the same keys, so
        // onRestoreInstanceState can rebuild them.
        outState.putSerializable("data", media);
        outState.putInt("position", position);
        outState.putBoolean("isArea", inArea);
    }

    @Override
    public void onStatusBarHeight(int topInset) {
        pageOut.setPadding(0, topInset, 0, 0);
    }
}
