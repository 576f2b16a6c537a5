/*
 * Opens a server-defined page by id in three steps: start puts the id in the intent, initData
 * reads it back and wires the title bar's back button, and loadData asks PageDetailPresenter for
 * the page. When the page arrives, the title is set and the container receives the fragment that
 * FragmentFactory builds from the id, type and config.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.view.PageCommonTitle;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import app.content.PageDetailPresenter;
import app.toast.ToastUtil;
import app.view.FragmentFactory;

/**
 * The page of one id (the app's link bdy://page?id=): its title, type and config come from the
 * server (PageDetailPresenter), and FragmentFactory builds the page's fragment from them.
 */
public class ElementPageActivity extends BaseActivity {
    public PageCommonTitle titleBar;
    public int pageId;

    public static void start(Context context, int pageId) {
        Intent intent = new Intent(context, ElementPageActivity.class).putExtra("id", pageId);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_article_list);
        titleBar = findViewById(R.id.page_title);
    }

    @Override
    public void initData() {
        // A missing extra gives 0, and that 0 is passed on to the presenter and FragmentFactory
        // unchanged.
        pageId = getIntent().getIntExtra("id", 0);
        titleBar.setTitleClickListener(new PageCommonTitle.TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    public void loadData() {
        new PageDetailPresenter(this, this, new PageDetailPresenter.PageDetailView() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onPageLoaded(Page page) {
                // Skips a null page, and also a page that arrives after the activity has started
                // finishing, so no fragment transaction runs on a closing screen.
                if (page == null || isFinishing()) return;
                titleBar.setTitleText(page.getTitle());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        FragmentFactory.createFragment(pageId, page.getType(), page.getConfig(), 0)).commit();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }).loadPage(pageId);
    }
}
