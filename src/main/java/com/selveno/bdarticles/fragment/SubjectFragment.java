/*
 * Shows one subject page: a top image sized from the screen width, an intro text that collapses to
 * four lines behind an animated expand button, and tabs of ArticleFragment pages below. initParams
 * reads ids from the config JSON, then initData sizes the image and requests the subject with that
 * id. On success the response fills the text and image and builds one tab per entry of the
 * subject's config array before setupPager wires the pager. Line metrics exist only after layout,
 * so a one-shot layout listener calls applyLineCount, which sets the heights that
 * toggleDescription later animates between.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.api.SubjectApi;
import network.ApiClient;
import app.glide.ImageLoader;
import app.util.DisplayUtils;

import mainthread.MainSchedulers;
import background.IoSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import urlutil.AppUrlUtil;

import reactive.AutoDisposeConverters;

import network.ApiObserver;

public class SubjectFragment extends PageFragment {
    /**
     * Stays 0 when the config lacks a readable "ids" value, and 0 is then still sent by
     * loadSubject.
     */
    private int ids;
    private FontTextView describeText;
    private BaseImageView topImage;
    private BaseImageView expandButton; // 展开按钮
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;
    /**
     * Holds ArticleFragment instances in the same order as titles; it is null until a response is
     * parsed, which setInMain checks.
     */
    private List fragments;

    /**
     * After applyLineCount this holds the measured total line count of the description, not a
     * collapsed count.
     */
    private int collapsedLines = 1; // 描述文字的行数
    private final int maxCollapsedLines = 4; // 最大收缩行数
    /**
     * These three heights stay 0 until applyLineCount runs; toggleDescription reads them.
     */
    private int expandedHeight; // 展开状态的高度
    private int collapsedHeight; // 收缩状态的高度
    private int heightDelta; // 展开与收缩的高度差
    /**
     * Starts false to match the four-line height that applyLineCount sets.
     */
    private boolean expanded = false;

    public static SubjectFragment newInstance(Bundle bundle) {
        SubjectFragment fragment = new SubjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_subject;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);

        try {
            JSONObject object = new JSONObject(params);
            // getInt throws when "ids" is missing or not a number; the catch only logs it.
            this.ids = object.getInt("ids");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();
        setTopImageHeight();
        loadSubject();
    }

    private void applyLineCount(int lines) {
        collapsedLines = lines;
        // Average line height is the measured height divided by the line count, e.g. 120 px over 6
        // lines gives 20 px; the only caller checks that the count is above 0.
        int lineHeight = describeText.getHeight() / describeText.getLineCount(); // 一行文字的高度
        // With 20 px lines and 6 lines: collapsed 80, expanded 120, delta 40, the amount the
        // animations add or subtract.
        collapsedHeight = lineHeight * maxCollapsedLines; // 默认高度
        expandedHeight = lineHeight * collapsedLines; // 设置展开的高度
        heightDelta = expandedHeight - collapsedHeight; // 设置展开与收合的高度之差

        // 设置行数和展开按钮的可见性
        if (lines > maxCollapsedLines) {
            describeText.setHeight(collapsedHeight); // 设置初始高度
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDescription(); // 点击时切换展开/收缩状态
                }
            });
        } else {
            expandButton.setVisibility(View.GONE);
        }
    }

    private void setTopImageHeight() {
        // 获取屏幕宽度并计算图片高度
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        // Integer math truncates, e.g. a 1080 px width gives 334800 / 750 = 446 px.
        int topImageHeight = screenWidth * 310 / 750; // 按照 750:310 的比例计算高度

        // 设置顶部图片的高度
        ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
        layoutParams.height = topImageHeight;
        topImage.setLayoutParams(layoutParams);
        // Making the image focusable in touch mode and requesting focus puts the initial focus on
        // it instead of a later child view.
        topImage.setFocusable(true);
        topImage.setFocusableInTouchMode(true);
        topImage.requestFocus();
    }

    private void setupPager() {
        // The adapter gets the same fragments list and titles array; setupWithViewPager then takes
        // the tab labels from it.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        int bottomBarHeight = 0;
        // Only navType 1, 2 or 3 adds to the subtracted height; any other value subtracts just the
        // 44 dp.
        if (navType == 1) {
            bottomBarHeight = 160;
        } else if (navType == 2
                || navType == 3) {
            bottomBarHeight = 124;
        }

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int screenHeight = DisplayUtils.getScreenHeight(activity);
        // For navType 1, 160 + 44 = 204 dp is converted to pixels and taken off the screen height.
        layoutParams.height = screenHeight - DisplayUtils.dpToPx(activity, bottomBarHeight + 44);
        viewPager.setLayoutParams(layoutParams);
    }

    private void loadSubject() {
        // The call runs on the IO scheduler and its callbacks on the main thread, and the
        // subscription goes through AutoDisposeConverters.autoDisposable.
        ApiClient.getInstance(activity)
                .getRetrofit()
                .create(SubjectApi.class)
                .getSubject(ids)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<Subject>>(activity) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<Subject> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<Subject> result) {
                        // Any code other than 200, or missing data, returns quietly and leaves the
                        // page unfilled.
                        if (result.getCode() != 200 || result.getData() == null) {
                            return;
                        }

                        com.selveno.bdarticles.entity.Subject subject = result.getData();
                        describeText.setText(AppUrlUtil.format(subject.getIntro(), 5));
                        // getLineCount is only meaningful after layout, so the listener waits for
                        // a count above 0 and then removes itself, so applyLineCount runs once per
                        // response.
                        describeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int numOfLines = describeText.getLineCount();
                                if (numOfLines > 0) {
                                    applyLineCount(numOfLines);
                                    // 只处理一次布局回调
                                    describeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });

                        ImageLoader.loadCircle(activity, subject.getPic(), topImage, R.drawable.bg_gray, 6);

                        try {
                            // Each array entry must supply show_name and channelid; any
                            // JSONException skips the rest, including setupPager.
                            JSONArray array = new JSONArray(subject.getConfig());
                            int len = array.length();
                            titles = new String[len];
                            fragments = new ArrayList();
                            JSONObject item;
                            ArticleFragment fragment;
                            for (int i = 0; i < len; ++i) {
                                item = array.getJSONObject(i);
                                titles[i] = item.getString("show_name");
                                fragment = ArticleFragment.newInstance(item.getInt("channelid"));
                                // Each child gets this fragment's scrollListener and current
                                // inMain flag; setInMain below keeps the flag in step later.
                                fragment.setListener(scrollListener);
                                fragment.setInMain(isInMain());

                                fragments.add(fragment);
                            }

                            // The pager is built only after every entry parsed, so titles and
                            // fragments have matching lengths.
                            setupPager();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);

        if (this.fragments != null) {
            for (Object item : fragments) {
                ((BaseFragment) item).setInMain(inMain);
            }
        }
    }

    @Override
    public void initView(View root) {
        topImage = (BaseImageView) root.findViewById(R.id.top_image);
        describeText = (FontTextView) root.findViewById(R.id.describe);
        expandButton = (BaseImageView) root.findViewById(R.id.expend_btn);
        tabLayout = root.findViewById(R.id.tab);
        viewPager = root.findViewById(R.id.view_pager);
    }

    /**
     * Uses the heights from applyLineCount, and is reached only through the button listener set
     * when the text has more than four lines.
     */
    private void toggleDescription() {
        Animation animation;
        if (expanded) {
            // 当前是展开状态，切换为收缩状态
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Height goes from expandedHeight down to collapsedHeight as interpolatedTime
                    // runs 0 to 1, e.g. 120 to 80, passing 100 at 0.5.
                    int height = (int) (expandedHeight - (heightDelta) * interpolatedTime);
                    describeText.setHeight(height);
                }
            };
            expandButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow, activity.getTheme()));
        } else {
            // 当前是收缩状态，切换为展开状态
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The mirror case grows from collapsedHeight by the delta, e.g. 80 to 120.
                    int height = (int) (collapsedHeight + (heightDelta) * interpolatedTime);
                    describeText.setHeight(height);
                }
            };
            expandButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow_up, activity.getTheme()));
        }

        animation.setDuration(500); // 设置动画持续时间
        describeText.startAnimation(animation);
        // The flag flips at once, not when the animation ends, so a second tap within the 500 ms
        // starts the opposite animation from its endpoint height.
        expanded = !expanded; // 切换展开状态
    }
}
