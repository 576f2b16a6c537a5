/*
 * Shows one user's themes of one type as a paged list of titles or texts. newInstance packs the
 * arguments that initParams reads back, initView builds the title and the list, and initData
 * creates the ThemeListPresenter and asks for page 1. Each request goes through load, which sets
 * loading. The presenter's showThemes fills the list, and its finish clears loading again, which
 * lets the scroll listener ask for the next page.
 */
package com.selveno.bdcircle.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.entity.CircleTheme;

import java.util.ArrayList;
import java.util.List;

import app.circle3.ThemeListPresenter;
import app.toast.ToastUtil;

/**
 * One user's circle themes as a page of the user's home: listType 5 the articles, 6 the videos
 * (CircleVideoActivity's numbers), 20 a page and the next page when the list is scrolled to its
 * end. A video theme opens in CircleVideoActivity, an article in CircleArtDetailsActivity. With
 * showTitle the title is shown above the list.
 */
public class CircleListFragment extends BaseFragment {
    public static final int TYPE_ARTICLES = 5;
    public static final int TYPE_VIDEOS = 6;
    private static final int PAGE_SIZE = 20;

    /**
     * Filled in step with rows: both are cleared on page 1 and each theme adds one row, so a
     * clicked position is also an index into this list.
     */
    private final List<CircleTheme> themes = new ArrayList<>();
    private ArrayAdapter<String> rows;
    private ThemeListPresenter presenter;
    private int listType;
    private String userId;
    private String title;
    private boolean showTitle;
    /**
     * The last page shown, as reported back by the presenter; the scroll listener asks for page +
     * 1.
     */
    private int page = 1;
    private boolean loading;
    private boolean ended;

    public static CircleListFragment newInstance(int listType, String userId, String title, boolean showTitle) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        args.putString("userId", userId);
        args.putString("title", title);
        args.putBoolean("showTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_circle_theme_list;
    }

    @Override
    public void initParams(Bundle bundle) {
        // Without a listType argument the list shows articles.
        listType = bundle.getInt("listType", TYPE_ARTICLES);
        userId = bundle.getString("userId");
        title = bundle.getString("title");
        showTitle = bundle.getBoolean("showTitle");
    }

    @Override
    public void initView(View view) {
        TextView titleView = view.findViewById(R.id.tv_list_title);
        titleView.setText(title);
        // The title is hidden when showTitle is off or the title is null or empty.
        titleView.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        ListView list = view.findViewById(R.id.lv_user_themes);
        rows = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        list.setOnItemClickListener((parent, v, position, id) -> open(themes.get(position)));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // The last row is visible when first + visible reaches total: rows 15 to 19 of 20
                // give 15 + 5 >= 20. total > 0 keeps an empty list (0 + 0 >= 0) from firing, and
                // loading and ended stop repeat requests while onScroll keeps being called.
                if (total > 0 && first + visible >= total && !loading && !ended) {
                    load(page + 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new ThemeListPresenter(getContext(), new ThemeListPresenter.ThemeListView() {
            @Override
            public void showThemes(List themeList, int pageNum) {
                page = pageNum;
                // Page 1 replaces what is shown, so a fresh load does not append to the old
                // themes.
                if (pageNum == 1) {
                    themes.clear();
                    rows.clear();
                }
                // A page shorter than PAGE_SIZE is the last one: 13 themes end the list, while
                // exactly 20 needs one more request that comes back shorter.
                ended = themeList == null || themeList.size() < PAGE_SIZE;
                if (themeList != null) {
                    for (Object item : themeList) {
                        CircleTheme theme = (CircleTheme) item;
                        themes.add(theme);
                        // A theme without a title is listed by its text.
                        rows.add(TextUtils.isEmpty(theme.getTitle()) ? theme.getContent() : theme.getTitle());
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                loading = false;
            }
        });
        load(1);
    }

    private void load(int pageNum) {
        loading = true;
        // The server's theme types: "1" articles, "2" videos.
        presenter.loadMyThemes(pageNum, PAGE_SIZE, userId, listType == TYPE_VIDEOS ? "2" : "1");
    }

    private void open(CircleTheme theme) {
        if (listType == TYPE_VIDEOS) {
            CircleVideoActivity.launchTheme(getContext(), theme.getId(), theme.getDivcol());
        } else {
            // The article screen takes the id as an int, so it is parsed here; videos pass divcol
            // as well.
            CircleArtDetailsActivity.start(getContext(), Integer.parseInt(theme.getId()), theme.getTitle(), null);
        }
    }
}
