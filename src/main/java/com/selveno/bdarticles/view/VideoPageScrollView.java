/*
 * Stacks an album section, recommendations, an optional action center and a paged comment list for
 * one scope, identified by scopeId and scopeType. loadContent stores the scope, resets paging and
 * starts all three loads. The CommentListPresenter reports back through the CommentListView built
 * in initView. setRefresh hands this view to an external refresh layout; onRefresh reloads
 * everything for the scope, and onLoadMore fetches the next comment page.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter;
import com.selveno.bdviews.list.OptimizedLinearLayoutManager;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.article.presenter.CommentListPresenter;
import config.AppConfig;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import app.toast.ToastUtil;

import java.util.List;

public class VideoPageScrollView extends LinearLayout implements OnRefreshListener, OnLoadMoreListener {
    public AlbumView albumView;
    public CommendView commendView;
    public RecyclerView commentList;
    public NoCommentView noCommentView;
    public TextView commentTitle;
    public ContentActionCenterView actionCenter;
    public CommentAdapter commentAdapter;
    public CommentListPresenter commentLoader;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Next comment page to request, counting from 1. It advances only when a page returns at least
     * one comment, so an empty page is requested again on the next load-more.
     */
    public int pageIndex = 1;
    public int pageSize = 10;
    public String scopeId;
    public String scopeType;

    public VideoPageScrollView(Context context) {
        this(context, null);
    }

    public VideoPageScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPageScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoPageScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_video_page_scroll, this);
        albumView = findViewById(R.id.album_view);
        commendView = findViewById(R.id.commend_view);
        commentList = findViewById(R.id.comment_list);
        noCommentView = findViewById(R.id.no_comment);
        commentTitle = findViewById(R.id.comment_title);
        actionCenter = findViewById(R.id.center_action);
        // The action center is kept only when AppConfig.mode is 2.
        if (AppConfig.mode != 2) {
            actionCenter.setVisibility(GONE);
        }
        commentAdapter = new CommentAdapter(context);
        commentList.setLayoutManager(new OptimizedLinearLayoutManager(context));
        commentList.setAdapter(commentAdapter);
        CommentListPresenter.CommentListView commentListView = new CommentListPresenter.CommentListView() {
            @Override
            public void onLoaded(List commentItems) {
                // Page 1 replaces the adapter's list, so a refresh or reload drops the old
                // comments; later pages append.
                if (pageIndex == 1) {
                    commentAdapter.setList(commentItems);
                } else {
                    commentAdapter.addList(commentItems);
                }
                if (!commentItems.isEmpty()) {
                    pageIndex++;
                }
                // pageIndex has already advanced for a non-empty page, so this is true only when
                // the first page came back empty. E.g. 10 comments on page 1 set pageIndex to 2
                // and hide the placeholder, while 0 comments leave it at 1 and show it.
                if (pageIndex ==1 && commentItems.isEmpty()) {
                    noCommentView.setVisibility(VISIBLE);
                } else {
                    noCommentView.setVisibility(GONE);
                }
            }

            @Override
            public void error(int code, String errorInfo) {
                ToastUtil.show(errorInfo);
            }

            @Override
            public void finish() {
                // refreshLayout stays null until setRefresh runs; both calls are skipped until
                // then.
                if (refreshLayout!=null) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                }
            }
        };
        commentLoader = new CommentListPresenter(context, null, commentListView);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (scopeId != null && scopeType != null) {
            loadContent(scopeId, scopeType);
        } else {
            // With no scope yet there is no request and so no finish callback, so finishRefresh is called
            // directly here, as finish would call it.
            if (this.refreshLayout != null) {
                this.refreshLayout.finishRefresh();
            }
        }
    }

    public void updateCommend(int currentIndex) {
        commendView.updateIndex(currentIndex);
    }

    public int getCommentTitleTop() {
        return commentTitle.getTop();
    }

    /**
     * Resetting to 1 makes the next onLoaded replace the list instead of appending; the scope is
     * the one from the last loadContent.
     */
    public void reloadComments() {
        pageIndex = 1;
        commentLoader.loadRecords(pageIndex, pageSize, scopeId, scopeType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (scopeId != null && scopeType != null) {
            commentLoader.loadRecords(pageIndex, pageSize, scopeId, scopeType);
        } else {
            // As in onRefresh, no request runs without a scope, so finishLoadMore is called here instead of
            // from finish.
            if (this.refreshLayout != null) {
                this.refreshLayout.finishLoadMore();
            }
        }
    }

    public void loadContent(String scopeId, String scopeType) {
        this.scopeId = scopeId;
        this.scopeType = scopeType;
        // Paging restarts for the new scope before the comment request goes out, so its result
        // replaces the list.
        pageIndex = 1;
        albumView.loadAlbum(scopeId, scopeType);
        commendView.loadCommend(scopeId, scopeType);
        commentLoader.loadRecords(pageIndex, pageSize, scopeId, scopeType);
    }

    public void setCenter(ContentActionCenterView.ActionListener actionListener) {
        actionCenter.setListener(actionListener);
    }

    public void setCommentListener(CommentAdapter.CommentListener l) {
        if (commentAdapter != null) {
            commentAdapter.setCommentListener(l);
        }
    }

    public void setListener(CommendView.CommendListener listener) {
        commendView.setListener(listener);
    }

    public void setRefresh(CustomSmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Registers this view through setOnRefreshListener and setOnLoadMoreListener, since it
        // implements both OnRefreshListener and OnLoadMoreListener; the layout must not be null.
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);
    }
}
