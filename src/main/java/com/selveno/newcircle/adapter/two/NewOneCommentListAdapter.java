/*
 * Shows first-level comments, each with author avatar, name, text, time with an optional address,
 * a like count and icon, and an embedded list of second-level replies run by
 * NewTwoCommentListAdapter. Taps on the like area go through onLikeClick to likeComment or
 * unlikeComment, which post to CircleApi, update the comment model on a 200 code and call
 * notifyItemChanged with a payload, so the partial bind refreshes only the like count and icon.
 * Replies load ten at a time through loadReplies, and each comment object keeps its own page
 * number and reply list. The reply button opens an OperationTextMsgDialog wired to
 * ReplyDialogListener and ReplyCallback.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;
import app.toast.ToastUtil;

import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.NewOneComment;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;
import time.TimeFormatter;
import network.ApiClient;
import network.ApiObserver;

/**
 * @Description: 新的一级评论列表
 */
public class NewOneCommentListAdapter extends RecyclerView.Adapter<NewOneCommentListAdapter.ViewHolder> {

    /**
     * Raw list of NewOneComment objects. It may be null, and getItemCount then reports zero rows.
     */
    public List comments;
    public final Activity activity;
    public String userId = "";
    /**
     * Shared by all rows: it is true from the start of a like or unlike request until its
     * onFinish, and while it is true onLikeClick ignores taps on every row.
     */
    public boolean busy = false;
    private final Set<NewOneComment> loadingMore = new HashSet<>();

    public NewOneCommentListAdapter(Activity activity, List comments) {
        this.comments = comments;
        this.activity = activity;

        User mUser = UserSave.getUser(activity);
        if (mUser != null && ConnectorDataUtil.isLoggedIn(activity)) {
            userId = mUser.getId();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_comment_new, parent, false);
        return new ViewHolder(view);
    }

    // 普通绑定

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NewOneComment comment = (NewOneComment) comments.get(position);
        ImageLoader.loadPlaceholder(activity, comment.getUserPhoto(), holder.avatar, R.mipmap.new_circle_head);
        holder.nicknameView.setText(comment.getUserName());
        holder.commentView.setText(comment.getContent());
        // When the address is empty only the formatted time is shown; otherwise the address is
        // joined to it with a middle dot, as time·address.
        String timeLocation;
        if (TextUtils.isEmpty(comment.getAddress())) {
            timeLocation = new TimeFormatter(comment.getCreateTime()).format();
        }else {
            timeLocation = new TimeFormatter(comment.getCreateTime()).format() + "·" + comment.getAddress();
        }
        holder.timeLocationView.setText(timeLocation);
        // A count of zero or less leaves the text blank instead of showing 0.
        holder.likeCountView.setText(comment.getLikes() > 0 ? comment.getLikes() + "" : "");

        // A comment with replies shows the more layout and hides the list until it is tapped.
        // Every full bind installs a fresh empty ArrayList and a new nested adapter, so replies
        // loaded earlier are dropped whenever the row is fully rebound. ReplyCallback triggers
        // such a rebind through a plain notifyItemChanged.
        if (comment.getChildCount() > 0) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.replyList.setVisibility(View.GONE);
            holder.replyList.setLayoutManager(new LinearLayoutManager(activity));
            comment.setTwoCommentList(new ArrayList<>());
            comment.setPageNumber(1);
            // The nested adapter receives the same list object that loadReplies later fills, so
            // loadReplies only has to notify that adapter.
            NewTwoCommentListAdapter twoCommentListAdapter = new NewTwoCommentListAdapter(activity, comment.getTwoCommentList(), comment.getId());
            // When the nested adapter fires its reply callback, the replies reload from page 1 and
            // replace the current list.
            twoCommentListAdapter.setOnItemClickReplyListener(() -> expandReplies(comment, holder));
            holder.replyList.setAdapter(twoCommentListAdapter);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
            holder.replyList.setVisibility(View.GONE);
        }

        // 当有回复时，点击可展开显示

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.replyList.setVisibility(View.VISIBLE);
                loadReplies(comment, holder, false);
            }
        });

        // Only a value of 1 shows the liked icon; any other value shows the unliked one.
        if (comment.getLiked() == 1) {
            holder.likeIcon.setImageResource(R.mipmap.like_yes);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.like_no);
        }

        // 点赞综合处理

        holder.likeLayout.setOnClickListener(view -> onLikeClick(comment, position, view));

        // 点击回复时显示对一级评论的回复

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReplyDialog(comment, position, holder);
            }
        });

        // Tapping the avatar opens the comment author's home page.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyHomePageActivity.start(activity, comment.getUserId());
            }
        });
    }

    // 部分绑定（当仅仅点赞和取消点赞时）

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        // Any non-empty payload, such as the updateZanNumber string sent after a like change,
        // takes the partial branch. That branch skips the reply list, visibility and listeners, so
        // replies that are already expanded survive a like toggle.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final NewOneComment comment = (NewOneComment) comments.get(position);
            holder.likeCountView.setText(comment.getLikes() > 0 ? comment.getLikes() + "" : "");
            if (comment.getLiked() == 1) {
                holder.likeIcon.setImageResource(R.mipmap.like_yes);
            } else {
                holder.likeIcon.setImageResource(R.mipmap.like_no);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return comments == null ? 0 : comments.size();
    }

    // 点赞

    public final void likeComment(NewOneComment comment, int position) {
        // The flag is set before the request is sent, so a second tap during the request is
        // dropped by onLikeClick.
        busy = true;
        String id = comment.getId();
        CircleApi api = ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class);
        api.likeComment(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onSuccess(Result result) {
                        // The model changes only after the server answers with 200; for example, 4
                        // likes become 5 and liked becomes 1. Any other code shows the server
                        // message and leaves the model as it was.
                        if (result.getCode() == 200) {
                            comment.setLiked(1);
                            comment.setLikes(comment.getLikes() + 1);
                            // Passing a payload routes the refresh to the partial branch of the
                            // three-argument onBindViewHolder.
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // busy is cleared here rather than in onSuccess, so a non-200 answer also
                        // re-enables liking.
                        busy = false;
                    }
                });
    }

    // 取消点赞

    public final void unlikeComment(NewOneComment comment, int position) {
        busy = true;
        String id = comment.getId();
        CircleApi api = ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class);
        api.unlikeComment(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            comment.setLiked(0);
                            // This mirrors likeComment: for example, 5 likes become 4 and liked
                            // becomes 0.
                            comment.setLikes(comment.getLikes() - 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        busy = false;
                    }
                });
    }

    // 含回复时加载回复数据

    public final void loadReplies(NewOneComment comment, ViewHolder holder, boolean refresh) {
        if (!refresh && !loadingMore.add(comment)) {
            return;
        }
        final RecyclerView.Adapter replyAdapter = holder.replyList.getAdapter();
        CircleApi api = ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class);
        api.getReplyList(comment.getId(), comment.getPageNumber(), 10)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onSuccess(Result result) {
                        if (holder.replyList.getAdapter() != replyAdapter) {
                            return;
                        }
                        if (result.getCode() == 200) {
                            // The response data is cast to PageItem, and its records go into the
                            // comment's reply list.
                            List records = ((PageItem) result.getData()).getRecords();
                            if (refresh) {
                                comment.getTwoCommentList().clear();
                                comment.getTwoCommentList().addAll(records);
                                // getAdapter returns the nested adapter installed in
                                // onBindViewHolder, which shares the reply list object, so
                                // mutating the list and notifying is enough.
                                holder.replyList.getAdapter().notifyDataSetChanged();
                            } else {
                                comment.getTwoCommentList().addAll(records);
                                holder.replyList.getAdapter().notifyDataSetChanged();
                            }
                            // The page number advances only when records arrive, so an empty page
                            // asks for the same page again next time.
                            if (!records.isEmpty()) {
                                comment.setPageNumber(comment.getPageNumber() + 1);
                            }
                            // A short page is treated as the last page. For 23 replies the pages
                            // hold 10, 10 and 3, and the more layout hides after the third load. A
                            // final page of exactly 10 keeps it visible until a later load comes
                            // back short.
                            if (records.size() < 10) {
                                holder.moreLayout.setVisibility(View.GONE);
                            } else {
                                // 显示更多回复
                                holder.moreLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!refresh) {
                            loadingMore.remove(comment);
                        }
                    }
                });
    }

    // 点击回复时显示对一级评论的回复布局

    public final void openReplyDialog(NewOneComment comment, int position, ViewHolder holder) {
        // The dialog hint is the fixed prefix followed by the author's name.
        OperationTextMsgDialog dialog = new OperationTextMsgDialog(activity, R.style.operation_text_msg_style);
        dialog.setHint("回复 " + comment.getUserName());
        // The listener carries this adapter, the comment, the holder and the position, so the send
        // result can refresh this exact row.
        dialog.setmOnTextSendListener(new ReplyDialogListener(this, comment, holder, position));

        // 打开填写界面
        dialog.showInput("", 0);
    }

    /**
     * Resetting to page 1 together with refresh true replaces the reply list with the first page.
     */
    public final void expandReplies(NewOneComment comment, ViewHolder holder) {
        comment.setPageNumber(1);
        loadReplies(comment, holder, true);
    }

    /**
     * At most one branch runs, because liked changes only later in the async callback. A liked
     * value other than 0 or 1 makes the tap do nothing.
     */
    public final void onLikeClick(NewOneComment comment, int position, View view) {
        if (comment.getLiked() == 0 && !busy) {
            likeComment(comment, position);
        }
        if (comment.getLiked() == 1 && !busy) {
            unlikeComment(comment, position);
        }
    }

    /**
     * Caches the row's views. likeLayout is the tap target, while likeIcon and likeCountView are
     * updated by the partial bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nicknameView;
        public TextView commentView;
        public TextView timeLocationView;

        public LinearLayout likeLayout;
        public BaseImageView likeIcon;
        public TextView likeCountView;

        public TextView replyButton;
        public RecyclerView replyList;
        public LinearLayout moreLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_header);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            commentView = itemView.findViewById(R.id.tv_comment);
            timeLocationView = itemView.findViewById(R.id.tv_time_location);

            likeLayout = itemView.findViewById(R.id.ll_zan);
            likeIcon = itemView.findViewById(R.id.biv_zan);
            likeCountView = itemView.findViewById(R.id.tv_zan);

            replyButton = itemView.findViewById(R.id.tv_reply);
            replyList = itemView.findViewById(R.id.rv);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }
}
