/*
 * Shows the second-level replies under one top-level comment in a RecyclerView and lets the user
 * like, unlike or answer each reply. Binding reads each NewTwoComment from the shared comments
 * list. The like handlers call CircleApi on the io scheduler, update the same comment object on
 * the main thread and then rebind its row. The adapter-wide requesting flag makes a second like or
 * unlike tap wait until the running request completes. A successful reply is not added locally;
 * the adapter only calls OnItemClickReplyListener, so the owner can reload the list.
 */
package com.selveno.newcircle.adapter.two;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.NewTwoComment;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.SendCommentParam;

import app.glide.ImageLoader;
import time.TimeFormatter;
import app.toast.ToastUtil;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;

import java.util.List;

import network.ApiClient;
import network.ApiObserver;

/**
 * 二级评论列表的适配器
 */
public class NewTwoCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the Context for inflating the reply dialog, loading images and building the API
     * client, and as the start point for MyHomePageActivity.
     */
    public final Activity activity;
    /**
     * Raw list that must hold only NewTwoComment items, since onBindViewHolder casts each element;
     * it is the caller's list, so changes made elsewhere show up after a notify call.
     */
    public List comments;
    public OnItemClickReplyListener replyClickListener;//回复内容成功监听
    /**
     * Id of the top-level comment these replies belong to; a reply whose replyCommentId equals it
     * answers the top comment directly and is shown without a "回复 name：" prefix.
     */
    public String topCommentId;//评论id
    /**
     * One flag for the whole adapter: while any like or unlike request is running, taps on every
     * row's like button are ignored. It is set before each request and cleared in onFinish.
     */
    public boolean requesting = false;
    /**
     * Stays empty unless a saved user exists and ConnectorDataUtil reports a login.
     */
    public String currentUserId = "";

    public NewTwoCommentListAdapter(Activity activity, List comments, String topCommentId) {
        this.comments = comments;
        this.activity = activity;
        this.topCommentId = topCommentId;
        User user = UserSave.getUser(activity);
        if (user != null && ConnectorDataUtil.isLoggedIn(activity)) {
            currentUserId = user.getId();
        }
    }

    @Override
    public int getItemCount() {
        // Unlike OneCommentListAdapter there is no null check here, so comments must be non-null.
        return comments.size();
    }

    /**
     * 新版圈子二级评论的布局
     */
    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, and the layout id doubles as the view type, so
        // onCreateViewHolder can inflate viewType directly.
        return R.layout.item_two_comment_new;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's child views once, so binding does not search the view hierarchy on every
     * scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;//头像
        public TextView nickname;//昵称
        public TextView content;//评论内容
        public TextView timeLocation;//时间定位
        public LinearLayout likeLayout;//点赞布局
        public BaseImageView likeIcon;//点赞图标
        public TextView likeCount;//点赞数量
        public TextView replyView;//回复

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_header);
            nickname = itemView.findViewById(R.id.tv_nickname);
            content = itemView.findViewById(R.id.tv_comment);
            timeLocation = itemView.findViewById(R.id.tv_time_location);
            likeLayout = itemView.findViewById(R.id.ll_zan);
            likeIcon = itemView.findViewById(R.id.biv_zan);
            likeCount = itemView.findViewById(R.id.tv_zan);
            replyView = itemView.findViewById(R.id.tv_reply);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Guard for the cast; onCreateViewHolder only ever creates this ViewHolder, so the branch
        // always runs.
        if (holder instanceof ViewHolder) {
            ViewHolder holderTwoItem = (ViewHolder) holder;
            final NewTwoComment comment = (NewTwoComment) comments.get(position);
            //用户头像
            ImageLoader.loadPlaceholder(activity, comment.getUserPhoto(), holderTwoItem.avatar,
                    R.mipmap.new_circle_head);
            //用户昵称
            holderTwoItem.nickname.setText(comment.getUserName());
            //评论内容
            if (!TextUtils.isEmpty(comment.getContent())) {
                // Direct replies to the top comment show only their text; replies to another reply
                // get a "回复 name：" prefix naming the answered user.
                if (comment.getReplyCommentId().equals(topCommentId)) {
                    if (comment.getContent().contains("：")) {
                        // Content holding a full-width colon is split at the first one and the
                        // rest is shown, so "A：hi" becomes "hi"; later colons stay in the text.
                        String[] parts = comment.getContent().split("：", 2);
                        String content = parts[1];
                        holderTwoItem.content.setText(content);
                    } else {
                        holderTwoItem.content.setText(comment.getContent());
                    }
                } else {
                    if (comment.getContent().contains("：")) {
                        String[] parts = comment.getContent().split("：", 2);
                        String content = parts[1];
                        // The prefix is rebuilt from replyUserName instead of reusing the part
                        // before the colon, e.g. "A：hi" with reply user B shows "回复 B：hi".
                        holderTwoItem.content.setText("回复 " + comment.getReplyUserName() + "：" + content);
                    } else {
                        holderTwoItem.content.setText("回复 " + comment.getReplyUserName() + "：" + comment.getContent());
                    }

                }
            } else {
                holderTwoItem.content.setText("");
            }
            //评论时间“·”地点
            holderTwoItem.timeLocation.setText(TextUtils.isEmpty(comment.getAddress()) ? new TimeFormatter(comment.getCreateTime()).format() :
                    new TimeFormatter(comment.getCreateTime()).format() + "·" + comment.getAddress());
            //点赞数量
            holderTwoItem.likeCount.setText(comment.getLikes() > 0 ? comment.getLikes() + "" : "");

            // A like count of zero or less leaves the label empty. Only liked values 0 and 1
            // change the icon.
            if (comment.getLiked() == 0) {
                holderTwoItem.likeIcon.setImageResource(R.mipmap.like_no);
            }
            if (comment.getLiked() == 1) {
                holderTwoItem.likeIcon.setImageResource(R.mipmap.like_yes);
            }

            /**
             * 点赞/取消点赞
             */
            holderTwoItem.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liked is read from the comment at tap time, so the action follows the state
                    // set by the last successful request rather than the state at bind time.
                    if (comment.getLiked() == 0) {
                        //点赞
                        if (!requesting) {
                            likeComment(comment, position);
                        }
                    }
                    if (comment.getLiked() == 1) {
                        //取消点赞
                        if (!requesting) {
                            unlikeComment(comment, position);
                        }
                    }
                }
            });
            //回复评论
            holderTwoItem.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReplyDialog(comment);
                }
            });
            //查看用户主页
            holderTwoItem.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the home page of the reply's author, not of the current user.
                    MyHomePageActivity.start(activity, comment.getUserId());
                }
            });
        }

    }

    /**
     * 取消点赞
     */
    public final void unlikeComment(NewTwoComment comment, int position) {
        // Set before subscribing, so a quick second tap on any row is dropped by the click
        // listener.
        this.requesting = true;
        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).unlikeComment(comment.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Code 200 means success; any other code only shows the server message and
                        // leaves the like state unchanged.
                        Result result = (Result) o;
                        if (result.getCode() == 200) {
                            comment.setLiked(0);
                            // Local state changes only after the server confirms, e.g. liked 1
                            // with 5 likes becomes liked 0 with 4.
                            comment.setLikes(comment.getLikes() - 1);
                            // This adapter has no payload-aware bind, so the payload 0 is not read
                            // and the whole row is rebound from the updated comment.
                            notifyItemChanged(position, 0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 点赞
     */
    public final void likeComment(NewTwoComment comment, int position) {
        this.requesting = true;
        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).likeComment(comment.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        if (result.getCode() == 200) {
                            comment.setLiked(1);
                            // E.g. 4 likes becomes 5, and the rebind switches the icon to
                            // like_yes.
                            comment.setLikes(comment.getLikes() + 1);
                            notifyItemChanged(position, 0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 回复评论
     */
    public final void openReplyDialog(final NewTwoComment comment) {
                // A new dialog is built on each tap; its hint names the author being answered.
                OperationTextMsgDialog dialog = new OperationTextMsgDialog(activity, R.style.operation_text_msg_style);
                dialog.setHint("回复 " + comment.getUserName());
                dialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {
                        SendCommentParam param = new SendCommentParam();
                        param.setThemeId(comment.getThemeId());
                        param.setContent(msg);
                        // parentId is copied from the tapped reply, so the new reply stays under
                        // the same top-level comment, while replyCommentId points at the tapped
                        // reply, which makes it show with a "回复 name：" prefix.
                        param.setParentId(comment.getParentId());
                        param.setReplyUserId(comment.getUserId());
                        param.setReplyUserName(comment.getUserName());
                        param.setReplyCommentId(comment.getId());


                        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).sendComment(param).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                                .subscribe(new ApiObserver(activity) {
                                    @Override
                                    public void onSuccess(Object o) {
                                        Result result = (Result) o;
                                        // The server message is shown on success and failure
                                        // alike.
                                        ToastUtil.show(result.getMsg());
                                        // Nothing is inserted into comments here; the list changes
                                        // only if the listener reloads it.
                                        if (result.getCode() == 200) {
                                            if (replyClickListener != null) {
                                                replyClickListener.onReplyClick();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                    }

                    @Override
                    public void dismiss(String currentContent) {

                    }
                });
                dialog.showInput("", 0);
    }


    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null turns the
     * callback off.
     */
    public void setOnItemClickReplyListener(OnItemClickReplyListener listener) {
        this.replyClickListener = listener;
    }


    /**
     * Called after the server accepts a reply sent from this adapter's dialog.
     */
    public interface OnItemClickReplyListener {

        void onReplyClick();
    }
}
