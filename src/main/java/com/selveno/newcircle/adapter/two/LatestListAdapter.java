/*
 * Binds a list of topic entries into a RecyclerView feed. Each row's layout is picked from the
 * entry's type and cover ratio, then filled with the title, circle, author, like count and cover.
 * Tapping a row opens a detail screen, or, for a video, a player fed with that video and every
 * later one. Other taps open the author's home page or the circle page. The like button calls the
 * like or cancel API on an IO scheduler, updates the entry in place on success, and redraws only
 * the count and icon through a partial bind with the "updateZanNumber" payload. One loading flag
 * is shared by all rows, so only one like request runs at a time.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.content.Intent;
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

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.TopicDetailActivity;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.activity.two.PicAndTextDetailActivity;
import com.selveno.newcircle.activity.two.VideoPlayActivity;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.entity.CircleDetailData;

import app.circle.CircleModule;
import app.glide.ImageLoader;
import app.toast.ToastUtil;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import network.ApiClient;
import network.ApiObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LatestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is held by reference. Every element is cast to TopIcDetailNew, so any
     * other element type throws a ClassCastException when the row is typed or bound.
     */
    private List items;
    /**
     * Shared by every row. It is set before a like or cancel request and cleared in onFinish, so
     * while any request runs, all like taps in the list are ignored.
     */
    private boolean loading = false;//是否正在执行话题点赞
    /**
     * Stays an empty string unless a saved user exists and the connector reports a login.
     */
    private String userId = "";//登录用户id

    // 适配器构造
    public LatestListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        // The saved user is read once here, so a later login or logout does not change userId for
        // this adapter.
        User user = UserSave.getUser(context);
        if (user != null && ConnectorDataUtil.isLoggedIn(context)) {
            this.userId = user.getId();
        }
    }

    // 条目数量
    @Override
    public int getItemCount() {
        // The adapter keeps no copy of items, so any change to the caller's list needs a matching
        // notify call.
        return items.size();
    }

    // 定义视图类型
    @Override
    public int getItemViewType(int position) {
        // The value returned is a layout resource id, which onCreateViewHolder inflates directly.
        // Type 0 always gets item_theme_title. Other types go by cover ratio: "3:4" gives
        // item_theme_three_four, "4:3" gives item_theme_four_three, and any other or empty ratio
        // falls back to item_theme_title.
        TopIcDetailNew theme = (TopIcDetailNew) items.get(position);
        if (theme.getType() == 0) {
            return R.layout.item_theme_title;
        } else {
            if (!TextUtils.isEmpty(theme.getCoverRatio())) {
                if (theme.getCoverRatio().equals("3:4")) {
                    return R.layout.item_theme_three_four;
                } else if (theme.getCoverRatio().equals("4:3")) {
                    return R.layout.item_theme_four_three;
                } else {
                    return R.layout.item_theme_title;
                }
            } else {
                return R.layout.item_theme_title;
            }
        }
    }

    // 视图创建
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id chosen in getItemViewType. All three layouts are bound through
        // the same LatestViewHolder lookups, and findViewById returns null for any id a layout
        // lacks.
        return new LatestViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    /*点赞或取消点赞更新数字*/
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payload, a full rebind runs. With a payload, only the like count and icon are
        // touched, so the cover and avatar are not loaded again.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof LatestViewHolder) {
                LatestViewHolder viewHolder = (LatestViewHolder) holder;
                TopIcDetailNew theme = (TopIcDetailNew) items.get(position);
                // Only the first payload is checked, and only "updateZanNumber" acts. Any other
                // payload, such as "updateNumber", leaves the row as it is.
                if (payloads.get(0).toString().equals("updateZanNumber")) {//更新点赞数字
                    // The shown count is real plus virtual likes: 4 real and 10 virtual shows
                    // "14". A sum of 0 or less shows empty text.
                    int number = theme.getLikes() + theme.getVirtualLikes();
                    viewHolder.zanCountView.setText(number > 0 ? number + "" : "");
                    // A liked value other than 0 or 1 leaves the icon as it was.
                    if(theme.getLiked()==0){
                        viewHolder.zanImage.setImageResource(R.mipmap.like_no);
                    }
                    if(theme.getLiked()==1){
                        viewHolder.zanImage.setImageResource(R.mipmap.like_yes);
                    }
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //判断视图类型
        if (holder instanceof LatestViewHolder) {
            LatestViewHolder viewHolder = (LatestViewHolder) holder;
            // The listeners set below capture this theme and this position at bind time. Each
            // rebind of the holder replaces them.
            TopIcDetailNew theme = (TopIcDetailNew) items.get(position);
            //条目点击
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is registered on TopicDetailActivity before the screen starts.
                    // Counts it reports are written into this entry, and the row is notified with
                    // the "updateNumber" payload.
                    TopicDetailActivity.setNumberChangeListener(new TopicDetailActivity.NumberChangeListener() {
                        @Override
                        public void onNumberChanged(int clicks, int virtualClicks, int comments) {
                            theme.setClick(clicks);
                            theme.setVirtualClick(virtualClicks);
                            theme.setComment(comments);
                            notifyItemChanged(position, "updateNumber");
                        }
                    });

                    //判断进入不同详情页
                    if (theme.getType() != 2) {
                        context.startActivity(new Intent(context, PicAndTextDetailActivity.class).putExtra("themeId", theme.getId()));
                    } else {//多视频播放集合
                        // The tapped video goes first, then each later type-2 entry in list order;
                        // earlier videos are left out. For types [2,1,2,0,2], tapping position 2
                        // sends positions 2 and 4.
                        ArrayList<TopIcDetailNew> data_list = new ArrayList<>();//记录视频数据
                        data_list.add(theme);//添加第一个视频
                        for (int i = position + 1; i < items.size(); i++) {//添加后面其他视频
                            TopIcDetailNew theme = ((TopIcDetailNew) items.get(i));
                            if (theme.getType() == 2) {
                                data_list.add(theme);
                            }
                        }
                        // Here the "interface" extra is "all". LikeListAdapter sends "like"
                        // instead, together with a page and a user id.
                        context.startActivity(new Intent(context, VideoPlayActivity.class)
                                .putExtra("data", data_list)
                                .putExtra("interface", "all"));
                    }
                }
            });

            //话题标题
            if (TextUtils.isEmpty(theme.getTitle())) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(theme.getTitle());
            }
            //圈子名称
            viewHolder.circleNameView.setText(theme.getCircleName());
            // Only when the app name is "huludao" are the circle background, label tint and name
            // colour changed to #296DCE. Other apps keep the layout's own styling.
            if (CircleModule.getInstance().getAppName().equals("huludao")) {
                viewHolder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(viewHolder.labelImage, ColorStateList.valueOf(Color.parseColor("#296DCE")));
                viewHolder.circleNameView.setTextColor(Color.parseColor("#296DCE"));
            }
            //用户头像
            ImageLoader.loadPlaceholder(context, theme.getUserPhoto(), viewHolder.headerImage, R.mipmap.new_circle_head);
            viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHomePageActivity.start(context, theme.getUserId());
                }
            });
            //用户昵称
            viewHolder.nicknameView.setText(theme.getUserName());
            //点赞数据
            int number = theme.getLikes() + theme.getVirtualLikes();
            // The same count rule as the partial bind applies, so a full bind and a payload bind
            // show the same text.
            viewHolder.zanCountView.setText(number > 0 ? number + "" : "");
            if(theme.getLiked()==0){
                viewHolder.zanImage.setImageResource(R.mipmap.like_no);
            }
            if(theme.getLiked()==1){
                viewHolder.zanImage.setImageResource(R.mipmap.like_yes);
            }
            viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点赞
                    // like() sets loading before it returns, so the check below fails on the same
                    // tap and one tap cannot send both requests.
                    if (theme.getLiked() == 0 && !loading) {
                        like(theme, position);
                    }
                    if (theme.getLiked() == 1 && !loading) {//取消点赞
                        cancelLike(theme, position);
                    }
                }
            });
            //圈子跳转
            viewHolder.circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //详情页数据
                    CircleDetailData details = new CircleDetailData();
                    details.setCircleId(theme.getCircleId());
                    context.startActivity(new Intent(context, CircleDetailsActivity.class)
                            .putExtra("data", details));
                }
            });

            //判断是否为视屏
            switch (theme.getType()) {
                case 1://图片
                    // The cover is the first item of the split list: "a.jpg,b.jpg" loads a.jpg.
                    List<String> image = splitImages(theme.getImg());
                    if (image.isEmpty()) {
                        viewHolder.coverImage.setImageResource(com.selveno.bdviews.R.mipmap.pic_loading);
                    } else {
                        ImageLoader.loadPlaceholder(context, image.get(0), viewHolder.coverImage, com.selveno.bdviews.R.mipmap.pic_loading);
                    }
                    viewHolder.videoImage.setVisibility(View.GONE);
                    break;
                case 2://视频
                    ImageLoader.loadPlaceholder(context, theme.getVideoCover(), viewHolder.coverImage, com.selveno.bdviews.R.mipmap.pic_loading);
                    viewHolder.videoImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.coverImage.setImageDrawable(null);
                    viewHolder.videoImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    //拆分多图
    private List<String> splitImages(String img) {
        // Null or empty input gives an immutable empty list. Otherwise the string is split on
        // commas into a fixed-size list: "a,b,c" gives [a, b, c], and because String.split drops
        // trailing empty parts, "a,b," gives [a, b].
        List<String> image;
        if (img == null || img.isEmpty()) {
            image = Collections.emptyList();
        } else {
            image = Arrays.asList(img.split(","));
        }
        return image;
    }

    /*取消点赞*/
    private void cancelLike(TopIcDetailNew theme, int position) {
        // Set before subscribing, so further taps are blocked at once. onFinish clears it.
        loading = true;
        // The request runs on the IO scheduler, and callbacks return on the main thread, where the
        // entry and the adapter are changed.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).unlike(theme.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 changes local state: liked becomes 0 and the real like
                        // count drops by one, so 5 becomes 4. Any other code shows the server
                        // message and leaves the entry unchanged.
                        if (result.getCode() == 200) {
                            theme.setLiked(0);//修改点赞状态
                            theme.setLikes(theme.getLikes() - 1);//更新数量
                            int current = items.indexOf(theme);
                            if (current >= 0) {
                                notifyItemChanged(current, "updateZanNumber");//更新UI
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /*点赞*/
    private void like(TopIcDetailNew theme, int position) {
        // Same flow as cancelLike with the opposite change. loading blocks all like taps until
        // onFinish.
        loading = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).like(theme.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // On 200, liked becomes 1 and the real count rises by one, so 4 becomes 5
                        // and the shown total includes virtual likes. Any other code only shows
                        // the message.
                        if (result.getCode() == 200) {
                            theme.setLiked(1);//修改点赞状态
                            theme.setLikes(theme.getLikes() + 1);//更新数量
                            int current = items.indexOf(theme);
                            if (current >= 0) {
                                notifyItemChanged(current, "updateZanNumber");//更新UI
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }


    // 创建视图组件管理类
    public static class LatestViewHolder extends RecyclerView.ViewHolder {
        /**
         * All views are found once per holder and reused across bindings. Any id missing from the
         * inflated layout leaves its field null.
         */
        public BaseImageView coverImage;//视频或者图片封面
        public BaseImageView videoImage;//视频按钮
        public TextView titleView;//话题标题
        public LinearLayout circleLayout;//圈子整体
        public BaseImageView labelImage;//标签
        public TextView circleNameView;//圈子名称
        public CircleImageView headerImage;//头像
        public TextView nicknameView;//用户名称
        public LinearLayout zanLayout;//赞
        public BaseImageView zanImage;//赞图标
        public TextView zanCountView;//赞数量

        public LatestViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.biv_cover);
            videoImage = itemView.findViewById(R.id.biv_video);
            titleView = itemView.findViewById(R.id.tv_title);
            circleLayout = itemView.findViewById(R.id.ll_circle);
            labelImage = itemView.findViewById(R.id.biv_lable);
            circleNameView = itemView.findViewById(R.id.tv_circle_name);
            headerImage = itemView.findViewById(R.id.civ_header);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            zanLayout = itemView.findViewById(R.id.ll_zan);
            zanImage = itemView.findViewById(R.id.biv_zan);
            zanCountView = itemView.findViewById(R.id.tv_zan);
        }
    }
}
