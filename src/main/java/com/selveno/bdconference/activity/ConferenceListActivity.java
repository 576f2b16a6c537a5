/*
 * Shows conference names in a paged list. initView wires the list, its click and scroll listeners
 * and the back button. initData creates the presenter, and loadData asks for page 1 through load.
 * The activity is its own ConferenceListPresenter view: onConferencesLoaded adds the page,
 * onLoadingComplete clears loading and updates the empty text, and onLoadingFailed shows the
 * message.
 */
package com.selveno.bdconference.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceItem;

import java.util.ArrayList;
import java.util.List;

import app.conference.ConferenceListPresenter;
import app.toast.ToastUtil;

/**
 * The user's OA conferences (the conference router's list, the "my" page's conference entry), a
 * page of 20 at a time, the next page when the list is scrolled to its end; a conference opens in
 * ConferencePageActivity. The empty text shows while the list is empty.
 */
public class ConferenceListActivity extends BaseActivity implements ConferenceListPresenter.ConferenceListView {
    private static final int PAGE_SIZE = 20;

    private final List<ConferenceItem> conferences = new ArrayList<>();
    private ArrayAdapter<String> names;
    private View emptyView;
    private ConferenceListPresenter presenter;
    private int page = 1;
    /**
     * The page asked for. It becomes page only in onConferencesLoaded, so a failed request leaves
     * page as it was and the next scroll asks for that page again.
     */
    private int pendingPage = 1;
    private boolean loading;
    private boolean ended;

    public static void start(Context context) {
        Intent intent = new Intent(context, ConferenceListActivity.class);
        // A context that is not an Activity has no task to start the screen in, so Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_conference_list);
        emptyView = findViewById(R.id.conference_empty);
        ListView list = findViewById(R.id.conference_list);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) ->
                ConferencePageActivity.start(this, conferences.get(position).getId()));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // When rows 15 to 19 of 20 are visible, 15 + 5 >= 20 loads the next page; total >
                // 0 stops an empty list from firing.
                if (total > 0 && first + visible >= total && !loading && !ended) {
                    load(page + 1);
                }
            }
        });
        findViewById(R.id.conference_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        presenter = new ConferenceListPresenter(this, this);
    }

    @Override
    public void loadData() {
        load(1);
    }

    private void load(int pageNum) {
        loading = true;
        pendingPage = pageNum;
        presenter.loadConferences(pageNum, PAGE_SIZE);
    }

    @Override
    public void onConferencesLoaded(List list) {
        page = pendingPage;
        // Page 1 replaces the shown list rather than appending to it.
        if (page == 1) {
            conferences.clear();
            names.clear();
        }
        // A page shorter than 20, or no list at all, is the last page.
        ended = list == null || list.size() < PAGE_SIZE;
        if (list != null) {
            for (Object item : list) {
                ConferenceItem conference = (ConferenceItem) item;
                conferences.add(conference);
                names.add(conference.getName());
            }
        }
    }

    @Override
    public void onLoadingComplete() {
        loading = false;
        // The empty text depends on the list after the load, so it is set here rather than in
        // onConferencesLoaded.
        emptyView.setVisibility(conferences.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadingFailed(int code, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT);
    }
}
