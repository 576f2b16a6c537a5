/*
 * Lists top-level comments, each with a like state, a reply button and a collapsible list of
 * second-level replies that loads page by page. A row with replies gets its own
 * TwoCommentListAdapter over a fresh list stored on the OneComment. Tapping the "more" layout
 * shows that list and fetches the next page of 10 through fetchTwoComments. Like requests call
 * CircleApi and then rebind only the like count and tint through the "updateZanNumber" payload.
 * Replies go through ReplyTextSendListener and ReplySubscriber, which reach back into this adapter
 * through the static getContext and fetchTwoCommentsFor helpers.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.OneComment;

import app.glide.ImageLoader;
import time.TimeFormatter;
import app.toast.ToastUtil;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;
import theme.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import network.ApiClient;
import network.ApiObserver;

/**
 * 一级评论的适配器
 */
public class OneCommentListAdapter extends RecyclerView.Adapter<OneCommentListAdapter.ViewHolder> {
    public final Context context;
    /**
     * Must hold only OneComment items, as binding casts each element; null is allowed and counts
     * as zero rows.
     */
    public List comments;
    /**
     * Shared by all rows: while one like or unlike request runs, like taps on every row are
     * ignored. It is cleared in onFinish.
     */
    public boolean requesting = false;
    private final Set<OneComment> loadingMore = new HashSet<>();


    public OneCommentListAdapter(Context context, List comments) {
        this.comments = comments;
        this.context = context;
    }

    /**
     * Static accessor used by ReplyTextSendListener to get a Context for the API client and for
     * ReplySubscriber.
     */
    public static Context getContext(OneCommentListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Static entry point that lets ReplySubscriber reload a row's replies; it forwards straight to
     * fetchTwoComments.
     */
    public static void fetchTwoCommentsFor(OneCommentListAdapter adapter, OneComment comment, ViewHolder holder, boolean clear) {
        adapter.fetchTwoComments(comment, holder, clear);
    }


    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_comment, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;//头像
        public TextView nickname;//用户昵称
        public TextView content;//评论内容
        public TextView timeLocation;//时间定位
        public LinearLayout likeLayout;//点赞布局
        public BaseImageView likeIcon;//点赞icon
        public TextView likeCount;//点赞数量
        public TextView replyView;//回复
        public RecyclerView replyList;//回复评论列表
        public LinearLayout moreLayout;//回复【更多】局布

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
            replyList = itemView.findViewById(R.id.rv);
            moreLayout = itemView.findViewById(R.id.ll_more);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final OneComment comment = (OneComment) comments.get(position);


        ImageLoader.loadPlaceholder(context, comment.getUserPhoto(), holder.avatar,
                R.mipmap.new_circle_head);
        //用户昵称
        holder.nickname.setText(comment.getUserName());
        //评论内容
        holder.content.setText(comment.getContent());
        //时间定位
        holder.timeLocation.setText(TextUtils.isEmpty(comment.getAddress()) ? new TimeFormatter(comment.getCreateTime()).format() :
                new TimeFormatter(comment.getCreateTime()).format() + "·" + comment.getAddress());
        //点赞数量
        holder.likeCount.setText(comment.getLikes() + "");


        //初始化二级评论列表
        if (comment.getChildCount() > 0) {
            // A full bind always starts the reply list collapsed and discards replies loaded
            // before, because the OneComment gets a new empty list and the row a new child
            // adapter.
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.replyList.setVisibility(View.GONE);
            //还没有加载过二级评论列表
            holder.replyList.setLayoutManager(new LinearLayoutManager(context));
            // The list is stored on the comment because fetchTwoComments adds to
            // comment.getTwoCommentList(), which must be the same list this new child adapter
            // shows.
            comment.setTwoCommentList(new ArrayList());
            comment.setPageNumber(1);
            final TwoCommentListAdapter adapter = new TwoCommentListAdapter(context,
                    comment.getTwoCommentList(), comment.getId());
            adapter.setOnItemClickReplyListener(new TwoCommentListAdapter.ReplyListener() {
                @Override
                public void onReplySent() {

                    // After a reply is sent from the child list, paging restarts at page 1 and the
                    // loaded replies are replaced instead of appended.
                    comment.setPageNumber(1);
                    fetchTwoComments(comment, holder, true);
                }
            });
            holder.replyList.setAdapter(adapter);

        } else {
            // Without replies, both the list and the "more" layout are hidden, so the click
            // listener set below cannot be reached.
            holder.moreLayout.setVisibility(View.GONE);
            holder.replyList.setVisibility(View.GONE);
        }


        /**
         * 查看二级评论列表
         */
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap appends the next page; fetchTwoComments hides this layout once a short
                // page arrives.
                holder.replyList.setVisibility(View.VISIBLE);
                fetchTwoComments(comment, holder, false);
            }
        });

        // A not-liked comment gets a fixed grey tint and a liked one the theme's themeColor
        // attribute; other liked values leave the tint unchanged.
        if (comment.getLiked() == 0) {
            ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
        }
        if (comment.getLiked() == 1) {
            ImageViewCompat.setImageTintList(holder.likeIcon,
                    ColorStateList.valueOf(ThemeUtils.getThemeColor(context, com.selveno.bdviews.R.attr.themeColor)));
        }

        //点赞
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liked 1 means the tap unlikes and liked 0 means it likes; the inner checks also
                // drop the tap while requesting is set.
                if (!(comment.getLiked() == 1)) {

                    if (comment.getLiked() == 0 && !requesting) {
                        likeComment(comment, position);
                    }

                } else {

                    if (comment.getLiked() == 1 && !requesting) {
                        unlikeComment(comment, position);
                    }
                }
            }
        });

        //回复评论
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder and position are kept by ReplyTextSendListener, so the reply result
                // can update this row.
                openReplyDialog(comment, position, holder);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List list) {
        // An empty payload list means a full rebind. Any payload, such as "updateZanNumber" from
        // the like requests, only refreshes the count and the tint, so a like does not reset a
        // reply list the user has opened.
        if (list.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        holder.likeCount.setText(((OneComment) comments.get(position)).getLikes() + "");
        if ((((OneComment) comments.get(position)).getLiked() == 0)) {
            ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
        }
        if (((OneComment) comments.get(position)).getLiked() == 1) {
            ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(context, com.selveno.bdviews.R.attr.themeColor)));
        }
    }


    /**
     * 回复评论
     */
    public final void openReplyDialog(OneComment comment, int position, ViewHolder holder) {

        OperationTextMsgDialog dialog = new OperationTextMsgDialog(context, R.style.operation_text_msg_style);
        dialog.setHint("回复 " + comment.getUserName());
        // The listener carries this adapter, the comment, the holder and the position on to
        // ReplySubscriber.
        dialog.setmOnTextSendListener(new ReplyTextSendListener(this, comment, holder, position));
        dialog.showInput("", 0);
    }

    /**
     * 取消点赞
     */
    private void unlikeComment(OneComment comment, int position) {
        this.requesting = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).unlikeComment(comment.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        // State changes only after code 200, e.g. liked with 8 likes becomes not
                        // liked with 7; any other code only shows the server message.
                        if (result.getCode() == 200) {
                            comment.setLiked(0);
                            comment.setLikes(comment.getLikes() - 1);
                            // The payload routes to the partial bind above instead of
                            // onBindViewHolder(holder, position).
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }


    /**
     * 点赞
     */
    private void likeComment(OneComment comment, int position) {
        this.requesting = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).likeComment(comment.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        if (result.getCode() == 200) {
                            comment.setLiked(1);
                            // E.g. 7 likes becomes 8, and the partial bind gives the icon the
                            // theme tint.
                            comment.setLikes(comment.getLikes() + 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }


    /**
     * Loads page pageNumber of this comment's replies, 10 per page, into
     * comment.getTwoCommentList() and refreshes the child adapter on the holder. When clear is
     * true the page replaces what is loaded; otherwise it is appended. holder.replyList must
     * already have the adapter set in onBindViewHolder, since getAdapter() is called on it.
     */
    public final void fetchTwoComments(final OneComment comment, ViewHolder holder, final boolean clear) {

        if (!clear && !loadingMore.add(comment)) {
            return;
        }
        final RecyclerView.Adapter replyAdapter = holder.replyList.getAdapter();
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).getReplies(comment.getId(), comment.getPageNumber(), 10).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        if (!clear) {
                            loadingMore.remove(comment);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        if (holder.replyList.getAdapter() != replyAdapter) {
                            return;
                        }
                        if (result.getCode() == 200) {
                            // The data is cast to PageItem, and its records are added to the reply
                            // list as they are.
                            PageItem pageInfoData = (PageItem) result.getData();
                            List records = pageInfoData.getRecords();
                            if (clear) {
                                comment.getTwoCommentList().clear();
                                comment.getTwoCommentList().addAll(records);

                                holder.replyList.getAdapter().notifyDataSetChanged();
                            } else {
                                comment.getTwoCommentList().addAll(records);
                                holder.replyList.getAdapter().notifyDataSetChanged();
                            }
                            // The page number only advances when records come back, so the same
                            // page is asked for again after an empty one.
                            if (!records.isEmpty()) {
                                comment.setPageNumber(comment.getPageNumber() + 1);
                            }

                            //判断是否出现回复更多
                            if (records.size() < 10) {
                                // A page under 10 is taken as the last one and hides "more": 23
                                // replies arrive as 10, 10 and 3 and it hides after the third;
                                // with exactly 20, a third tap gets 0 records and hides it then.
                                holder.moreLayout.setVisibility(View.GONE);
                            } else {
                                holder.moreLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On failure the reply list, the page number and the "more" layout
                            // stay as they were.
                            ToastUtil.show(result.getMsg());
                        }

                    }
                });
    }
}
