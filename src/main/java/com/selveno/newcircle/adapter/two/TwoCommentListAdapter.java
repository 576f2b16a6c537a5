/*
 * Shows the replies under one first-level comment, and formats each reply's text differently
 * depending on whether it answers that comment or another reply. Each row can like or unlike its
 * comment through the API. A shared sending flag blocks overlapping requests, and a success
 * rebinds the row. The reply button opens a text dialog that posts a new reply under the same
 * parent. When the server accepts it, the registered ReplyListener is told; the adapter does not
 * insert the new reply itself.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.entity.TwoComment;

import app.glide.ImageLoader;
import app.toast.ToastUtil;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import theme.ThemeUtils;
import time.TimeFormatter;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;

public class TwoCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List items;
    /**
     * True while a like or unlike request is running for any row; every row's like click checks
     * it, and onFinish clears it.
     */
    private boolean sending = false;

    /**
     * Id of the first-level comment this list belongs to. A reply whose replyCommentId equals it
     * is shown without a "回复 name：" prefix.
     */
    private String currentCommentId;


    private ReplyListener listener;

    public TwoCommentListAdapter(Context context,
                                 List items, String currentCommentId) {
        this.items = items;
        this.context = context;
        this.currentCommentId = currentCommentId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, which is also the id onCreateViewHolder inflates.
        return R.layout.item_two_comment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {

            ViewHolder themeViewHolder = (ViewHolder) holder;

            TwoComment comment = (TwoComment) items.get(position);


            ImageLoader.loadPlaceholder(context, comment.getUserPhoto(), themeViewHolder.avatar, R.mipmap.new_circle_head);


            themeViewHolder.nickname.setText(comment.getUserName());


            // 回复分两种情况

            if (!TextUtils.isEmpty(comment.getContent())) {
                // 回复一级评论
                if (comment.getReplyCommentId().equals(currentCommentId)) {


                    // When the content contains a full-width colon, only the text after the first
                    // colon is shown, so "A：hello" shows "hello".
                    if (comment.getContent().contains("：")) {
                        String content = comment.getContent().substring(comment.getContent().indexOf("：") + 1);
                        themeViewHolder.content.setText(content);
                    } else {
                        themeViewHolder.content.setText(comment.getContent());
                    }


                } else {
                    // 回复二级评论
                    if (comment.getContent().contains("：")) {
                        // Replies to another reply are prefixed with the replied-to user, so
                        // content "A：hi" replying to B shows "回复 B：hi".
                        String content = comment.getContent().substring(comment.getContent().indexOf("：") + 1);
                        themeViewHolder.content.setText("回复 " + comment.getReplyUserName() + "：" + content);
                    } else {
                        themeViewHolder.content.setText("回复 " + comment.getReplyUserName() + "：" + comment.getContent());
                    }

                }
            } else {
                themeViewHolder.content.setText("");
            }

            // 时间地点
            String timeLocation = TextUtils.isEmpty(comment.getAddress()) ?
                    new TimeFormatter(comment.getCreateTime()).format() :
                    new TimeFormatter(comment.getCreateTime()).format() +
                            "·" + comment.getAddress();
            themeViewHolder.time.setText(timeLocation);

            // The raw like count is shown, including 0.
            themeViewHolder.zanCount.setText(comment.getLikes() + "");

            // Not liked tints the icon a fixed grey, and liked uses the theme color from the
            // themeColor attribute; any other liked value leaves the previous tint.
            if (comment.getLiked() == 0) {
                ImageViewCompat.setImageTintList(themeViewHolder.zanIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));

            }

            if (comment.getLiked() == 1) {

                // 已点赞，使用主题色
                int themeColor = ThemeUtils.getThemeColor(context, com.selveno.bdviews.R.attr.themeColor);
                ImageViewCompat.setImageTintList(themeViewHolder.zanIcon, ColorStateList.valueOf(themeColor));

            }

            themeViewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After likeComment sets sending, the second check fails, so a single tap
                    // sends at most one request even though liked has not changed yet.
                    if (comment.getLiked() == 0 && !sending) {
                        likeComment(comment, position);
                    }
                    if (comment.getLiked() == 1 && !sending) {
                        unlikeComment(comment, position);
                    }

                }
            });


            themeViewHolder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 回复该评论
                    showReplyDialog(comment);
                }
            });


        }
    }

    /**
     * Opens a reply dialog hinted with the tapped user's name. Sent text is posted as a comment on
     * the same theme and parent, targeting the tapped comment and its author.
     */
    private void showReplyDialog(TwoComment comment) {

        OperationTextMsgDialog tempDialog = new OperationTextMsgDialog(context, R.style.operation_text_msg_style);

        tempDialog.setHint("回复 " + comment.getUserName());
        tempDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {


                SendCommentParam param = new SendCommentParam();
                param.setThemeId(comment.getThemeId());
                param.setContent(msg);
                // The parent id is copied from the tapped comment rather than using its own id, so
                // a reply to a reply stays under the same first-level comment.
                param.setParentId(comment.getParentId());

                param.setReplyUserId(comment.getUserId());
                param.setReplyUserName(comment.getUserName());
                param.setReplyCommentId(comment.getId());


                CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
                api.sendComment(param)
                        .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                        .subscribe(new ApiObserver(context) {
                            @Override
                            public void onSuccess(Object t) {
                                handleResult((Result) t);
                            }

                            @Override
                            public void onFinish() {
                            }


                            public void handleResult(Result result) {


                                // The server message is shown for every result, success or not;
                                // only code 200 also calls the listener, and only when one is set.
                                ToastUtil.show(result.getMsg());
                                if (result.getCode() == 200) {

                                    if (listener != null) {
                                        listener.onReplySent();

                                    }

                                }


                            }


                        });
            }

            @Override
            public void dismiss(String msg) {

            }
        });

        tempDialog.showInput("", 0);

    }

    /**
     * Sets sending before the request and clears it in onFinish. On code 200 it sets liked to 0
     * and takes one from likes; otherwise it shows the server message.
     */
    private void unlikeComment(TwoComment comment, int position) {
        sending = true;
        CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
        api.unlikeComment(comment.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object t) {
                handleResult((Result) t);
            }

            @Override
            public void onFinish() {
                sending = false;
            }

            public void handleResult(Result result) {
                if (result.getCode() == 200) {

                    comment.setLiked(0);
                    comment.setLikes(comment.getLikes() - 1);

                    // No payload-aware bind is overridden here, so RecyclerView's default does a
                    // full onBindViewHolder, which redraws the count and the icon tint.
                    notifyItemChanged(position, 0);
                } else {
                    ToastUtil.show(result.getMsg());
                }
            }


        });
    }


    /**
     * Mirror of unlikeComment: success sets liked to 1 and adds one to likes before the same row
     * refresh.
     */
    private void likeComment(TwoComment comment, int position) {
        sending = true;
        CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
        api.likeComment(comment.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object t) {
                handleResult((Result) t);
            }

            @Override
            public void onFinish() {
                sending = false;
            }

            public void handleResult(Result result) {
                if (result.getCode() == 200) {

                    comment.setLiked(1);
                    comment.setLikes(comment.getLikes() + 1);

                    notifyItemChanged(position, 0);
                } else {
                    ToastUtil.show(result.getMsg());
                }
            }


        });
    }

    /**
     * Caches the row views, all looked up from the single item_two_comment layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nickname;
        TextView time;
        TextView content;

        LinearLayout zanLayout;
        BaseImageView zanIcon;
        TextView zanCount;

        TextView replyView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_header);
            nickname = itemView.findViewById(R.id.tv_nickname);
            time = itemView.findViewById(R.id.tv_time_location);
            content = itemView.findViewById(R.id.tv_comment);

            zanLayout = itemView.findViewById(R.id.ll_zan);
            zanIcon = itemView.findViewById(R.id.biv_zan);
            zanCount = itemView.findViewById(R.id.tv_zan);
            replyView = itemView.findViewById(R.id.tv_reply);

        }
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one, and null disables the
     * notification.
     */
    public void setOnItemClickReplyListener(ReplyListener listener) {
        this.listener = listener;
    }

    public interface ReplyListener {

        /**
         * Called on the main thread after the server accepts a reply.
         */
        void onReplySent();
    }
}
