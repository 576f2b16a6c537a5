/*
 * Fills the article page through BaseActivity's hooks: initParams reads the theme id, initView
 * sets the title, cover and comment list, initData creates both presenters, and loadData asks for
 * page 1. Paging rests on page, loading and ended, which the scroll listener reads and the comment
 * callbacks write. liked mirrors the last like state the presenter reported.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CommentItem;

import java.util.List;

import app.circle3.CommentPresenter;
import app.circle3.ThemeActionPresenter;
import app.glide.ImageLoader;
import app.toast.ToastUtil;

/**
 * The page of a circle theme that is an article (the circle route of CircleSdkManager, types "0"
 * and "1"): its title and cover, a like button (ThemeActionPresenter) and the theme's comments
 * (CommentPresenter), a page of 20 at a time, the next page when the list is scrolled to its end.
 */
public class CircleArtDetailsActivity extends BaseActivity {
    /**
     * This also sets when paging ends: a page with fewer than 20 comments marks the list as ended.
     */
    private static final int PAGE_SIZE = 20;

    private String themeId;
    private TextView likeView;
    private ArrayAdapter<String> comments;
    private CommentPresenter commentPresenter;
    private ThemeActionPresenter actionPresenter;
    private boolean liked;
    /**
     * The last page number confirmed by a presenter callback, not the last one requested.
     */
    private int page = 1;
    private boolean loading;
    private boolean ended;

    /**
     * themeId travels as a string extra because initParams reads it with getStringExtra. A context
     * that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void start(Context context, int themeId, String title, String image) {
        Intent intent = new Intent(context, CircleArtDetailsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", String.valueOf(themeId));
        intent.putExtra("title", title);
        intent.putExtra("image", image);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        themeId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_circle_art_details);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ImageLoader.loadPlaceholder(this, getIntent().getStringExtra("image"), findViewById(R.id.iv_cover),
                R.drawable.pic_loading_r4);
        likeView = findViewById(R.id.tv_like);
        ListView list = findViewById(R.id.lv_comments);
        comments = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(comments);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // This fires again and again while the end stays in view. loading blocks a second
                // request until finish, ended stops requests once a short page has arrived, and
                // total > 0 keeps an empty list from asking for page 2.
                if (total > 0 && first + visible >= total && !loading && !ended) {
                    loadComments(page + 1);
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Asks for the opposite of the current state. liked changes only in onLiked, so a second
        // tap before the answer sends the same request again.
        likeView.setOnClickListener(v -> actionPresenter.likeTheme(themeId, null, !liked));
    }

    @Override
    public void initData() {
        commentPresenter = new CommentPresenter(this, new CommentPresenter.CommentView() {
            @Override
            public void onCommentsLoaded(List commentList, boolean refresh) {
                if (refresh) {
                    comments.clear();
                }
                // The page counts as loaded only now, so a failed page is asked for again.
                page = refresh ? 1 : page + 1;
                // Example: 20 comments leave ended false, and the next scroll asks for page + 1;
                // 13 comments, or a null list, set it to true.
                ended = commentList == null || commentList.size() < PAGE_SIZE;
                if (commentList != null) {
                    for (Object item : commentList) {
                        CommentItem comment = (CommentItem) item;
                        // Each row is plain text, the user name and content joined by a full-width
                        // colon; the adapter keeps no CommentItem.
                        comments.add(comment.getUserName() + "：" + comment.getContent());
                    }
                }
            }

            @Override
            public void onCommentChildrenLoaded(String parentId, List commentList, boolean refresh) {
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(CircleArtDetailsActivity.this, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void finish() {
                // Clears the flag the scroll listener checks, so the next scroll to the end may
                // request again.
                loading = false;
            }
        });
        actionPresenter = new ThemeActionPresenter(this, new ThemeActionPresenter.ThemeActionView() {
            @Override
            public void onLiked(String id, String divcol, boolean liked) {
                CircleArtDetailsActivity.this.liked = liked;
                likeView.setText(liked ? R.string.circle_liked : R.string.circle_like);
            }

            @Override
            public void onCollected(String id, boolean collected) {
            }

            @Override
            public void onFollowed(String userId, boolean followed) {
            }

            @Override
            public void onDeleted(String id) {
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(CircleArtDetailsActivity.this, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void finish() {
            }
        });
    }

    @Override
    public void loadData() {
        loadComments(1);
    }

    private void loadComments(int pageNum) {
        // Set before the request, so scroll events that arrive in the meantime don't ask for the
        // same page twice.
        loading = true;
        commentPresenter.loadComments(themeId, null, pageNum, PAGE_SIZE);
    }
}
