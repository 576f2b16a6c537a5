/*
 * Binds a feed of themes as cards, choosing one of three layouts from each item's type and cover
 * ratio. Like and unlike requests go through CircleApi; the shared loading flag lets only one
 * request run at a time. On success the item's liked state and count change, and the row is
 * rebound with the "updateZanNumber" payload, which refreshes only the like count and icon.
 * Opening a detail screen registers a callback on TopicDetailActivity that writes new counts back
 * through updateCounts. A video item opens a player with itself and every later video in the list,
 * plus the current page number.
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
import com.selveno.newcircle.activity.TopicDetailActivity;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.activity.two.PicAndTextDetailActivity;
import com.selveno.newcircle.activity.two.VideoPlayActivity;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.entity.CircleDetailData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.circle3.CircleApi;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class FollowThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Elements are cast to TopIcDetailNew; getItemViewType tolerates a null entry by giving it the
     * title layout.
     */
    public List items;
    public final Context context;
    public String currentUserId = "";
    /**
     * True from the start of a like or unlike request until its observer's onFinish runs;
     * onLikeClicked ignores taps while it is set.
     */
    public boolean loading = false;
    /**
     * Sent to VideoPlayActivity as the "page" extra; it is kept only through setPage.
     */
    public int page;

    public FollowThemeListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        User user = UserSave.getUser(context);
        if (user != null && ConnectorDataUtil.isLoggedIn(context)) {
            currentUserId = user.getId();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or type 0 gets the title layout, and so does any cover ratio other than
        // "3:4" or "4:3". For example, type 1 with "3:4" gives item_theme_three_four, and type 1
        // with "16:9" gives item_theme_title.
        TopIcDetailNew topIcDetailNew = (TopIcDetailNew) items.get(position);
        if (topIcDetailNew == null) {
            return R.layout.item_theme_title;
        }
        if (topIcDetailNew.getType() == 0) {
            return R.layout.item_theme_title;
        }
        if (!TextUtils.isEmpty(topIcDetailNew.getCoverRatio())) {
            if (topIcDetailNew.getCoverRatio().equals("3:4")) {
                return R.layout.item_theme_three_four;
            }
            if (topIcDetailNew.getCoverRatio().equals("4:3")) {
                return R.layout.item_theme_four_three;
            }
        }
        return R.layout.item_theme_title;
    }

    /**
     * On code 200 it marks the item unliked and lowers its real like count by one (for example 5
     * becomes 4) before the partial rebind; any other code shows the server message and keeps the
     * model.
     */
    public final void unlikeTheme(TopIcDetailNew dt, int position) {
        loading = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).unlike(dt.getId())
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        handleResult(objectResult);
                    }

                    private void handleResult(Result<Object> result) {
                        if (result.getCode() == 200) {
                            dt.setLiked(0);
                            dt.setLikes(dt.getLikes() - 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Mirror of unlikeTheme: on code 200 it marks the item liked and raises the count by one (for
     * example 5 becomes 6).
     */
    public final void likeTheme(TopIcDetailNew dt, int position) {
        loading = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).like(dt.getId())
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        handleResult(objectResult);
                    }

                    private void handleResult(Result<Object> result) {
                        if (result.getCode() == 200) {
                            dt.setLiked(1);
                            dt.setLikes(dt.getLikes() + 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Null or empty input gives an empty list. Otherwise the string is split on commas, so
     * "a.jpg,b.jpg" gives [a.jpg, b.jpg]. onBindViewHolder reads the first entry for type 1 items,
     * and an empty list shows the placeholder.
     */
    private List splitImages(String images) {
        if (images == null || images.isEmpty()) {
            return Collections.emptyList();
        }
        String[] split = images.split(",");
        return Arrays.asList(split);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // No payload means a full rebind, such as a new row or a plain notifyItemChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Partial refresh: only the like count and icon
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder vh = ((ThemeViewHolder) holder);
            TopIcDetailNew dt = (TopIcDetailNew) items.get(position);
            // Only the first payload is checked, and only "updateZanNumber" changes any view here.
            if (payloads.get(0).toString().equals("updateZanNumber")) {
                // The count shown is the real likes plus the virtual likes; for example, 10 and 3
                // display as "13".
                int likes = dt.getLikes() + dt.getVirtualLikes();
                vh.likeCount.setText(likes + "");
                if (dt.getLiked() == 1) {
                    vh.likeIcon.setImageResource(com.selveno.newcircle.R.mipmap.like_yes);
                } else {
                    vh.likeIcon.setImageResource(com.selveno.newcircle.R.mipmap.like_no);
                }
            }

        }
    }

    /**
     * Stores the counts sent back by the detail screen in the item, then notifies the row with the
     * "updateNumber" payload.
     */
    public final void updateCounts(TopIcDetailNew dt, int position, int rc, int vrc, int commentc) {
        dt.setClick(rc);
        dt.setVirtualClick(vrc);
        dt.setComment(commentc);
        notifyItemChanged(position, "updateNumber");
    }

    public final void openDetail(RecyclerView.ViewHolder holder, TopIcDetailNew dt, View view) {
        // The position is read when the click happens, not when the row was bound, so the callback
        // targets the row's current index.
        int position = holder.getAbsoluteAdapterPosition();
        TopicDetailActivity.setNumberChangeListener((rc, vrc, commentc) -> updateCounts(dt, position, rc, vrc, commentc));
        // Any type other than 2 opens the picture-and-text detail using only the theme id.
        if (dt.getType() != 2) {
            context.startActivity(new Intent(context, PicAndTextDetailActivity.class)
                    .putExtra("themeId", dt.getId()));
        } else {
            // The clicked video followed by the remaining videos of the list
            ArrayList list = new ArrayList();
            list.add(dt);
            // Items before the clicked one are skipped. For example, with [video, post,
            // video(clicked), post, video] the list becomes [clicked, last video].
            for (int i = position + 1; i < items.size(); i++) {
                TopIcDetailNew temp = (TopIcDetailNew) items.get(i);
                if (temp.getType() == 2) {
                    list.add(temp);
                }
            }
            // The ArrayList goes through Intent's Serializable overload, so every TopIcDetailNew
            // it holds must be serializable.
            context.startActivity(new Intent(context, VideoPlayActivity.class)
                    .putExtra("data", list)
                    .putExtra("page", page)
                    .putExtra("interface", "follow")
            );
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public final void openAuthorHomePage(TopIcDetailNew dt, View view) {
        MyHomePageActivity.start(context, dt.getUserId());
    }

    /**
     * The two checks run one after the other, but likeTheme sets loading before the second check
     * runs, so one tap starts at most one request.
     */
    public final void onLikeClicked(TopIcDetailNew dt, RecyclerView.ViewHolder holder, View view) {
        if (dt.getLiked() == 0 && !loading) {
            likeTheme(dt, holder.getAbsoluteAdapterPosition());
        }
        if (dt.getLiked() == 1 && !loading) {
            unlikeTheme(dt, holder.getAbsoluteAdapterPosition());
        }
    }

    public final void openCircle(TopIcDetailNew dt, View view) {
        // The circle screen gets a CircleDetailData that carries only the circle id.
        CircleDetailData data = new CircleDetailData();
        data.setCircleId(dt.getCircleId());
        context.startActivity(new Intent(context, CircleDetailsActivity.class)
                .putExtra("data", data));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true in practice, since onCreateViewHolder builds a ThemeViewHolder for every
        // layout.
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder vh = ((ThemeViewHolder) holder);
            TopIcDetailNew dt = (TopIcDetailNew) items.get(position);
            // The holder, not the position, is captured, so openDetail can resolve the position at
            // click time.
            vh.itemView.setOnClickListener(v -> openDetail(holder, dt, v));
            if (TextUtils.isEmpty(dt.getTitle())) {
                vh.title.setVisibility(View.GONE);
            } else {
                vh.title.setVisibility(View.VISIBLE);
                vh.title.setText(dt.getTitle());
            }
            vh.circleName.setText(dt.getCircleName());
            // For the app named "huludao" only, the circle chip, label tint and circle name are
            // recoloured blue.
            if (CircleModule.getInstance().getAppName().equals("huludao")){
                vh.circleContainer.setBackgroundResource(com.selveno.newcircle.R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(vh.label, ColorStateList.valueOf(Color.parseColor("#296DCE")));
                vh.circleName.setTextColor(Color.parseColor("#296DCE"));
            }
            ImageLoader.loadPlaceholder(context, dt.getUserPhoto(), vh.avatar, com.selveno.newcircle.R.mipmap.new_circle_head);
            vh.avatar.setOnClickListener(v -> openAuthorHomePage(dt, v));
            vh.nickname.setText(dt.getUserName());
            int likes = dt.getLikes() + dt.getVirtualLikes();
            vh.likeCount.setText(likes + "");
            if (dt.getLiked() == 1) {
                vh.likeIcon.setImageResource(com.selveno.newcircle.R.mipmap.like_yes);
            } else {
                vh.likeIcon.setImageResource(com.selveno.newcircle.R.mipmap.like_no);
            }
            vh.likeContainer.setOnClickListener(v -> onLikeClicked(dt, holder, v));
            vh.circleContainer.setOnClickListener(v -> openCircle(dt, v));
            int type = dt.getType();
            // Type 1 uses the first image of the comma-separated img string as its cover and hides
            // the video badge; type 2 uses the video cover and shows the badge.
            if (type == 1) {
                List images = splitImages(dt.getImg());
                ImageLoader.loadPlaceholder(context, images.isEmpty() ? null : images.get(0), vh.cover, com.selveno.bdbase.R.mipmap.pic_loading);
                vh.videoIcon.setVisibility(View.GONE);
            }
            if (type == 2) {
                ImageLoader.loadPlaceholder(context, dt.getVideoCover(), vh.cover, com.selveno.bdbase.R.mipmap.pic_loading);
                vh.videoIcon.setVisibility(View.VISIBLE);
            }
            if (type != 1 && type != 2) {
                vh.cover.setImageDrawable(null);
                vh.videoIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder type for all three card layouts; each field is looked up by id in whichever
     * layout was inflated.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView cover;
        public BaseImageView videoIcon;
        public TextView title;
        public CircleImageView avatar;
        public BaseImageView likeIcon;
        public BaseImageView label;
        public TextView likeCount;
        public TextView circleName;
        public TextView nickname;
        public LinearLayout likeContainer;
        public LinearLayout circleContainer;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.biv_cover);
            videoIcon = itemView.findViewById(R.id.biv_video);
            title = itemView.findViewById(R.id.tv_title);
            circleContainer = itemView.findViewById(R.id.ll_circle);
            label = itemView.findViewById(R.id.biv_lable);
            circleName = itemView.findViewById(R.id.tv_circle_name);
            avatar = itemView.findViewById(R.id.civ_header);
            likeContainer = itemView.findViewById(R.id.ll_zan);
            likeIcon = itemView.findViewById(R.id.biv_zan);
            likeCount = itemView.findViewById(R.id.tv_zan);
            nickname = itemView.findViewById(R.id.tv_nickname);
        }
    }
}
