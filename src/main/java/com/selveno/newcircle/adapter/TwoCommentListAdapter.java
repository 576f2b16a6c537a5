/*
 * Lists second-level replies under one parent comment, with avatar, name, reply text, time and
 * place, and a like toggle for each row. Likes go through CircleApi on an IO scheduler, and the
 * result is handled on the main thread, where the row's TwoComment is updated and redrawn. A
 * single requesting flag allows only one like or unlike at a time across the whole list. Replies
 * are entered in an OperationTextMsgDialog and posted as new comments; a successful post is
 * reported through ReplyListener rather than being added to this list.
 */
package com.selveno.newcircle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.entity.TwoComment;

import app.toast.ToastUtil;
import app.glide.ImageLoader;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import time.TimeFormatter;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;

public class TwoCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public final List<TwoComment> comments;
    public final Activity activity;
    /**
     * Id of the comment these replies belong to; a reply whose reply-comment id equals it is shown
     * without a "回复 name：" prefix.
     */
    public final String parentCommentId;
    /**
     * Set just before a like or unlike request goes out and cleared in the observer's onFinish;
     * while it is true, taps on any row's like button are ignored.
     */
    public boolean requesting = false;

    public TwoCommentListAdapter(Activity activity, List<TwoComment> comments, String parentCommentId) {
        this.comments = comments;
        this.activity = activity;
        this.parentCommentId = parentCommentId;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id as the view type, so onCreateViewHolder can inflate it directly;
        // every row uses the same layout.
        return R.layout.item_two_comment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TwoCommentListAdapter.ViewHolder) {
            TwoCommentListAdapter.ViewHolder commentHolder = (TwoCommentListAdapter.ViewHolder) holder;

            final TwoComment comment = comments.get(position);
            ImageLoader.loadPlaceholder(activity, comment.getUserPhoto(), commentHolder.avatar, R.mipmap.new_circle_head);


            commentHolder.nicknameView.setText(comment.getUserName());

            if (!TextUtils.isEmpty(comment.getContent())) { // 评论内容
                // Replies aimed at the parent comment itself show only their text; replies to
                // another reply are prefixed with that user's name.
                if (comment.getReplyCommentId().equals(parentCommentId)) {
                    if (comment.getContent().contains("：")) {
                        // Keeps only the text after the first full-width colon, so "Tom：hello"
                        // becomes "hello"; any later colons stay in the shown text.
                        String s = comment.getContent().split("：", 2)[1];
                        commentHolder.contentView.setText(s);
                    } else {
                        commentHolder.contentView.setText(comment.getContent());
                    }
                } else if (comment.getContent().contains("：")) {
                    String s = comment.getContent().split("：", 2)[1];
                    // Rebuilds the prefix from the reply target's name, so "Tom：hello" aimed at
                    // Ann is shown as "回复 Ann：hello".
                    commentHolder.contentView.setText("回复 " + comment.getReplyUserName() + "：" + s);
                } else {
                    commentHolder.contentView.setText("回复 " + comment.getReplyUserName() + "：" + comment.getContent());
                }
            } else {
                commentHolder.contentView.setText("");
            }

            // Formats the creation time and appends "·" plus the address only when an address is
            // present.
            commentHolder.timeLocationView.setText(
                    TextUtils.isEmpty(comment.getAddress())
                            ? new TimeFormatter(comment.getCreateTime()).format()
                            : new TimeFormatter(comment.getCreateTime()).format() + "·" + comment.getAddress()
            );
            commentHolder.likeCountView.setText(comment.getLikes() + "");

            // Liked is read as a flag: 1 shows the filled icon, and any other value shows the
            // empty one.
            if (comment.getLiked() == 1) {
                commentHolder.likeIcon.setImageResource(R.mipmap.like_yes);
            } else {
                commentHolder.likeIcon.setImageResource(R.mipmap.like_no);
            }


            // The lambdas capture this comment and position at bind time, and each rebind replaces
            // them.
            commentHolder.likeLayout.setOnClickListener((v -> onLikeClick(comment, position, v)));
            commentHolder.replyView.setOnClickListener((v -> onReplyClick(comment, v)));
        }

    }

    public final void onReplyClick(TwoComment comment, View v) {
        showReplyDialog(comment);
    }

    public final void onLikeClick(TwoComment comment, int position, View v) {
        // likeComment sets requesting at once, so the second check below cannot also fire for the
        // same tap even though liked only changes when the response arrives.
        if (comment.getLiked() == 0 && !requesting) {
            likeComment(comment, position);
        }
        if (comment.getLiked() == 1 && !requesting) {
            unlikeComment(comment, position);
        }

    }

    public final void unlikeComment(TwoComment comment, final int position) {
        // Set before the request is built so that a fast second tap is dropped by onLikeClick.
        requesting = true;

        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).unlikeComment(comment.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {

                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // On code 200 the local comment is changed by hand (liked 0, likes minus
                        // one) instead of reloading; any other code only shows the server message.
                        if (result.getCode() == 200) { // 取消点赞成功
                            comment.setLiked(0);
                            comment.setLikes(comment.getLikes() - 1);
                            // Passing a payload, with no payload-aware bind overridden, still runs
                            // the full onBindViewHolder for this row, which redraws the icon and
                            // count.
                            notifyItemChanged(position, 0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    public final void likeComment(TwoComment comment, final int position) {

        requesting = true;
        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).likeComment(comment.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {

                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Result result) {

                        if (result.getCode() == 200) { // 点赞成功
                            comment.setLiked(1);
                            // Mirrors the unlike path: liked becomes 1 and the count goes up by
                            // one, so after one like and one unlike the count is back where it
                            // started.
                            comment.setLikes(comment.getLikes() + 1);
                            notifyItemChanged(position, 0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Implemented by the owner to learn that a reply was posted, since this adapter does not add
     * the new reply to its own list.
     */
    public interface ReplyListener {
        void onReply();
    }

    public ReplyListener replyListener;

    public void setOnItemClickReplyListener(ReplyListener listener) {
        replyListener = listener;
    }

    /**
     * 点击回复的dialog
     */
    public final void showReplyDialog(TwoComment comment) {

        OperationTextMsgDialog mOperationDialog = new OperationTextMsgDialog(activity, R.style.operation_text_msg_style);
        // The hint names the author of the tapped comment, who becomes the reply target.
        mOperationDialog.setHint("回复 " + comment.getUserName());
        mOperationDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                final SendCommentParam param = new SendCommentParam();
                param.setThemeId(comment.getThemeId());
                param.setContent(msg);
                // The new comment keeps the tapped comment's parent, so it joins the same thread,
                // while the reply-comment id points at the tapped comment.
                param.setParentId(comment.getParentId());
                param.setReplyUserId(comment.getUserId());
                param.setReplyUserName(comment.getUserName());
                param.setReplyCommentId(comment.getId());

                ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).sendComment(param)
                        .subscribeOn(IoSchedulers.io())
                        .observeOn(MainSchedulers.mainThread())
                        .subscribe(new ApiObserver<Result>(activity) {

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onSuccess(Result result) {
                                // The server message is shown whether or not the post succeeded.
                                ToastUtil.show(result.getMsg());

                                // The listener is optional; without one, a successful reply leaves
                                // the list as it was.
                                if (result.getCode() == 200 && replyListener != null) {
                                    replyListener.onReply();
                                }
                            }
                        });
            }

            @Override
            public void dismiss(String hint) {

            }
        });

        mOperationDialog.showInput("", 0);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it can be passed to inflate
        // unchanged.
        return new TwoCommentListAdapter.ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(viewType, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView nicknameView;
        public TextView contentView;
        public TextView timeLocationView;
        public LinearLayout likeLayout;
        public BaseImageView likeIcon;
        public TextView likeCountView;
        public TextView replyView;

        public ViewHolder(View view) {
            super(view);

            avatar = view.findViewById(R.id.civ_header);
            nicknameView = view.findViewById(R.id.tv_nickname);
            contentView = view.findViewById(R.id.tv_comment);
            timeLocationView = view.findViewById(R.id.tv_time_location);
            likeLayout = view.findViewById(R.id.ll_zan);
            likeIcon = view.findViewById(R.id.biv_zan);
            likeCountView = view.findViewById(R.id.tv_zan);
            replyView = view.findViewById(R.id.tv_reply);

        }
    }
}
