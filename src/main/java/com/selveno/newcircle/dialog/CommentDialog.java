/*
 * Shows one topic's comments in a bottom sheet, loaded page by page from CircleApi, and lets the
 * user post a new comment through an OperationTextMsgDialog. show builds the sheet, binds the
 * shared comments list to a new adapter and starts the first load. Reaching the bottom of the
 * scroll view fetches the next page. A successful sendComment resets paging and reloads from page
 * 1. All state lives in the one instance returned by getInstance, so each show call overwrites
 * what the previous one left.
 */
package com.selveno.newcircle.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circle3.CircleApi;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.OneCommentListAdapter;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.view.RecyclerViewFootView;
import com.selveno.newcircle.view.ScaleRelativeLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog {
    /**
     * Handed by reference to the adapter in show; loadComments mutates this same list and then
     * notifies the adapter, so the adapter always sees the current contents.
     */
    public final List comments = new ArrayList();
    public OperationTextMsgDialog inputDialog;
    public ScaleRelativeLayout emptyView;
    public LinearLayout listContainer;
    public NestedScrollView scrollView;
    public RecyclerViewFootView footView;
    public RecyclerView recyclerView;
    public OneCommentListAdapter commentAdapter;
    /**
     * Set when a page request starts and cleared in the current request's onFinish or when the
     * sheet is dismissed; onScrolled checks it so no second page request goes out while one is in
     * flight.
     */
    public boolean loading = false;
    /**
     * Advanced by every page request and by dismissal; a response whose token no longer matches
     * is ignored.
     */
    private int loadToken = 0;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page and is reset to
     * 1 by show and after a successful post.
     */
    public int page = 1;
    public final int pageSize = 20;
    public BottomSheetDialog bottomSheetDialog;
    public NumberChangeListener numberChangeListener;

    public static CommentDialog getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * When the Material sheet container is found, dragging and swipe-to-hide are turned off and
     * the sheet is forced fully expanded, so it closes only by the close button, back or a touch
     * outside. If the container is missing, the sheet keeps its default behavior.
     */
    public final void configureBottomSheet(BottomSheetDialog dialog) {
        @Nullable
        View layout = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (layout != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(layout);
            behavior.setDraggable(false);
            behavior.setHideable(false);//取消滑动关闭
            behavior.setFitToContents(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);//保持完全展开
        }
    }

    /**
     * The reference is cleared here only when the sheet was showing; otherwise the sheet's dismiss
     * listener clears it.
     */
    public void dismissDialog() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
    }

    /**
     * Drops the reference after cancelling, so the next showInputDialog builds a fresh dialog.
     */
    public final void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    /**
     * Fetches page number page with pageSize records on the IO scheduler and handles the answer on
     * the main thread; isRefresh true replaces the list, false appends to it.
     */
    public final void loadComments(String id, Context context, boolean isRefresh) {
        loading = true;
        final int token = ++loadToken;

        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .getCommentList(id, page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (token != loadToken) {
                            return;
                        }
                        // On a non-200 code only the server message is shown; the list, page and
                        // footer are left unchanged.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        Object data = result.getData();
                        // The payload is cast straight to PageItem, so a 200 response must carry a
                        // page object.
                        PageItem pageItem = (PageItem) data;
                        List records = pageItem.getRecords();

                        if (isRefresh) {
                            comments.clear();
                            comments.addAll(records);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            comments.addAll(records);
                            commentAdapter.notifyDataSetChanged();
                        }
                        // Example: page 1 returning 20 records moves page to 2 and leaves the
                        // footer open; a later page of 7 records moves page to 3 and, being under
                        // 20, shows the end footer. An empty page leaves page unchanged and also
                        // shows the end.
                        if (!records.isEmpty()) {
                            page++;
                        }

                        if (records.size() < pageSize) {
                            footView.showEnd();
                        }

                        // Decided by the whole accumulated list, so an empty later page never
                        // hides comments already shown.
                        if (comments.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (token == loadToken) {
                            loading = false;
                        }
                    }
                });
    }

    /**
     * dismissInputDialog has just cleared inputDialog, so the null check always passes and each
     * call builds a new dialog bound to this detail and context. Sent text goes to sendComment.
     */
    public final void showInputDialog(TopIcDetail detail, Activity context, String commentText, int position) {
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new OperationTextMsgDialog(context, R.style.operation_text_msg_style);
            inputDialog.setHint("聊一聊想说的话...");
            inputDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String commentText) {
                }

                @Override
                public void onTextSend(final String content) {
                    sendComment(detail, context, content);
                }
            });
        }
        applyInputState(commentText, position);
    }

    /**
     * Loads more only at the exact bottom, where the child's bottom equals view height plus
     * scrollY, e.g. a 1500 px child in a 600 px view at scrollY 900. Nothing happens while a
     * request runs or once the footer is marked as the end.
     */
    public final void onScrolled(TopIcDetail detail, Activity context, NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = scrollView.getChildAt(0);
        if (contentView.getBottom() == scrollView.getHeight() + scrollY) {//滑动到底部
            if (loading) return;
            if (footView.isEnd()) return;
            loadComments(detail.getId(), context, false);
        }
    }

    public void setNumberChangeListener(NumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    /**
     * The reply target is taken from the topic itself: its author and its article id, with a fixed
     * parent id of "0".
     */
    public final void sendComment(TopIcDetail detail, Activity context, String content) {
        SendCommentParam sendCommentParam = new SendCommentParam();
        sendCommentParam.setThemeId(detail.getId());
        sendCommentParam.setContent(content);
        sendCommentParam.setParentId("0");
        sendCommentParam.setReplyUserId(detail.getUserId());
        sendCommentParam.setReplyUserName(detail.getUserName());
        sendCommentParam.setReplyCommentId(detail.getArticleId());
        final BottomSheetDialog sheet = bottomSheetDialog;

        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .sendComment(sendCommentParam)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        ToastUtil.show(result.getMsg());

                        if (result.getCode() != 200) {
                            return;
                        }

                        if (sheet == null || sheet != CommentDialog.this.bottomSheetDialog) {
                            return;
                        }
                        // After a successful post, paging restarts: the footer goes back to
                        // loading so isEnd no longer blocks scroll loads, and page 1 is fetched as
                        // a refresh that replaces the list.
                        page = 1;
                        footView.showLoading();
                        loadComments(detail.getId(), context, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void show(Activity context, TopIcDetail detail) {
        dismissDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_list, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, com.selveno.newcircle.R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.bottomSheetDialog = bottomSheetDialog;
        bottomSheetDialog.setOnDismissListener(dialog -> {
            if (CommentDialog.this.bottomSheetDialog != null && CommentDialog.this.bottomSheetDialog != bottomSheetDialog) {
                return;
            }
            loadToken++;
            loading = false;
            dismissInputDialog();
            CommentDialog.this.bottomSheetDialog = null;
            recyclerView = null;
            commentAdapter = null;
            scrollView = null;
            footView = null;
            emptyView = null;
            listContainer = null;
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });


        recyclerView = view.findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Emptied before the new adapter wraps it so the previous topic's comments never show
        // while the first page loads.
        comments.clear();
        commentAdapter = new OneCommentListAdapter(context, comments);
        recyclerView.setAdapter(commentAdapter);

        scrollView = view.findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrolled(detail, context, v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        footView = view.findViewById(R.id.foot_view);

        configureBottomSheet(bottomSheetDialog);
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // Reset here because the instance, and its paging state, is shared with any earlier show.
        page = 1;
        loading = false;
        loadComments(detail.getId(), context, true);

        TextView tvBtn = view.findViewById(R.id.tv_write_comment);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(detail, context, "", 0);
            }
        });

        // The load result handler reads these two views to switch between the empty and list
        // states; they are assigned after the load has been started.
        emptyView = view.findViewById(R.id.srl_no_comment);
        listContainer = view.findViewById(R.id.ll_rv);
    }

    public final void applyInputState(String commentText, int position) {
        if (inputDialog != null) {
            inputDialog.showInput(commentText, position);
        }
    }

    /**
     * Holds the single CommentDialog, created when this holder class is first initialized, which
     * the first getInstance call triggers.
     */
    public abstract static class InstanceHolder {
        public static final CommentDialog INSTANCE = new CommentDialog();

        public static CommentDialog getInstance() {
            return INSTANCE;
        }
    }

    public interface NumberChangeListener {
    }

}
