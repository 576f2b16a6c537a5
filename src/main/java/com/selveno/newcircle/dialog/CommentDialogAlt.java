/*
 * Presents a topic's comment thread in a non-draggable bottom sheet, fills it from the server 20
 * records at a time, and posts new comments typed into a separate text dialog. Control runs from
 * show into loadComments for the first page, from the scroll listener into loadComments for later
 * pages, and from the input dialog's send callback into sendComment, which reloads the list on
 * success. page, loading, the comment list and all view references are fields of the one shared
 * instance, so every call works on the latest sheet.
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

public class CommentDialogAlt {
    /**
     * The adapter created in show holds this exact list; loadComments edits it in place and
     * notifies the adapter rather than assigning a new list.
     */
    public List comments = new ArrayList();
    public OperationTextMsgDialog inputDialog;
    public ScaleRelativeLayout emptyView;
    public LinearLayout listContainer;
    public NestedScrollView scrollView;
    public RecyclerViewFootView footView;
    public RecyclerView recyclerView;
    public OneCommentListAdapter commentAdapter;
    /**
     * Guards paging: true from the start of a request until its onFinish runs, and onScrolled
     * skips loading while it is set.
     */
    public boolean loading = false;
    /**
     * One-based number of the next page to fetch; unchanged by an empty page, reset to 1 by show
     * and after posting.
     */
    public int page = 1;
    public final int pageSize = 20;
    public BottomSheetDialog bottomSheetDialog;
    public NumberChangeListenerAlt numberChangeListener;

    public static CommentDialogAlt getInstance() {
        return InstanceHolderAlt.getInstance();
    }

    /**
     * Looks up the sheet container by the Material library id and, if present, locks the sheet
     * fully expanded with dragging and swipe-to-hide disabled; with no container nothing is
     * changed.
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
     * Does nothing unless the sheet exists and is showing, and only then forgets it.
     */
    public void dismissDialog() {
        if(bottomSheetDialog != null && bottomSheetDialog.isShowing()){
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
    }

    /**
     * Cancels and forgets the input dialog, closing it first if it is on screen.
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
     * The request runs on the IO scheduler and its result is handled on the main thread, where the
     * list and views are updated. A refresh clears the list before adding records; otherwise
     * records are appended after those already loaded.
     */
    public final void loadComments(String id, Context context, boolean isRefresh) {
        loading = true;
        final OneCommentListAdapter requestAdapter = commentAdapter;

        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .getCommentList(id, page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (requestAdapter != commentAdapter) {
                            return;
                        }
                        // Failure leaves everything but the toast untouched; loading is still
                        // cleared only by onFinish.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        Object data = result.getData();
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
                        // Worked case with pageSize 20: a full page of 20 advances page and keeps
                        // loading possible; a page of 12 advances page and shows the end footer; a
                        // page of 0 leaves page where it was and shows the end footer, so the same
                        // page is never skipped.
                        if (!records.isEmpty()) {
                            page++;
                        }

                        if (records.size() < pageSize) {
                            footView.showEnd();
                        }

                        // Checks the total list, not this page, to choose between the empty
                        // placeholder and the list.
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
                        if (requestAdapter == commentAdapter) {
                            loading = false;
                        }
                    }
                });
    }

    /**
     * A new input dialog is made on every call, since the earlier one is cancelled and nulled
     * first; its send callback posts the text for this detail.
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
                public void onTextSend(final String msg) {
                    sendComment(detail, context, msg);
                }
            });
        }
        applyInputState(commentText, position);
    }

    /**
     * Fires a next-page load when the child's bottom lines up exactly with the view's bottom edge:
     * a 2000 px child in an 800 px view matches at scrollY 1200. A running request or an end
     * footer stops it.
     */
    public final void onScrolled(TopIcDetail detail, Activity context, NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = scrollView.getChildAt(0);
        if (contentView.getBottom() == scrollView.getHeight() + scrollY) {//滑动到底部
            if (loading) return;
            if (footView.isEnd()) return;
            loadComments(detail.getId(), context, false);
        }
    }

    public void setNumberChangeListener(NumberChangeListenerAlt numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    /**
     * Posts the text against the topic id, replying to the topic author and article id, under the
     * fixed parent id "0".
     */
    public final void sendComment(TopIcDetail detail, Activity context, String content) {
        SendCommentParam sendCommentParam = new SendCommentParam();
        sendCommentParam.setThemeId(detail.getId());
        sendCommentParam.setContent(content);
        sendCommentParam.setParentId("0");
        sendCommentParam.setReplyUserId(detail.getUserId());
        sendCommentParam.setReplyUserName(detail.getUserName());
        sendCommentParam.setReplyCommentId(detail.getArticleId());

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

                        // Successful post: footer reset so the isEnd check stops blocking scroll
                        // loads, then page 1 is fetched as a refresh replacing the list.
                        page = 1;
                        footView.showLoading();
                        loadComments(detail.getId(), context, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Any open sheet is closed first; then a new sheet is inflated, wired and loaded for detail.
     */
    public void show(Activity context, TopIcDetail detail) {
        dismissDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_list, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.bottomSheetDialog = bottomSheetDialog;

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });


        recyclerView = view.findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Cleared before the new adapter takes the list so comments from a previous topic never
        // appear while the first page loads.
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

        // Reset by hand since these fields carry over from the last show on the shared instance.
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

        // Needed by the load result handler to toggle the empty and list states; assigned after
        // the first load has been started.
        emptyView = view.findViewById(R.id.srl_no_comment);
        listContainer = view.findViewById(R.id.ll_rv);
    }

    public final void applyInputState(String commentText, int position) {
        if (inputDialog != null) {
            inputDialog.showInput(commentText, position);
        }
    }

    /**
     * The single CommentDialogAlt is built when this holder class is initialized, on the first
     * getInstance call.
     */
    public static abstract class InstanceHolderAlt {
        public static final CommentDialogAlt INSTANCE = new CommentDialogAlt();

        public static CommentDialogAlt getInstance() {
            return INSTANCE;
        }
    }

    public interface NumberChangeListenerAlt {
    }

}
