/*
 * Binds a list of topics into cards whose layout depends on the topic's type and cover ratio. From
 * a card the user can like or unlike the topic, or open the topic, the poster's home page or the
 * circle. getItemViewType returns a layout resource id, which onCreateViewHolder inflates
 * directly, and every layout is wrapped in the same ThemeViewHolder. Like and unlike send a
 * request and hold the shared requesting flag until it finishes. On success they change the
 * topic's liked state and count and notify the row with the "updateZanNumber" payload, so the
 * partial bind redraws only the like icon and count. The static accessors let ItemClickListener
 * and the anonymous listeners reach adapter state.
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

import app.circle.CircleModule;
import app.glide.ImageLoader;
import app.toast.ToastUtil;

import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.entity.CircleDetailData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.circle3.CircleApi;
import network.ApiClient;
import network.ApiObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class HottestListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One flag for the whole adapter. While any like or unlike request is in flight, taps on the
     * like area of every card are ignored, not only on the card that sent it.
     */
    public boolean requesting = false;// 点赞请求是否正在进行
    public String currentUserId = "";// 当前登录用户的id
    /**
     * Raw list of TopIcDetailNew; getItemCount calls size() without a null check, so this must not
     * be null.
     */
    public List items;// 最热列表数据
    public final Context context;// 上下文引用，用于跳转页面及加载图片

    // Adapter构造
    public HottestListAdapter(
            Context context,
            List items) {
        this.items = items;
        this.context = context;

        User currentUser = UserSave.getUser(context);

        // The id is filled once, only when a stored user exists and the session counts as logged
        // in; otherwise it stays an empty string for the adapter's lifetime.
        if (currentUser != null &&
                ConnectorDataUtil.isLoggedIn(context)) {
            currentUserId = currentUser.getId();
        }
    }

    // 供点击监听器访问适配器内部状态的静态方法
    public static List getItems(HottestListAdapter adapter) {
        // Returns the adapter's own list, so ItemClickListener walks the same data the adapter
        // binds.
        return adapter.items;
    }

    public static Context getContext(HottestListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Read by the like tap handler before it sends anything, so a second tap during a request does
     * nothing.
     */
    public static boolean isRequesting(HottestListAdapter adapter) {
        return adapter.requesting;
    }

    public static void setRequesting(HottestListAdapter adapter, boolean requesting) {
        adapter.requesting = requesting;
    }

    public static void callUnlike(HottestListAdapter adapter, TopIcDetailNew topIcDetail, int position) {
        adapter.unlike(topIcDetail, position);
    }

    public static void callLike(HottestListAdapter adapter, TopIcDetailNew topIcDetail, int position) {
        adapter.like(topIcDetail, position);
    }

    private void unlike(TopIcDetailNew topIcDetail, int position) {
        // Set before subscribing so that the flag is already up when the tap handler returns.
        requesting = true;

        ApiClient.getInstance(context)
                .getRetrofit()
                .create(CircleApi.class)
                .unlike(topIcDetail.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {

                    @Override
                    public void onFinish() {
                        // Clears the flag set before the request, letting like and unlike taps
                        // through again.
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(
                            Result result) {
                        // Only code 200 counts as success. Otherwise the server's message is shown
                        // and the local topic is left as it was. Example: liked 1 with likes 5
                        // becomes liked 0 with likes 4.
                        if (result.getCode() == 200) {
                            topIcDetail.setLiked(0);
                            topIcDetail.setLikes(topIcDetail.getLikes() - 1);
                            // The payload sends this row to the three-argument onBindViewHolder,
                            // which updates only the like icon and count instead of rebinding the
                            // card. The position is looked up again, as the list may have changed.
                            int current = items.indexOf(topIcDetail);
                            if (current >= 0) notifyItemChanged(current, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Splits a comma-separated image string, for example "a.jpg,b.jpg" into ["a.jpg", "b.jpg"].
     * Null or empty input gives an empty list.
     */
    private List splitImages(String images) {
        if (images == null || images.isEmpty()) {
            return Collections.emptyList();
        }

        return Arrays.asList(images.split(","));
    }

    private void like(TopIcDetailNew topIcDetail, int position) {
        // Mirrors unlike: raises the shared flag before the request so repeated taps are rejected.
        requesting = true;

        ApiClient.getInstance(context)
                .getRetrofit()
                .create(CircleApi.class)
                .like(topIcDetail.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {

                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(
                            Result result) {
                        // On code 200 the topic is marked liked and its count goes up by one, for
                        // example likes 5 becomes 6. Any other code only shows the server's
                        // message.
                        if (result.getCode() == 200) {
                            topIcDetail.setLiked(1);
                            topIcDetail.setLikes(topIcDetail.getLikes() + 1);
                            int current = items.indexOf(topIcDetail);
                            if (current >= 0) notifyItemChanged(current, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Throws if items is null; callers must pass a list.
        return items.size();
    }

    // 根据不同类型的数据，返回不同的视图类型
    @Override
    public int getItemViewType(
            int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it directly,
        // and holders are only reused between items that share a layout.
        TopIcDetailNew item = (TopIcDetailNew) items.get(position);

        // Type 0 always gets the title layout, whatever its cover ratio.
        if (item.getType() == 0) {
            return R.layout.item_theme_title;
        }

        // Only "3:4" and "4:3" select an image layout. Any other ratio, or none, falls back to the
        // title layout.
        if (!TextUtils.isEmpty(item.getCoverRatio())) {
            if (item.getCoverRatio().equals("3:4")) {
                return R.layout.item_theme_three_four;
            } else if (item.getCoverRatio().equals("4:3")) {
                return R.layout.item_theme_four_three;
            }
        }

        return R.layout.item_theme_title;
    }

    // 局部刷新，只更新点赞数据
    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position,
            @NonNull List payloads) {
        // With no payload this is a normal full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ThemeViewHolder) {
                final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
                TopIcDetailNew item = (TopIcDetailNew) items.get(position);

                // Only the first payload is checked, and only "updateZanNumber" changes anything
                // here; any other payload leaves the card as it is.
                if (payloads.get(0).toString().equals("updateZanNumber")) {
                    // The shown count adds virtual likes: likes 3 with virtualLikes 10 shows "13",
                    // and a total of 0 or less shows empty text.
                    int likes = item.getLikes() + item.getVirtualLikes();
                    viewHolder.likeCountView.setText(
                            likes > 0 ? ("" + likes) : "");

                    // A liked value other than 0 or 1 leaves whatever icon the recycled view
                    // already had.
                    if (item.getLiked() == 0) {
                        viewHolder.likeIcon.setImageResource(R.mipmap.like_no);
                    }

                    if (item.getLiked() == 1) {
                        viewHolder.likeIcon.setImageResource(R.mipmap.like_yes);
                    }
                }
            }
        }
    }

    // 创建ViewHolder并传入布局
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        // viewType is a layout resource id chosen by getItemViewType.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        // Every layout is wrapped in ThemeViewHolder, and the full bind uses its views on every
        // card.
        return new ThemeViewHolder(view);
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
            final int position) {
        if (holder instanceof HottestListAdapter.ThemeViewHolder) {
            final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            final TopIcDetailNew item = (TopIcDetailNew) items.get(position);

            // 设置点击监听
            viewHolder.itemView.setOnClickListener(
                    new ItemClickListener(this, item, position));

            // Visibility is set in both branches because a recycled holder keeps the state from
            // its previous item.
            if (TextUtils.isEmpty(item.getTitle())) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(item.getTitle());
            }

            // 圆名
            viewHolder.circleNameView.setText(item.getCircleName());
            // 按应用名称使用对应的圆圈区域配色
            if (CircleModule.getInstance().getAppName().equals("huludao")) {
                // The colours change only when the app name is "huludao"; other apps keep the
                // layout's own colours.
                viewHolder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(viewHolder.labelImage
                        , ColorStateList.valueOf(Color.parseColor("#296DCE")));
                viewHolder.circleNameView.setTextColor(Color.parseColor("#296DCE"));
            }
            // 加载头像
            ImageLoader.loadPlaceholder(
                    context,
                    item.getUserPhoto(),
                    viewHolder.userAvatar,
                    R.mipmap.new_circle_head
            );

            // 点击头像
            viewHolder.userAvatar.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // 跳到发布者的主页
                            MyHomePageActivity.start(
                                    getContext(HottestListAdapter.this),
                                    item.getUserId());
                        }
                    });

            // 动态发布者nickname
            viewHolder.userNameView.setText(item.getUserName());

            // 获取点赞数量
            int likes = item.getLikes() + item.getVirtualLikes();
            // Same rule as the partial bind: likes plus virtual likes, blank when the total is not
            // positive.
            viewHolder.likeCountView.setText(
                    likes > 0 ? ("" + likes) : "");

            if (item.getLiked() == 0) {
                viewHolder.likeIcon
                        .setImageResource(R.mipmap.like_no);
            }
            if (item.getLiked() == 1) {
                viewHolder.likeIcon
                        .setImageResource(R.mipmap.like_yes);
            }

            // 点赞布局添加监听
            viewHolder.likeLayout.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // 点赞
                            if (item.getLiked() == 0 &&
                                    !isRequesting(HottestListAdapter.this)) {
                                // like raises the requesting flag before returning, so the unlike
                                // check below fails on the same tap even though liked is still 0.
                                callLike(HottestListAdapter.this, item, position);
                            }
                            // 取消点赞
                            if (item.getLiked() == 1 &&
                                    !isRequesting(HottestListAdapter.this)) {
                                callUnlike(HottestListAdapter.this, item, position);
                            }
                        }
                    });

            // 点击跳转圆详情
            viewHolder.circleLayout.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            CircleDetailData circleDetailData = new CircleDetailData();
                            // Only the circle id is sent, wrapped in CircleDetailData under the
                            // "data" extra, matching how the circle list adapter opens the same
                            // screen.
                            circleDetailData.setCircleId(item.getCircleId());
                            getContext(HottestListAdapter.this).startActivity(
                                    new Intent(getContext(HottestListAdapter.this),
                                            CircleDetailsActivity.class)
                                            .putExtra("data", circleDetailData));
                        }
                    }
            );

            // Type 1 is image-text and type 2 is video; any other type clears the cover image and
            // hides the play icon.
            final int type = item.getType();

            if (type == 1) {
                // The first entry of the comma-separated image string is used as the cover.
                List images = splitImages(item.getImg());
                // 图文
                ImageLoader.loadPlaceholder(
                        this.context,
                        images.isEmpty() ? null : images.get(0),
                        viewHolder.coverImage,
                        com.selveno.bdviews.R.mipmap.pic_loading
                );
                // 不显示播放按钮
                viewHolder.videoCover.setVisibility(View.GONE);
            }

            // Videos use their own cover image and show the play icon, which type 1 hides.
            if (type == 2) {
                // 加载视频封面
                ImageLoader.loadPlaceholder(
                        this.context,
                        item.getVideoCover(),
                        viewHolder.coverImage,
                        com.selveno.bdviews.R.mipmap.pic_loading);
                // 显示播放按钮
                viewHolder.videoCover.setVisibility(View.VISIBLE);
            }
            if (type != 1 && type != 2) {
                viewHolder.coverImage.setImageDrawable(null);
                viewHolder.videoCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up all card views once per inflated layout, so each bind only assigns values to them.
     */
    public static class ThemeViewHolder
            extends RecyclerView.ViewHolder {

        // 图片封面
        public BaseImageView coverImage;
        // 显示播放按钮（三角icon）
        public BaseImageView videoCover;
        // 标题
        public TextView titleView;
        // 圆圈区域布局
        public LinearLayout circleLayout;
        // 标签#图片
        public BaseImageView labelImage;
        // 圆名
        public TextView circleNameView;
        // 发布者头像
        public CircleImageView userAvatar;
        // 点赞布局
        public LinearLayout likeLayout;
        // 点赞图标
        public BaseImageView likeIcon;
        // 点赞数量
        public TextView likeCountView;
        // 发布者姓名
        public TextView userNameView;

        public ThemeViewHolder(
                View view) {
            super(view);

            coverImage = view.findViewById(R.id.biv_cover);
            videoCover = view.findViewById(R.id.biv_video);
            titleView = view.findViewById(R.id.tv_title);
            circleLayout = view.findViewById(R.id.ll_circle);
            labelImage = view.findViewById(R.id.biv_lable);
            circleNameView = view.findViewById(R.id.tv_circle_name);
            userAvatar = view.findViewById(R.id.civ_header);
            likeLayout = view.findViewById(R.id.ll_zan);
            likeIcon = view.findViewById(R.id.biv_zan);
            likeCountView = view.findViewById(R.id.tv_zan);
            userNameView = view.findViewById(R.id.tv_nickname);
        }
    }
}
