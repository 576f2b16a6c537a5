/*
 * Renders a list of topic entries as a RecyclerView feed. Layout choice, binding and like toggling
 * follow LatestListAdapter, but the row and avatar taps go through helper methods. openDetail
 * registers a count listener on TopicDetailActivity, then opens either the picture-and-text detail
 * or the video player. The player gets the tapped video and all later videos, plus the page and
 * profile user id that callers store through setPage and setUserId. Like and cancel requests share
 * one loading flag, update the entry on a 200 result, and trigger a partial rebind with the
 * "updateZanNumber" payload.
 */
package com.selveno.newcircle.adapter.two;

import android.annotation.SuppressLint;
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

/* 点赞列表适配器 */
public class LikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is held by reference. Every element is cast to TopIcDetailNew when typed
     * or bound.
     */
    private List items;//列表数据
    /**
     * Shared by every row. While any like or cancel request is in flight, all like taps are
     * ignored until onFinish clears it.
     */
    private boolean loading = false;//是否正在执行话题点赞
    private String loginUserId = "";//登录用户id
    /**
     * 0 until setPage is called. It is sent only with the video player intent.
     */
    private int page;
    /**
     * null until setUserId is called. It is then passed to the player under "userId".
     */
    private String profileUserId;
    /** The feed the video player pages on ("interface"): the user's liked themes here. */
    protected String feed = "like";

    // 适配器构造
    public LikeListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;

        // The login state is read once, so a later login or logout does not change loginUserId for
        // this adapter.
        User user = UserSave.getUser(context);
        if (user != null && ConnectorDataUtil.isLoggedIn(context)) {
            this.loginUserId = user.getId();
        }
    }

    // 条目数量
    @Override
    public int getItemCount() {
        // The adapter keeps no copy, so changes to the caller's list need a matching notify call.
        return items.size();
    }

    // 定义视图类型
    @Override
    public int getItemViewType(int position) {
        // The value returned is the layout id that onCreateViewHolder inflates. Type 0 always gets
        // item_theme_title. Other types use the cover ratio: "3:4" gives three_four, "4:3" gives
        // four_three, and anything else, including empty, gives item_theme_title.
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
        // All three layouts go through the same LikeViewHolder lookups.
        return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    /*点赞或取消点赞更新数字*/
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // A call with no payload falls back to the full bind. A call with a payload refreshes only
        // the count and icon, and loads no images.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof LikeViewHolder) {
                LikeViewHolder viewHolder = (LikeViewHolder) holder;
                TopIcDetailNew theme = (TopIcDetailNew) items.get(position);
                // Only the first payload is checked, and only "updateZanNumber" acts. Here any
                // liked value other than 1 shows like_no.
                if (payloads.get(0).toString().equals("updateZanNumber")) {//更新点赞数字
                    int number = theme.getLikes() + theme.getVirtualLikes();
                    // The shown total is real plus virtual likes, so 2 and 3 show "5". A total of
                    // 0 or less shows empty text.
                    viewHolder.zanCountView.setText(number > 0 ? number + "" : "");
                    if(theme.getLiked()==1){
                        viewHolder.zanImage.setImageResource(R.mipmap.like_yes);
                    } else {
                        viewHolder.zanImage.setImageResource(R.mipmap.like_no);
                    }
                }
            }

        }
    }

    /**
     * A full bind rebuilds every view and listener for the row at this position.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //判断视图类型
        if (holder instanceof LikeViewHolder) {
            LikeViewHolder viewHolder = (LikeViewHolder) holder;
            // The lambdas and listeners below capture this theme and this position at bind time.
            TopIcDetailNew theme = (TopIcDetailNew) items.get(position);
            //条目点击
            viewHolder.itemView.setOnClickListener(v -> openDetail(theme, position, v));

            //话题标题
            if (TextUtils.isEmpty(theme.getTitle())) {
                // The title is hidden when null or empty, and made visible again otherwise,
                // because holders are recycled.
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(theme.getTitle());
            }
            //圈子名称
            viewHolder.circleNameView.setText(theme.getCircleName());
            // Only the "huludao" app name recolours the circle background, label tint and name
            // text to #296DCE.
            if (CircleModule.getInstance().getAppName().equals("huludao")) {
                viewHolder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(viewHolder.labelImage, ColorStateList.valueOf(Color.parseColor("#296DCE")));
                viewHolder.circleNameView.setTextColor(Color.parseColor("#296DCE"));
            }
            //用户头像
            ImageLoader.loadPlaceholder(context, theme.getUserPhoto(), viewHolder.headerImage, R.mipmap.new_circle_head);
            // openProfile ignores the tapped view and opens the home page of the entry's author.
            viewHolder.headerImage.setOnClickListener(v -> openProfile(theme, v));
            //用户昵称
            viewHolder.nicknameView.setText(theme.getUserName());
            //点赞数据
            int number = theme.getLikes() + theme.getVirtualLikes();
            // The count rule matches the partial bind, so both paths show the same text.
            viewHolder.zanCountView.setText(number > 0 ? number + "" : "");
            // The full bind sets the icon only for liked 0 or 1. Other values leave the icon
            // unchanged.
            if(theme.getLiked()==0){
                viewHolder.zanImage.setImageResource(R.mipmap.like_no);
            }
            if(theme.getLiked()==1){
                viewHolder.zanImage.setImageResource(R.mipmap.like_yes);
            }
            viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点赞
                    // like() sets loading before returning, so the cancel check below fails on the
                    // same tap.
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
                    // Only the circle id is filled in before the circle screen opens.
                    details.setCircleId(theme.getCircleId());
                    context.startActivity(new Intent(context, CircleDetailsActivity.class)
                            .putExtra("data", details));
                }
            });

            //判断是否为视屏
            switch (theme.getType()) {
                // Type 1 covers use the first comma-separated image and hide the video badge. Type
                // 0 loads no cover.
                case 1://图片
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
        // commas: "x,y" gives [x, y], and trailing empty parts are dropped.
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
        // Set before subscribing, so the next tap on any row is ignored until onFinish runs.
        loading = true;
        // The network call runs on the IO scheduler, and callbacks return on the main thread,
        // where the entry and adapter are changed.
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
                        // Only code 200 unlikes locally: liked becomes 0 and likes drop by one, so
                        // 3 becomes 2. Other codes show the server message only.
                        if (result.getCode() == 200) {
                            theme.setLiked(0);//修改点赞状态
                            theme.setLikes(theme.getLikes() - 1);//更新数量
                            int current = items.indexOf(theme);
                            if (current >= 0) notifyItemChanged(current, "updateZanNumber");//更新UI
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /*更新数字*/
    private void updateNumbers(TopIcDetailNew theme, int position, int clicks, int virtualClicks, int comments) {
        // Called from the listener that openDetail registers. The "updateNumber" payload goes to
        // the partial bind, which acts only on "updateZanNumber".
        theme.setClick(clicks);
        theme.setVirtualClick(virtualClicks);
        theme.setComment(comments);
        notifyItemChanged(position, "updateNumber");
    }
    /*打开个人主页*/
    private void openProfile(TopIcDetailNew theme, View v) {
        // The view argument is not used; the entry's user id chooses the page.
        MyHomePageActivity.start(context, theme.getUserId());
    }

    /*点赞*/
    private void like(TopIcDetailNew theme, int position) {
        // Mirrors cancelLike with the opposite change, guarded by the same shared loading flag.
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
                        // On 200, liked becomes 1 and likes rise by one, so 2 becomes 3. Other
                        // codes leave the entry as it is and show the message.
                        if (result.getCode() == 200) {
                            theme.setLiked(1);//修改点赞状态
                            theme.setLikes(theme.getLikes() + 1);//更新数量
                            int current = items.indexOf(theme);
                            if (current >= 0) notifyItemChanged(current, "updateZanNumber");//更新UI
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }
    /*打开话题详情*/
    public final void openDetail(TopIcDetailNew theme, int position, View v) {
        //判断进入不同详情页
        TopicDetailActivity.setNumberChangeListener((click, virtualClick, comment) -> {
            // Registered before either screen starts, so counts reported back from the detail
            // screen are copied into this entry through updateNumbers.
            updateNumbers(theme, position, click, virtualClick, comment);
        });
        // Type 2 goes to the video player. Every other type opens the picture-and-text detail with
        // the "themeId" extra.
        if (theme.getType() != 2) {
            context.startActivity(new Intent(context, PicAndTextDetailActivity.class).putExtra("themeId", theme.getId()));
        } else {//多视频播放集合
            // The tapped video comes first, then each later type-2 entry in order. Tapping
            // position 0 in types [2,0,2,2] sends positions 0, 2 and 3.
            ArrayList<TopIcDetailNew> data_list = new ArrayList<>();//记录视频数据
            data_list.add(theme);//添加第一个视频
            for (int i = position + 1; i < items.size(); i++) {//添加后面其他视频
                TopIcDetailNew nextTheme = ((TopIcDetailNew) items.get(i));
                if (nextTheme.getType() == 2) {
                    data_list.add(nextTheme);
                }
            }
            // "interface" is feed ("like" here). page and userId carry the values from setPage and
            // setUserId, which stay 0 and null if those were never called.
            context.startActivity(new Intent(context, VideoPlayActivity.class)
                    .putExtra("data", data_list)//视频数据列表
                    .putExtra("interface", feed)//接口类型
                    .putExtra("page", page)//页码
                    .putExtra("userId", profileUserId));
        }
    }

    // 创建视图组件管理类
    public static class LikeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each field is found once in the holder's constructor. An id missing from the inflated
         * layout leaves that field null.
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

        public LikeViewHolder(@NonNull View itemView) {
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

    /**
     * Stored only to be sent with the video player intent, so it must be set before a video row is
     * tapped.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Stored as profileUserId, not loginUserId, and sent to the player as "userId".
     */
    public void setUserId(String userId) {
        this.profileUserId = userId;
    }
}
