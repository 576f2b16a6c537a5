/*
 * Lists a circle's themes as title strings and keeps the CircleTheme objects in a parallel list at
 * the same indices, so a tapped row maps back to its theme. initParams reads the circle id and
 * list type, initView wires the list, initData creates the presenter and loadData asks for page 1.
 * Later pages are loaded as page, loading and ended allow.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;

import java.util.ArrayList;
import java.util.List;

import app.circle3.ThemeListPresenter;
import app.toast.ToastUtil;

/**
 * The themes of one circle (the theme-list route of CircleSdkManager), a page of 20 at a time, the
 * next page when the list is scrolled to its end. listType follows CircleVideoActivity's numbers:
 * 3 lists the circle's themes that have a cover (the article list), 4 all its themes. A theme
 * with a video opens in CircleVideoActivity, any other in CircleArtDetailsActivity.
 */
public class CircleThemeListActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private String circleId;
    private int listType;
    private final List<CircleTheme> themes = new ArrayList<>();
    private ArrayAdapter<String> titles;
    private ThemeListPresenter presenter;
    private int page = 1;
    private boolean loading;
    private boolean ended;

    public static void start(Context context, int circleId, int listType, String title) {
        Intent intent = new Intent(context, CircleThemeListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", String.valueOf(circleId));
        intent.putExtra("listType", listType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        circleId = getIntent().getStringExtra("id");
        // A missing listType falls back to 4, the all-themes request.
        listType = getIntent().getIntExtra("listType", 4);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_circle_theme_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ListView list = findViewById(R.id.lv_themes);
        titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(titles);
        // position indexes themes directly, which holds only because showThemes clears and fills
        // themes and titles together.
        list.setOnItemClickListener((parent, view, position, id) -> open(themes.get(position)));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // loading stops a repeat while a request is out, ended stops requests after a
                // short page, and total > 0 stops them on an empty list.
                if (total > 0 && first + visible >= total && !loading && !ended) {
                    load(page + 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new ThemeListPresenter(this, new ThemeListPresenter.ThemeListView() {
            @Override
            public void showThemes(List themeList, int pageNum) {
                // The presenter reports which page it delivered: page 1 replaces the list, and any
                // other page appends to it.
                page = pageNum;
                if (pageNum == 1) {
                    themes.clear();
                    titles.clear();
                }
                // Fewer than 20 themes, or none, ends paging: a page of 20 keeps going, a page of
                // 7 stops.
                ended = themeList == null || themeList.size() < PAGE_SIZE;
                if (themeList != null) {
                    for (Object item : themeList) {
                        CircleTheme theme = (CircleTheme) item;
                        themes.add(theme);
                        // A theme without a title is listed by its content text.
                        titles.add(TextUtils.isEmpty(theme.getTitle()) ? theme.getContent() : theme.getTitle());
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(CircleThemeListActivity.this, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void finish() {
                loading = false;
            }
        });
    }

    @Override
    public void loadData() {
        load(1);
    }

    private void load(int pageNum) {
        loading = true;
        // Only 3 uses loadCircleThemes, which takes its arguments in a different order from
        // loadAllCircleThemes; any other value, 4 included, lists all themes.
        if (listType == 3) {
            presenter.loadCircleThemes(pageNum, PAGE_SIZE, circleId);
        } else {
            presenter.loadAllCircleThemes(circleId, pageNum, PAGE_SIZE);
        }
    }

    private void open(CircleTheme theme) {
        // A non-empty video cover is what marks a video theme.
        if (!TextUtils.isEmpty(theme.getVideoCover())) {
            CircleVideoActivity.launchTheme(this, theme.getId(), theme.getDivcol());
        } else {
            // Integer.parseInt needs the theme id to be a decimal integer string, and the cover is
            // passed as null, so the detail page gets no image url.
            CircleArtDetailsActivity.start(this, Integer.parseInt(theme.getId()), theme.getTitle(), null);
        }
    }
}
