/*
 * Shows first-level comments in a RecyclerView. Each row has a nested list of replies loaded from
 * the server page by page, plus like, unlike and reply actions. onBindViewHolder draws a row and
 * wires its clicks, which call fetchReplies, likeComment, unlikeComment or showReplyDialog. Those
 * methods send requests through CircleApi on the IO scheduler and handle results on the main
 * thread. Replies are written into the OneComment's own reply list, the same list the nested
 * TwoCommentListAdapter shows, so notifyDataSetChanged on that adapter redraws them. Like results
 * redraw only the like widgets through a payload bind, and onWorking stops a second like request
 * while one is running.
 */
package com.selveno.newcircle.adapter;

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

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.OneComment;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import time.TimeFormatter;
import app.glide.ImageLoader;
import app.toast.ToastUtil;
import network.ApiClient;
import network.ApiObserver;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*一级评论列表适配器*/
public class OneCommentListAdapter extends  RecyclerView.Adapter<OneCommentListAdapter.ViewHolder> {
    /**
     * True from the moment a like or unlike request is sent until its observer's onFinish runs;
     * onZanClicked ignores taps while it is set.
     */
    public boolean onWorking=false;
    private final Set<OneComment> loadingMore = new HashSet<>();
    /**
     * Used as the context for image loading, API clients, layout managers and the reply dialog;
     * ReplySendListener also reads it directly.
     */
    public final Activity activity;

    /**
     * Read by position on every bind and click; a null list is shown as zero rows.
     */
    public List<OneComment> comments;

    /*上下文、一级评论列表*/
    public OneCommentListAdapter(Activity context,List<OneComment> data){
        this.comments=data;
        this.activity=context;
    }

    @NonNull
    @NotNull  //创建 ViewHolder，加载一级评论item布局，映射控件
    @Override
    public OneCommentListAdapter.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_comment,parent,false);
        return new OneCommentListAdapter.ViewHolder(view);
    }

    //带payload时只刷新点赞数字
    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position, @NonNull @NotNull List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, such as the "updateZanNumber"
        // marker sent after a like, takes the short path below and leaves avatar, text and replies
        // untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        //只更新点赞数字
        holder.likeCount.setText(comments.get(position).getLikes()+"");

        //如果当前点赞
        if (comments.get(position).getLiked() == 1) {
            holder.likeIcon.setImageResource(R.mipmap.like_yes);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.like_no);
        }
    }

    //ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatar;//头像
        public TextView nickname; //昵称
        public TextView content;//内容

        public TextView timeLocation;//时间&地址

        public LinearLayout likeLayout;//点赞
        public BaseImageView likeIcon;//点赞图标
        public TextView likeCount; //点赞数
        public TextView replyButton; //回复按钮
        public LinearLayout moreLayout;//查看更多容器
        public RecyclerView replyList; //二级评论列表

        public ViewHolder(@NonNull View view){
            super(view);
            avatar=view.findViewById(R.id.civ_header);//头像
            nickname=view.findViewById(R.id.tv_nickname);//昵称
            content=view.findViewById(R.id.tv_comment);//内容

            timeLocation=view.findViewById(R.id.tv_time_location);//时间地址

            likeLayout=view.findViewById(R.id.ll_zan);//点赞
            likeIcon=view.findViewById(R.id.biv_zan);//点赞图标
            likeCount=view.findViewById(R.id.tv_zan);//点赞数
            replyButton=view.findViewById(R.id.tv_reply);//回复按钮
            replyList=view.findViewById(R.id.rv);//二级评论列表
            moreLayout=view.findViewById(R.id.ll_more);//查看更多布局
        }
    }

    //将数据绑定到控件上
    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        // The time line shows only the formatted create time when the address is empty; otherwise
        // time and address are joined by a middle dot, so a formatted time T and address A give
        // "T·A".
        OneComment oneComment=comments.get(position);
        //加载头像:上下文、地址、图片控件、默认图片
        ImageLoader.loadPlaceholder(activity,oneComment.getUserPhoto(),holder.avatar, R.mipmap.new_circle_head);

        //设置昵称
        holder.nickname.setText(oneComment.getUserName());
        //设置评论内容
        holder.content.setText(oneComment.getContent());
        //判断时间+地址显示格式
        holder.timeLocation.setText((TextUtils.isEmpty(oneComment.getAddress()))?(new TimeFormatter(oneComment.getCreateTime()).format()):(new TimeFormatter(oneComment.getCreateTime()).format() +"·"+oneComment.getAddress()));
        holder.likeCount.setText(oneComment.getLikes()+"");

        //如果有二级评论
        if (oneComment.getChildCount() > 0) {
            //显示查看更多
            holder.moreLayout.setVisibility(View.VISIBLE);
            // The reply list starts hidden on every full bind and becomes visible only when the
            // user taps the "more" row, in loadMoreReplies.
            holder.replyList.setVisibility(View.GONE);
            //设置列表：垂直
            holder.replyList.setLayoutManager(new LinearLayoutManager(activity));
            // Each full bind puts a fresh empty list on the comment, so replies loaded earlier are
            // dropped when the row is rebound. The nested adapter must receive this exact list
            // instance, because fetchReplies fills it in place.
            oneComment.setTwoCommentList(new ArrayList<>());
            oneComment.setPageNumber(1);
            // The nested adapter's reply callback reloads page 1 of this comment's replies,
            // replacing what is shown.
            TwoCommentListAdapter replyAdapter=new TwoCommentListAdapter(activity,oneComment.getTwoCommentList(),oneComment.getId());

            //刷新回复列表
            replyAdapter.setOnItemClickReplyListener(()->refreshReplies(oneComment,holder));

            //设置适配器
            holder.replyList.setAdapter(replyAdapter);
        }
        else {
            // With no replies, the "more" row and the list are both hidden, which keeps the "more"
            // click below out of reach; only the branch above sets a nested adapter.
            holder.moreLayout.setVisibility(View.GONE);
            holder.replyList.setVisibility(View.GONE);
        }

        //点击“查看更多回复”
        holder.moreLayout.setOnClickListener((v)->loadMoreReplies(holder,oneComment,v));

        //判断当前是否点赞
        if (oneComment.getLiked()==1){
            holder.likeIcon.setImageResource(R.mipmap.like_yes);}
        else{
            holder.likeIcon.setImageResource(R.mipmap.like_no);}

        //点击点赞
        holder.likeLayout.setOnClickListener((v)->onZanClicked(oneComment,position,v));

        //点击回复
        holder.replyButton.setOnClickListener((v)->onReplyClicked(oneComment,position,holder,v));
    }

    //--页码重置为1并刷新回复
    public final void refreshReplies(@NonNull @NotNull OneComment oneComment, @NonNull @NotNull ViewHolder holder) {
        // Starting again from page 1 with refresh=true makes fetchReplies clear the list before
        // adding, so the reply list ends up holding just the first page.
        oneComment.setPageNumber(1);
        fetchReplies(oneComment,holder,true);
    }

    //--查看更多回复
    public final void loadMoreReplies(@NonNull @NotNull ViewHolder holder, @NonNull @NotNull OneComment oneComment, View v) {
        // Appends the page stored in the comment's pageNumber after showing the list.
        holder.replyList.setVisibility(View.VISIBLE);
        fetchReplies(oneComment,holder,false);
    }

    //--回复评论
    public final void onReplyClicked(@NonNull @NotNull OneComment oneComment, int position, @NonNull @NotNull ViewHolder holder, View v) {
        showReplyDialog(oneComment,position,holder);
    }

    //--点赞点击处理
    public final void onZanClicked(@NonNull @NotNull OneComment oneComment, int position, View v) {
        // The two checks run in turn, but likeComment sets onWorking before returning, so the
        // second check cannot also fire on the same tap; liked itself changes only when the server
        // answers.
        if (oneComment.getLiked()==0 && !onWorking){
            likeComment(oneComment,position);
        }
        if (oneComment.getLiked()==1 && !onWorking) {
            unlikeComment(oneComment, position);
        }
    }


    //查看更多回复----请求数据,发送分页数据，是否刷新
    public final void fetchReplies(@NonNull @NotNull OneComment item,@NonNull @NotNull ViewHolder holder,boolean refresh) {
        // Requests one page of 10 replies for this comment at its current pageNumber; refresh
        // decides whether the result replaces or extends the reply list.
        if (!refresh && !loadingMore.add(item)) {
            return;
        }
        final RecyclerView.Adapter replyAdapter = holder.replyList.getAdapter();
        ApiClient.getInstance(this.activity)
                .getRetrofit()
                .create(CircleApi.class)
                .getReplies(item.getId(),item.getPageNumber(), 10)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(@NotNull Result result) {
                        // Any code other than 200 shows the server message and leaves the list,
                        // page number and "more" row unchanged.
                        if (result.getCode()!=200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }

                        //获取分页数据
                        PageItem page = (PageItem) result.getData();
                        //评论列表
                        List list = page.getRecords();
                        //如果是刷新
                        if (refresh){
                            //清空原有列表
                            item.getTwoCommentList().clear();
                            //添加当前分页的评论列表
                            item.getTwoCommentList().addAll(list);
                            //刷新附属的列表适配器
                            replyAdapter.notifyDataSetChanged();
                        }
                        else {
                            // After the list is updated, the page number advances only when
                            // records came back, so an empty page is requested again next time
                            // rather than skipped.
                            item.getTwoCommentList().addAll(list);
                            replyAdapter.notifyDataSetChanged();
                        }

                        //有数据时页码+1
                        if (!list.isEmpty()) {
                            //请示下一页数据的分页值:下次请求的时候送进去
                            item.setPageNumber(item.getPageNumber() + 1);
                        }

                        //行已重新绑定时不改动其"查看更多"
                        if (holder.replyList.getAdapter() != replyAdapter) {
                            return;
                        }

                        //不足一页时隐藏查看更多
                        if (list.size() < 10) {
                            // A short page means the end was reached. With 23 replies, pages 1 and
                            // 2 return 10 each and keep "more" shown, and page 3 returns 3 and
                            // hides it. With exactly 20, a third tap returns 0 and hides it
                            // without advancing the page.
                            holder.moreLayout.setVisibility(View.GONE);
                        } else {
                            holder.moreLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!refresh) {
                            loadingMore.remove(item);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        if (comments == null) return 0;
        return comments.size();
    }

    //发表回复
    public final void showReplyDialog(@NonNull OneComment item, int position,
                                 @NonNull ViewHolder holder) {
        // Opens a text dialog whose hint names the author being replied to. The sent text goes to
        // a ReplySendListener carrying this adapter, comment, holder and position, so
        // ReplySendObserver can update the row afterwards.
        OperationTextMsgDialog dialog = new OperationTextMsgDialog(this.activity, R.style.operation_text_msg_style);
        dialog.setHint("回复 "+item.getUserName());
        dialog.setmOnTextSendListener(new ReplySendListener(this,item,holder,position));
        dialog.showInput("",0);
    }


    //点赞
    public final void likeComment(@NonNull OneComment item, int position) {
        // Set before the request so onZanClicked ignores further taps; only onFinish below
        // clears it.
        onWorking=true;
        ApiClient.getInstance(activity)
                .getRetrofit()
                .create(CircleApi.class)
                .likeComment(item.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {
                        onWorking =false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    // On success the comment is marked liked, likes grows by one and a payload
                    // bind redraws only the count and icon; for example, 4 likes become 5 with the
                    // filled icon.
                    public void handleResult(@NotNull Result result) {
                        // On failure the message is shown and liked and likes stay as they were.
                        if (result.getCode()!=200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        //标记当前用户已点赞
                        item.setLiked(1);
                        //点赞数+1
                        item.setLikes(item.getLikes()+1);
                        //刷新视图
                        //通过payload只刷新点赞数
                        notifyItemChanged(position, "updateZanNumber");
                    }
                });

    }

    //取消点赞
    public final void unlikeComment(@NonNull OneComment item, int position) {
        // Mirrors likeComment: further taps are blocked until onFinish. On success liked becomes
        // 0 and one is taken from likes, so 5 becomes 4, and only the like widgets are redrawn.
        onWorking=true;
        ApiClient.getInstance(activity)
                .getRetrofit()
                .create(CircleApi.class)
                .unlikeComment(item.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {
                        onWorking =false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(@NotNull Result result) {
                        if (result.getCode()!=200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        item.setLiked(0);
                        item.setLikes(item.getLikes()-1);

                        //回调payloads 更新点赞数
                        notifyItemChanged(position, "updateZanNumber");
                    }
                });
    }

}
