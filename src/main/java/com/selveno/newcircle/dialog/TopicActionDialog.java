/*
 * Shows a bottom-sheet comment list for one topic, loads its comments from the server page by
 * page, and opens a text-input dialog that posts a new comment. One shared instance holds the
 * sheet, the list views, the page counter and the loading flag, so each show call resets them
 * before the first fetch. Scrolling the inner NestedScrollView to its end asks loadPage for the
 * next page. A successful post restarts paging at page 1 and reloads the list. loadPage both fills
 * the adapter's list and switches between the empty-state layout and the list container.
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circle3.CircleApi;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.OneCommentListAdapter;
import com.selveno.newcircle.entity.OneComment;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.view.RecyclerViewFootView;
import com.selveno.newcircle.view.ScaleRelativeLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import retrofit2.Retrofit;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题操作相关弹窗类(评论列表、发送评论)
 */
public class TopicActionDialog {
    // bottomSheet 评论列表
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView recyclerView;
    private OneCommentListAdapter commentAdapter;
    /**
     * Raw list shared by reference with the adapter created in show; loadPage changes it in place
     * and then notifies the adapter, so reassigning it would leave the adapter showing a stale
     * list.
     */
    private List comments = new ArrayList<>();
    private RecyclerViewFootView footView;
    private NestedScrollView scrollView;
    // 评论当前页
    private int page = 1;
    // 评论每页大小
    private final int pageSize = 20;
    /**
     * Set while a page request is in flight and cleared in the observer's onFinish; onScrolled
     * checks it so repeated scroll events at the bottom do not start overlapping requests.
     */
    private boolean isFetchLoading = false;
    private ScaleRelativeLayout noCommentLayout;
    private LinearLayout rvContainer;

    // 输入弹窗
    private OperationTextMsgDialog textMsgDialog;

    private OnNumberChangeListener numberChangeListener;


    /**
     * Private so that the holder's INSTANCE is the only object; callers go through getInstance.
     */
    private TopicActionDialog() {
    }

    /**
     * Returns the one shared instance, so all state below, including the comment list and current
     * page, is shared by every caller.
     */
    public static TopicActionDialog getInstance() {
        return InstanceHolder.get();
    }

    /**
     * INSTANCE is created when this holder class is first initialised, which happens on the first
     * getInstance call; the JVM's class-initialisation rules make that creation happen once, even
     * across threads.
     */
    static abstract class InstanceHolder {
        private static final TopicActionDialog get() {
            return InstanceHolder.INSTANCE;
        }

        private static final TopicActionDialog INSTANCE = new TopicActionDialog();
    }

    /**
     * Keeps the sheet expanded at its content height with dragging and swipe-hiding turned off. It
     * looks up Material's own bottom-sheet container, so it has to run after setContentView; if
     * that container is not found, the behaviour keeps its defaults.
     */
    private void setupBottomSheet(BottomSheetDialog bottomSheetDialog) {
        View bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setDraggable(false);
            behavior.setHideable(false);
            behavior.setFitToContents(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);//设置默认展开
        }
    }

    /**
     * Builds a fresh sheet on every call and binds the scroll listener, close button and
     * write-comment button to this topic and activity. Any sheet still showing is dismissed first,
     * so the bottomSheetDialog field tracks only the new one.
     */
    public void show(Activity activity, TopIcDetail topIcDetail) {
        dismissBottomSheet();

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_comment_list, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景

        this.bottomSheetDialog = bottomSheetDialog;
        // 关闭按钮
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomSheet();
            }
        });
        // 评论列表
        recyclerView = contentView.findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Cleared before the adapter is built so that comments from a previously shown topic are
        // not displayed while the first page loads.
        comments.clear();
        commentAdapter = new OneCommentListAdapter(activity, comments);
        recyclerView.setAdapter(commentAdapter);
        scrollView = contentView.findViewById(R.id.nsv);
        // 设置nestedScrollView的监听
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            TopicActionDialog.this.onScrolled(topIcDetail, activity, v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        footView = contentView.findViewById(R.id.foot_view);
        setupBottomSheet(bottomSheetDialog);
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // Reset here because the instance outlives each sheet; a leftover page number or a stuck
        // loading flag from an earlier topic would skip pages or block scroll loading.
        page = 1;
        isFetchLoading = false;
        // 加载数据
        loadPage(topIcDetail.getId(), activity, true);


        TextView textView = contentView.findViewById(R.id.tv_write_comment);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicActionDialog.this.showInputDialog(topIcDetail, activity, "", 0);
            }
        });

        noCommentLayout = contentView.findViewById(R.id.srl_no_comment);
        rvContainer = contentView.findViewById(R.id.ll_rv);
    }

    /**
     * Requests page number page of size pageSize for themeId on the IO scheduler and applies the
     * reply on the main scheduler. With isRefreshed true the list is replaced (first load and
     * after posting); with false the records are appended (scroll paging).
     */
    private void loadPage(String themeId, Context context, boolean isRefreshed) {
        isFetchLoading = true;
        final OneCommentListAdapter requestAdapter = commentAdapter;
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        CircleApi circleApi = retrofit.create(CircleApi.class);
        circleApi.getCommentList(themeId, page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<OneComment>>>(context) {
                    @Override
                    public void onFinish() {
                        if (requestAdapter == commentAdapter) {
                            isFetchLoading = false;
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageItem<OneComment>> result) {
                        // A reply for a sheet that has since been replaced is ignored.
                        if (requestAdapter != commentAdapter) {
                            return;
                        }
                        // A non-200 code only shows the server message; the list, page and footer
                        // stay as they were.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }

                        List records = result.getData().getRecords();
                        if (isRefreshed) {
                            comments.clear();
                            comments.addAll(records);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            comments.addAll(records);
                            commentAdapter.notifyDataSetChanged();
                        }
                        // page advances only when records came back, so an empty reply leaves the
                        // next request asking for the same page number.
                        if (!records.isEmpty()) {
                            page++;
                        }

                        // A short page marks the end. With pageSize 20, a reply of 20 records
                        // leaves the footer open for another request, while 7 or 0 records call
                        // showEnd, after which onScrolled stops loading.
                        if (records.size() < pageSize) {
                            footView.showEnd();
                        }

                        // Decided from the whole accumulated list, not from this reply, so an
                        // empty later page after earlier ones still keeps the list visible.
                        if (comments.size()==0){
                            noCommentLayout.setVisibility(View.VISIBLE);
                            rvContainer.setVisibility(View.GONE);
                        }else {
                            noCommentLayout.setVisibility(View.GONE);
                            rvContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void onScrolled(TopIcDetail topIcDetail, Activity context, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 滑动到最底部
        if (v.getChildAt(0).getBottom() == v.getHeight() + scrollY) {
            // Skipped while a request is running or once the footer has been marked as ended.
            if (!isFetchLoading && !footView.isEnd()) {
                loadPage(topIcDetail.getId(), context, false);
            }
        }
    }

    /**
     * The field is cleared only when the sheet was showing, so a sheet that was already closed
     * stays referenced until the next show replaces it.
     */
    public void dismissBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
    }

    /**
     * dismissInputDialog always leaves textMsgDialog null, so a new input dialog is built on each
     * call and its send listener captures this call's topic and activity.
     */
    private void showInputDialog(TopIcDetail topIcDetail, Activity context, String hint, int type) {
        dismissInputDialog();
        if (textMsgDialog == null) {
            textMsgDialog = new OperationTextMsgDialog(context, R.style.operation_text_msg_style);
            textMsgDialog.setHint("聊一聊想说的话...");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // 发送评论
                    sendComment(topIcDetail, context, msg);
                }

                @Override
                public void dismiss(String editStr) {

                }
            });
        }
        // Passes hint and type on to the new dialog; the write-comment button passes an empty hint
        // and type 0.
        updateInputDialog(hint, type);
    }

    private void updateInputDialog(String hint, int type) {
        if (textMsgDialog != null) {
            textMsgDialog.showInput(hint, type);
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, then drops the reference so the next
     * showInputDialog builds a new dialog.
     */
    private void dismissInputDialog() {
        if (textMsgDialog != null) {
            if (textMsgDialog.isShowing()) {
                textMsgDialog.dismiss();
            }
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }

    // 发送评论
    private void sendComment(TopIcDetail topIcDetail, Activity activity, String content) {
        // The comment is posted at top level (parent id "0") as a reply to the topic's user and
        // its article id.
        SendCommentParam sendCommentParam = new SendCommentParam();
        sendCommentParam.setThemeId(topIcDetail.getId());
        sendCommentParam.setContent(content);
        sendCommentParam.setParentId("0");
        sendCommentParam.setReplyUserId(topIcDetail.getUserId());
        sendCommentParam.setReplyUserName(topIcDetail.getUserName());
        sendCommentParam.setReplyCommentId(topIcDetail.getArticleId());

        Retrofit retrofit = ApiClient.getInstance(activity).getRetrofit();
        CircleApi circleApi = retrofit.create(CircleApi.class);
        circleApi.sendComment(sendCommentParam)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(activity) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result<Object> result) {
                        // The server message is shown for success and failure alike; only a 200
                        // code goes on to reload.
                        ToastUtil.show(result.getMsg());

                        if (result.getCode() != 200) {
                            return;
                        }
                        // 重新加载评论列表
                        page =1;
                        // Before the refreshing load, page goes back to 1 and the footer is put
                        // back into its loading state, so the list can page again from the start
                        // after the new comment.
                        footView.showLoading();
                        loadPage(topIcDetail.getId(), activity, true);
                    }
                });
    }


    public void setNumberChangeListener(OnNumberChangeListener cb) {
        this.numberChangeListener = cb;
    }


    public interface OnNumberChangeListener {
        void onNumberChanged(int click, int virtualClick, int comment);
    }
}
