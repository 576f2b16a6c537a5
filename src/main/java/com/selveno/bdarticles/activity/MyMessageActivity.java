/*
 * Lists the user's messages as Comment records in a paged RecyclerView; each row shows a date and
 * the text, and a tap opens the related article. loadData starts the load through a
 * RecordListPresenter, whose callback fills the shared messages list and refreshes the adapter.
 * Because of that, initData must have created the adapter before the first result arrives. The
 * nested adapter reads messages directly from the activity.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.presenter.RecordListPresenter;
import app.toast.ToastUtil;

import callbacks.ListCallback;

import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.view.PageCommonTitle;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import statusbar.StatusBarUtil;

import time.TimeFormatter;

public class MyMessageActivity extends BaseActivity {
    public PageCommonTitle titleBar;
    public RecyclerView messageList;
    public CustomSmartRefreshLayout refreshLayout;
    public MessageAdapter adapter;
    /**
     * One-based: a result for page 1 replaces the list, and any later page appends to it.
     */
    public int pageIndex = 1;
    public final int pageSize = 20;
    /**
     * Null until the first page arrives; the adapter reports zero rows until then.
     */
    public List messages;
    public RecordListPresenter messageLoader;
    public LinearLayout pageOut;

    /**
     * Creates the presenter once and reuses it, then asks for pageIndex with pageSize items, for
     * example page 1 with 20 rows.
     */
    private void loadMessages() {
        if (messageLoader == null) {
            messageLoader = new RecordListPresenter(this, this, new ListCallback() {
                @Override
                public void onListLoaded(List data) {
                    if (pageIndex == 1) {
                        // Stores the delivered list object itself, so later pages are added to
                        // that same list.
                        messages = data;
                    } else {
                        messages.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(int code, String msg) {
                    // An error only shows the message; the rows already loaded stay in place.
                    ToastUtil.show(msg);
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }
        messageLoader.loadPage(pageIndex, pageSize);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity context.
     */
    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, MyMessageActivity.class);
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
    }

    @Override
    public void loadData() {
        loadMessages();
    }

    @Override
    public void initData() {
        // Resets to the first page so the next loaded result replaces any existing rows.
        pageIndex = 1;
        titleBar.setTitleClickListener(new PageCommonTitle.TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(layout -> {
            pageIndex = 1;
            loadMessages();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            pageIndex++;
            loadMessages();
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_message);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleBar = findViewById(R.id.page_title);
        messageList = findViewById(R.id.message_list);
        refreshLayout = findViewById(R.id.refresh);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onStatusBarHeight(int topInset) {
        pageOut.setPadding(0, topInset, 0, 0);
    }

    public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_message_item, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (messages == null) {
                return 0;
            }
            return messages.size();
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Formats checktime as a year-month-day date. A fresh click listener is set on every bind,
         * because a recycled row would otherwise open the comment it showed before.
         */
        public void bindItem(MessageViewHolder holder, int position) {
            Comment comment = (Comment) messages.get(position);
            TimeFormatter formatter = new TimeFormatter(comment.getChecktime());
            holder.timeView.setText(formatter.format("yyyy-MM-dd"));
            holder.contentView.setText(comment.getContent());
            holder.itemView.setOnClickListener(v -> onItemClick(comment, v));
        }

        public final void onItemClick(Comment comment, View v) {
            // Opens the article by the comment's artid and divcol, using this activity as the
            // context.
            ArticleOpener.open(comment.getArtid(), comment.getDivcol(), MyMessageActivity.this);
        }
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);
        }
    }
}
