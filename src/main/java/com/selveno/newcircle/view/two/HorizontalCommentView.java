/*
 * Builds its own layout in code, stacked vertically: a header row, an empty-state text, a weighted
 * RecyclerView and a write bar. setData stores the theme, creates the adapter once over the shared
 * comments list and loads page 1. The scroll listener loads later pages, and a sent comment
 * reloads from page 1. Requests run on the IO scheduler and answer on the main thread. loadSerial
 * numbers each load, so only the newest answer may change the list or clear loading, and an answer
 * for a theme no longer shown is dropped. page, ended and loading are the paging state these paths
 * share.
 */
package com.selveno.newcircle.view.two;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.NewOneCommentListAdapter;
import com.selveno.newcircle.bean.NewOneComment;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.SendCommentParam;

import java.util.ArrayList;
import java.util.List;

import app.circle3.CircleApi;
import app.player.WindowUtils;
import app.toast.ToastUtil;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * The comments of a video theme beside the full-screen player: a header with the close button
 * (DismissListener), the comments, 20 a page and the next page when the list is scrolled to its
 * end, and a write bar that posts a comment on the theme and reloads the list.
 */
public class HorizontalCommentView extends LinearLayout {
    /**
     * A page shorter than this marks the end: 20 comments lets more load, 19 does not.
     */
    private static final int PAGE_SIZE = 20;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The adapter holds this same list, so it is only changed in place, each time followed by
     * notifyDataSetChanged.
     */
    private final List<NewOneComment> comments = new ArrayList<>();
    private final RecyclerView listView;
    private final TextView emptyView;
    private NewOneCommentListAdapter adapter;
    private DismissListener dismissListener;
    private TopIcDetailNew topic;
    /**
     * The next page to ask for, counted from 1. It advances only after a non-empty page.
     */
    private int page = 1;
    private boolean loading;
    private boolean ended;
    /**
     * Incremented by every load; an answer whose number is no longer the latest is ignored.
     */
    private int loadSerial;

    public HorizontalCommentView(Context context) {
        this(context, null);
    }

    public HorizontalCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        header.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("评论");
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
        header.addView(close);
        addView(header);
        emptyView = new TextView(context);
        emptyView.setText("暂无评论");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(padding, padding, padding, padding);
        addView(emptyView);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only when the user scrolls down to the bottom, no load is running, the
                // last page was full and a theme is set.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !ended && topic != null) {
                    load(false);
                }
            }
        });
        // Height 0 with weight 1 gives the list the space left between the header, the empty text
        // and the write bar.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView write = new TextView(context);
        write.setText("写评论...");
        write.setPadding(padding, padding, padding, padding);
        write.setOnClickListener(v -> openInput());
        addView(write);
    }

    public void setDismisListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /** Shows the comments of topic, from the first page. */
    public void setData(TopIcDetailNew topic) {
        this.topic = topic;
        // The adapter is made once around the same list, so a later setData reuses it and the
        // refresh replaces that list's contents.
        if (adapter == null) {
            Activity activity = WindowUtils.getActivity(getContext());
            adapter = new NewOneCommentListAdapter(activity, comments);
            listView.setAdapter(adapter);
        }
        load(true);
    }

    private void load(boolean refresh) {
        // A refresh restarts paging, but the old comments stay on screen until the new first page
        // arrives.
        if (refresh) {
            page = 1;
            ended = false;
        }
        loading = true;
        // Taken before the request so its answer can be checked against later loads. A refresh
        // started while page 3 is still loading makes the page 3 answer stale.
        final int serial = ++loadSerial;
        // Captured so the answer can be matched to the theme it was asked for, even if setData
        // changes topic in between.
        String themeId = topic.getId();
        ApiClient.getInstance(getContext()).getRetrofit().create(CircleApi.class)
                .getComments(themeId, page, PAGE_SIZE)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<NewOneComment>>>(getContext()) {
                    @Override
                    public void onSuccess(Result<PageItem<NewOneComment>> result) {
                        // Drops answers from an older load or for another theme, leaving the list
                        // and page untouched.
                        if (serial != loadSerial || topic == null || !themeId.equals(topic.getId())) {
                            return;
                        }
                        // A non-200 code shows the server message and leaves comments, page and
                        // ended unchanged.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        List<NewOneComment> records = result.getData().getRecords();
                        // Clearing here, not when the load starts, keeps the old list visible
                        // until the replacements arrive.
                        if (refresh) {
                            comments.clear();
                        }
                        comments.addAll(records);
                        adapter.notifyDataSetChanged();
                        if (!records.isEmpty()) {
                            // An empty page leaves page as it is. It is also shorter than
                            // PAGE_SIZE, so ended stops the same page being asked for again.
                            page++;
                        }
                        // Example: 20 records move page to 2 and allow another load; 7 records set
                        // ended, and scrolling stops loading.
                        ended = records.size() < PAGE_SIZE;
                        // Shown only when nothing is loaded at all, including after a refresh that
                        // returned no records.
                        emptyView.setVisibility(comments.isEmpty() ? VISIBLE : GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Only the newest load clears loading, so an older load that finishes late
                        // does not allow a second request while the newest is still running.
                        if (serial == loadSerial) loading = false;
                    }
                });
    }

    private void openInput() {
        if (topic == null) {
            return;
        }
        // Keeps the theme that was shown when the dialog opened, so text typed while setData
        // switches themes still goes to that theme.
        TopIcDetailNew target = topic;
        OperationTextMsgDialog dialog = new OperationTextMsgDialog(getContext(), R.style.operation_text_msg_style);
        dialog.setHint("说点什么");
        dialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                send(target, msg);
            }

            @Override
            public void dismiss(String msg) {
            }
        });
        dialog.showInput("", OperationTextMsgDialog.TYPE_KEYBOARD);
    }

    private void send(TopIcDetailNew target, String content) {
        SendCommentParam param = new SendCommentParam();
        param.setThemeId(target.getId());
        param.setContent(content);
        // "0" marks a comment on the theme itself rather than a reply to another comment.
        param.setParentId("0");
        param.setReplyUserId(target.getUserId());
        param.setReplyUserName(target.getUserName());
        param.setReplyCommentId(target.getArticleId());
        ApiClient.getInstance(getContext()).getRetrofit().create(CircleApi.class).sendComment(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(getContext()) {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        // Shows the server message whether the send succeeded or not.
                        ToastUtil.show(result.getMsg());
                        // Reloads only on 200 and only while the same theme object is still shown;
                        // after a switch, the new theme's list is left alone.
                        if (result.getCode() == 200 && target == topic) {
                            load(true);
                        }
                    }
                });
    }
}
