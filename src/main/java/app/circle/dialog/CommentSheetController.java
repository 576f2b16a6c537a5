/*
 * Shows a topic's comments in a bottom sheet and keeps the list paged. showCommentDialog builds
 * the sheet, wires its header, list and write bar, then starts fetchComments for page 1. Scrolling
 * the NestedScrollView to its bottom asks for the next page, and a sent comment reloads from page
 * 1. All paging state (page, loading, comments, the views and adapter) lives on one shared
 * instance reached through getInstance, so each new sheet resets it and the previous sheet is
 * dismissed first. Requests run on the IO scheduler and their results are handled on the main
 * thread, where the list and footer are updated.
 */
package app.circle.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.adapter.OneCommentListAdapter;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.view.RecyclerViewFootView;
import com.selveno.newcircle.view.ScaleRelativeLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import app.circle.CircleModule;
import app.glide.ImageLoader;
import app.toast.ToastUtil;
import time.TimeFormatter;
import app.circle3.CircleApi;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 评论列表弹窗控制器
 * 负责评论数据的请求、分页加载以及评论列表展示
 */
public class CommentSheetController {
    public interface NumberChangeListener {
    }

    /**
     * Called from the sheet's dismiss listener, so it runs however the sheet closes: close button,
     * back, outside touch or dismissCommentDialog.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /** 单例持有类，延迟初始化 */
    public abstract static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized and then shared by every caller, so
         * only one set of paging state and views exists at a time.
         */
        public static final CommentSheetController instance = new CommentSheetController();
        public static CommentSheetController get() {
            return instance;
        }
    }

    public static CommentSheetController getInstance() {
        return InstanceHolder.get();
    }

    /** 回复弹窗 */
    public OperationTextMsgDialog replyDialog;
    /** 评论弹窗 */
    public BottomSheetDialog bottomSheet;
    /** 当前页码 */
    public int page = 1;
    /** 每页加载条数 */
    public final int pageSize = 20;
    /** 是否正在加载 */
    public boolean loading = false;
    /** 评论列表数据 */
    public List comments = new ArrayList<>();
    /** 评论适配器 */
    public OneCommentListAdapter commentAdapter;
    /** 滚动视图 */
    public NestedScrollView scrollView;
    /** 评论列表视图 */
    public RecyclerView commentView;
    /** 空状态视图 */
    public ScaleRelativeLayout emptyView;
    /** 列表容器 */
    public LinearLayout listContainer;
    /** recycler列表页脚 */
    public RecyclerViewFootView footView;

    /**
     * 显示评论弹窗
     */
    public void showCommentDialog(Activity activity, TopIcDetailNew topic, DismissListener listener) {
        // Closes any sheet still showing from an earlier call, since this single instance holds
        // only one bottomSheet reference.
        dismissCommentDialog();

        View comment = LayoutInflater.from(activity).inflate(R.layout.dialog_video_comment_list,null);
        BottomSheetDialog sheet = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        sheet.setContentView(comment);
        // A transparent window background and zero dim mean only the layout's own shapes are drawn
        // and the screen behind is not darkened.
        sheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sheet.getWindow().setDimAmount(0f);
        this.bottomSheet = sheet;

        initCloseButton(comment);
        initCommunityBar(comment, topic, activity);
        // The list and adapter must exist before fetchComments below, because the fetch callback
        // writes into comments and notifies commentAdapter.
        initCommentList(comment, topic, activity);
        // Runs after setContentView, so the design_bottom_sheet container it looks up is already
        // in the dialog.
        configureBottomSheet(sheet);

        sheet.show();
        sheet.setCancelable(true);
        sheet.setCanceledOnTouchOutside(true);

        // Registered after show; it fires on every dismissal of this sheet, including the one made
        // by the close button.
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // Paging restarts for the new topic, and loading is cleared so a flag left set by an
        // earlier sheet does not block the scroll listener.
        page = 1;
        loading = false;
        fetchComments(topic.getId(), activity, true);
        // emptyView and listContainer are assigned here, after the request has started; its result
        // is delivered through the main-thread scheduler after this method returns, so the
        // callback finds emptyView set.
        initWriteCommentBar(comment, topic, activity);
    }

    /**
     * 配置弹窗行为：不可拖动、不可隐藏、填充内容
     */
    public final void configureBottomSheet(BottomSheetDialog sheet) {
        // Looks up the Material container that holds the content; if it is not found, the sheet
        // keeps its default behavior.
        View sheetView = sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheetView != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheetView);
            // With dragging and hiding off, the sheet opens fully expanded at its content height
            // and closes only through the close button, back or an outside touch.
            behavior.setDraggable(false);
            behavior.setHideable(false);
            behavior.setFitToContents(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 初始化关闭按钮
     */
    private void initCloseButton(View dialogView) {
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissCommentDialog so bottomSheet is also cleared; the dismissal
                // then triggers the listener set in showCommentDialog.
                dismissCommentDialog();
            }
        });
    }

    /**
     * 初始化圈子区域：样式及点击跳转圈子详情
     */
    private void initCommunityBar(View dialogView, TopIcDetailNew topic, Activity activity) {
        LinearLayout llCommunity = dialogView.findViewById(R.id.ll_community);
        BaseImageView bivLable = dialogView.findViewById(R.id.biv_lable);
        TextView tvCircleName = dialogView.findViewById(R.id.tv_circle_name);
        // Only when the app name is huludao does the community chip get a different background and
        // a fixed tint on both the label icon and the circle name.
        if (CircleModule.getInstance().getAppName().equals("huludao")) {
            llCommunity.setBackgroundResource(R.drawable.shape_circle_huludao);
            ImageViewCompat.setImageTintList(bivLable, ColorStateList.valueOf(Color.parseColor("#296DCE")));
            tvCircleName.setTextColor(Color.parseColor("#296DCE"));
        }

        llCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the circle details screen with a fresh CircleDetailData carrying only the
                // topic's circle id, passed as the data extra.
                CircleDetailData data = new CircleDetailData();
                data.setCircleId(topic.getCircleId());
                activity.startActivity(new Intent(activity, CircleDetailsActivity.class).putExtra("data", data));
            }
        });
    }

    /**
     * 初始化评论列表及滚动监听
     */
    private void initCommentList(View dialogView, TopIcDetailNew topic, Activity activity) {
        commentView = dialogView.findViewById(R.id.rv_comment);
        commentView.setLayoutManager(new LinearLayoutManager(activity));
        // The shared comments list is emptied and given to a new adapter, so comments from a
        // previous sheet are not shown; the adapter and fetchComments then work on the same list
        // instance.
        comments.clear();
        commentAdapter = new OneCommentListAdapter(activity, comments);
        commentView.setAdapter(commentAdapter);

        scrollView = dialogView.findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener((NestedScrollView nsv, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            onScrolledToBottom(topic, activity, nsv, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        footView = dialogView.findViewById(R.id.foot_view);
    }

    /**
     * 滚动到底部时自动加载下一页评论
     */
    public final void onScrolledToBottom(TopIcDetailNew topic, Activity activity,
                                    NestedScrollView nsv, int scrollX, int scrollY,
                                    int oldScrollX, int oldScrollY) {
        // The first child is the scrolled content, whose bottom equals scrollY plus the viewport
        // height when the view is scrolled fully down. For example, with content bottom 2400 and
        // viewport 800, the next page loads at scrollY 1600, provided no request is pending and
        // the footer is not marked as ended.
        View content = nsv.getChildAt(0);
        if (content.getBottom() == scrollY + nsv.getHeight() && !loading && !footView.isEnd()) {
            fetchComments(topic.getId(), activity, false);
        }
    }

    /**
     * 初始化写评论栏及帖子信息
     */
    private void initWriteCommentBar(View dialogView, TopIcDetailNew topic, Activity activity) {
        dialogView.findViewById(R.id.tv_write_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input with an empty hint and type 0; the text entered there is sent by
                // submitComment as a comment on this topic.
                openReplyDialog(topic, activity, "", 0);
            }
        });

        // The empty placeholder is assigned here and toggled by the fetch callback depending on
        // whether any comments are held.
        emptyView = dialogView.findViewById(R.id.srl_no_comment);
        listContainer = dialogView.findViewById(R.id.ll_rv);

        CircleImageView ivAvatar = dialogView.findViewById(R.id.iv_avatar);
        // Shows the author's photo, using new_circle_head as placeholder.
        ImageLoader.loadPlaceholder(activity, topic.getUserPhoto(), ivAvatar, R.mipmap.new_circle_head);
        ((TextView) dialogView.findViewById(R.id.tv_nickname)).setText(topic.getUserName());
        ((TextView) dialogView.findViewById(R.id.tv_time_location)).setText(
                TextUtils.isEmpty(topic.getAddress())
                        ? new TimeFormatter(topic.getCreateTime()).format()
                        : new TimeFormatter(topic.getCreateTime()).format() + "·" + topic.getAddress());
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(topic.getTitle());
        ((TextView) dialogView.findViewById(R.id.tv_circle_name)).setText(topic.getCircleName());
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText(topic.getContent());
    }

    /**
     * 关闭评论弹窗
     */
    public void dismissCommentDialog() {
        // bottomSheet is cleared only when it was showing; a sheet already closed keeps its
        // reference until the next showCommentDialog replaces it.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
            bottomSheet = null;
        }
    }

    /** 设置数量变化监听，当前为空实现 */
    public void setNumberChangeListener(NumberChangeListener l) {}

    /**
     * 打开回复/输入弹窗
     */
    public final void openReplyDialog(TopIcDetailNew topic, Activity activity, String hint, int type) {
        // dismissReplyDialog always leaves replyDialog null, so the check below always passes and
        // a new input dialog is built on each call, capturing the current topic and activity in
        // its send listener.
        dismissReplyDialog();
        if (replyDialog == null) {
            replyDialog = new OperationTextMsgDialog(activity, R.style.operation_text_msg_style);
            replyDialog.setHint("说点什么");
            replyDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // The sent text is posted straight away as a new comment; the dialog's own
                    // dismiss callback does nothing.
                    submitComment(topic, activity, msg);
                }

                @Override
                public void dismiss(String msg) {}
            });
        }
        updateReplyHint(hint, type);
    }

    /**
     * 显示输入弹窗并设置提示
     */
    public final void updateReplyHint(String hint, int type) {
        if (replyDialog != null) {
            replyDialog.showInput(hint, type);
        }
    }

    /**
     * 关闭回复弹窗
     */
    public final void dismissReplyDialog() {
        // Dismisses the dialog if visible, then cancels it and drops the reference so the next
        // openReplyDialog starts from a new dialog.
        if (replyDialog != null) {
            if (replyDialog.isShowing()) {
                replyDialog.dismiss();
            }
            replyDialog.cancel();
            replyDialog = null;
        }
    }

    /**
     * 提交评论
     */
    public final void submitComment(TopIcDetailNew topic, Activity activity, String content) {
        // Every comment is sent as top-level (parent id 0) and addressed to the topic's author,
        // with the topic's article id as the replied comment id.
        SendCommentParam param = new SendCommentParam();
        param.setThemeId(topic.getId());
        param.setContent(content);
        param.setParentId("0");
        param.setReplyUserId(topic.getUserId());
        param.setReplyUserName(topic.getUserName());
        param.setReplyCommentId(topic.getArticleId());
        final BottomSheetDialog requestSheet = bottomSheet;

        ApiClient.getInstance(activity)
                .getRetrofit()
                .create(CircleApi.class)
                .sendComment(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {}

                    @Override
                    public void onSuccess(Object obj) {
                        handleResult((Result)obj);
                    }

                    public void handleResult(Result resultTopic) {
                        // The server message is shown whether or not the send succeeded; only code
                        // 200, with the sending sheet still current, goes on to reload the list.
                        ToastUtil.show(resultTopic.getMsg());
                        if (resultTopic.getCode() != 200 || requestSheet != bottomSheet) {
                            return;
                        }
                        // Reloads from page 1 as a refresh, so the new comment appears and the
                        // pages loaded so far are replaced rather than appended to.
                        page = 1;
                        footView.showLoading();
                        fetchComments(topic.getId(), activity, true);
                    }
                });
    }

    /**
     * 请求评论数据，分页加载
     * @param topicId 帖子ID
     * @param context 上下文
     * @param isRefresh true=刷新重置，false=加载更多
     */
    public final void fetchComments(String topicId, Context context, boolean isRefresh) {
        // Set before the request so the scroll listener cannot start another page while this one
        // is pending; onFinish clears it.
        loading = true;
        final BottomSheetDialog requestSheet = bottomSheet;
        ApiClient.getInstance(context)
                .getRetrofit()
                .create(CircleApi.class)
                .getCommentList(topicId, page, 20)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        if (requestSheet == bottomSheet) {
                            loading = false;
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleResult((Result)obj);
                    }

                    public void handleResult(Result result) {
                        if (requestSheet != bottomSheet) {
                            return;
                        }
                        // A non-200 response shows the server message and leaves the list, page
                        // and footer unchanged.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }

                        List list = ((PageItem)result.getData()).getRecords();
                        // On a refresh the held comments are replaced; when loading more, the new
                        // records are appended after those already shown.
                        if (isRefresh) {
                            comments.clear();
                            comments.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            comments.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                        }

                        // page advances only when records came back. For example, with 45 comments
                        // pages 1 and 2 return 20 each (page becomes 3), then page 3 returns 5,
                        // page becomes 4 and the footer shows the end.
                        if (!list.isEmpty()) {
                            page++;
                        }
                        // A short page, including an empty one, marks the end, which stops further
                        // scroll-triggered loads through footView.isEnd().
                        if (list.size() < pageSize) {
                            footView.showEnd();
                        }

                        // 0 and 8 are View.VISIBLE and View.GONE: the empty placeholder shows only
                        // when no comments are held at all.
                        if (comments.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
