/*
 * Shows a list of theme posts, choosing a card layout per post from its type and cover ratio, and
 * binds the author, circle, title, cover and like state into one shared holder class. Tapping a
 * card opens a detail screen: a picture-and-text screen for most posts, or a video player fed with
 * the tapped video and every later video in the list. Tapping the like area calls the like or
 * unlike endpoint. A success updates the item in place and triggers a partial rebind keyed by the
 * "updateZanNumber" payload. A single liking flag is shared by all rows, so only one like request
 * runs at a time.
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

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.TopicDetailActivity;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Raw list whose entries are cast to TopIcDetailNew on every access, so it must hold only that
     * type (or null, which only getItemViewType tolerates).
     */
    private List items;

    /**
     * Set when a like or unlike request starts and cleared in onFinish; while true, like taps on
     * every row are ignored, not just on the row being sent.
     */
    private boolean liking = false;

    public ThemeListAdapter(Context context,
                            List items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id itself, so onCreateViewHolder can inflate it
        // directly. A null item, type 0, an empty cover ratio or a ratio other than "3:4"/"4:3"
        // all fall back to item_theme_title; for example type 1 with "4:3" gives
        // item_theme_four_three.
        TopIcDetailNew topIcDetailNew = (TopIcDetailNew) items.get(position);

        if (topIcDetailNew == null) {
            return R.layout.item_theme_title;
        }
        if (topIcDetailNew.getType() == 0) {
            return R.layout.item_theme_title;

        }
        if (TextUtils.isEmpty(topIcDetailNew.getCoverRatio())) {
            return R.layout.item_theme_title;

        }

        if (topIcDetailNew.getCoverRatio().equals("3:4")) {
            return R.layout.item_theme_three_four;
        }

        if (topIcDetailNew.getCoverRatio().equals("4:3")) {
            return R.layout.item_theme_four_three;
        }
        return R.layout.item_theme_title;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // All three layouts share ThemeViewHolder, so each must contain every id the holder looks
        // up, or the unguarded field accesses in binding will fail.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ThemeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ThemeViewHolder) {

            ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;

            TopIcDetailNew item = (TopIcDetailNew) items.get(position);


            themeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is registered again on every tap, before the detail screen
                    // starts, so the counts reported back are written into this tapped item and
                    // its row.
                    TopicDetailActivity.setNumberChangeListener((click, virtualClick, comment) ->
                            updateCounts(item, holder, click, virtualClick, comment));

                    // Any type other than 2 opens the picture-and-text screen and passes only the
                    // item id.
                    if (item.getType() != 2) {
                        context.startActivity(new Intent(context, PicAndTextDetailActivity.class).putExtra("themeId", item.getId()));
                        return;
                    }


                    List videos = new ArrayList<>();
                    TopIcDetailNew firstVideo = (TopIcDetailNew) items.get(position);
                    videos.add(firstVideo);


                    // Only items after the tapped one are scanned and non-video items are skipped;
                    // for types [2,1,2,2,1] and a tap at position 2, the player gets the items at
                    // positions 2 and 3.
                    for (int i = position + 1; i < items.size(); i++) {

                        TopIcDetailNew video = (TopIcDetailNew) items.get(i);

                        if (video.getType() == 2) {
                      videos.add(video);

                        }



                    }


                    // The ArrayList is passed as Serializable under "data", so every
                    // TopIcDetailNew in it must be serializable for the intent to be delivered.
                    context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("data", (Serializable) videos).putExtra("interface", "all"));


                }
            });


            // The title view is hidden instead of left blank when there is no title.
            if (TextUtils.isEmpty(item.getTitle())) {
                themeViewHolder.title.setVisibility(View.GONE);
            } else {
                themeViewHolder.title.setVisibility(View.VISIBLE);
                themeViewHolder.title.setText(item.getTitle());
            }


            // 圈子名称
            themeViewHolder.circleName.setText(item.getCircleName());

            String appName = CircleModule.getInstance().getAppName();
            // Only the "huludao" app name restyles the circle chip, giving it its own background
            // and a fixed tint on the label icon and circle name.
            if (appName.equals("huludao")) {
                themeViewHolder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(themeViewHolder.label, ColorStateList.valueOf(Color.parseColor("#296DCE")));
                themeViewHolder.circleName.setTextColor(Color.parseColor("#296DCE"));
            }


            // 头像
            ImageLoader.loadPlaceholder(context, item.getUserPhoto(), themeViewHolder.header, R.mipmap.new_circle_head);

            // 昵称
            themeViewHolder.nickname.setText(item.getUserName());

            // 点赞数，包含虚拟点赞数
            int likeCount = item.getLikes() + item.getVirtualLikes();
            // Shows real plus virtual likes, for example 3 + 5 gives "8"; a total of zero shows
            // empty text instead of "0".
            themeViewHolder.zanCount.setText(likeCount > 0 ? "" + likeCount : "");


            // 是否点赞了
            if (item.getLiked() == 1) {
                themeViewHolder.zanIcon.setImageResource(R.mipmap.like_yes);
            } else {
                themeViewHolder.zanIcon.setImageResource(R.mipmap.like_no);
            }

            themeViewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and later used for the refresh after
                    // the request returns.
                    onLikeClick(item, position, v);
                }
            });

            themeViewHolder.circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCircleClick(item, v);
                }
            });


            // Picture posts use the first entry of the comma-separated image string as the cover.
            // Video posts use the video cover and show the play icon.
            // Other types clear the cover and hide the icon.
            if (item.getType() == 1) {
                List pics = splitImages(item.getImg());
                ImageLoader.loadPlaceholder(context, pics.isEmpty() ? null : pics.get(0), themeViewHolder.coverImage, com.selveno.bdviews.R.mipmap.pic_loading);
                themeViewHolder.videoIcon.setVisibility(View.GONE);
            }

            if (item.getType() == 2) {
                ImageLoader.loadPlaceholder(context, item.getVideoCover(), themeViewHolder.coverImage, com.selveno.bdviews.R.mipmap.pic_loading);
                themeViewHolder.videoIcon.setVisibility(View.VISIBLE);
            } else if (item.getType() != 1) {
                themeViewHolder.coverImage.setImageDrawable(null);
                themeViewHolder.videoIcon.setVisibility(View.GONE);
            }


        }
    }

    /**
     * 按 payload 局部刷新点赞数
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {


        // With no payload this falls through to the full bind. Otherwise only the first payload is
        // read, and only "updateZanNumber" refreshes the like count and icon; any other payload
        // leaves the views unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {

            if (holder instanceof ThemeViewHolder) {
                ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;

                TopIcDetailNew item = (TopIcDetailNew) items.get(position);


                String payload = payloads.get(0).toString();

                if (payload.equals("updateZanNumber")) {
                    // 处理点赞数字

                    int likeCount = item.getLikes() + item.getVirtualLikes();


                    themeViewHolder.zanCount.setText(likeCount > 0 ? "" + likeCount : "");

                    // 是否点赞了
                    if (item.getLiked() == 1) {
                        themeViewHolder.zanIcon.setImageResource(R.mipmap.like_yes);
                    } else {
                        themeViewHolder.zanIcon.setImageResource(R.mipmap.like_no);
                    }
                }


            }
        }


    }


    /**
     * Writes the counts returned from the detail screen into the item, then notifies the holder's
     * current absolute position with the "updateNumber" payload.
     */
    private void updateCounts(TopIcDetailNew item, RecyclerView.ViewHolder holder, int click, int virtualClick, int comment) {
        item.setClick(click);
        item.setVirtualClick(virtualClick);
        item.setComment(comment);
        notifyItemChanged(holder.getAbsoluteAdapterPosition(), "updateNumber");
    }

    /**
     * A liked value of 0 sends a like and any other value sends an unlike; the item state only
     * changes after the server answers.
     */
    private void onLikeClick(TopIcDetailNew item, int position, View v) {

        if (liking) {
            return;
        }


        // 点赞或取消点赞
        if (item.getLiked() == 0) {
            likeTheme(item, position);
        } else {
            unlikeTheme(item, position);
        }

    }

    /**
     * Only the circle id is filled into a new CircleDetailData, which is passed to the circle
     * screen as the "data" extra.
     */
    private void onCircleClick(TopIcDetailNew item, View v) {
        CircleDetailData data = new CircleDetailData();
        data.setCircleId(item.getCircleId());
        context.startActivity(new Intent(context, CircleDetailsActivity.class).putExtra("data", data));
    }


    private void unlikeTheme(TopIcDetailNew item, int position) {
        // Set before subscribing so a second tap arriving before the response is dropped by
        // onLikeClick.
        liking = true;
        CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
        // The request runs on the IO scheduler and the result is handled on the main thread, so
        // the item setters and notifyItemChanged run on the UI thread.
        api.unlike(item.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object t) {
                handleResult((Result) t);
            }

            @Override
            public void onFinish() {
                liking = false;
            }

            public void handleResult(Result result) {
                // Only code 200 counts as success: liked becomes 0 and the real like count drops
                // by one while virtual likes stay the same. Any other code shows the server
                // message and leaves the item unchanged.
                if (result.getCode() == 200) {

                    item.setLiked(0);
                    item.setLikes(item.getLikes() - 1);
                    notifyItemChanged(position, "updateZanNumber");
                } else {
                    ToastUtil.show(result.getMsg());
                }
            }


        });
    }


    /**
     * Null or empty input gives an empty immutable list; otherwise the string is split on commas
     * into a fixed-size list, so "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"].
     */
    private List splitImages(String imageStr) {
        if (imageStr == null || imageStr.isEmpty()) {
            return Collections.<String>emptyList();
        }
        String[] imagesArray = imageStr.split(",");
        return Arrays.asList(imagesArray);
    }

    private void likeTheme(TopIcDetailNew item, int position) {
        liking = true;
        CircleApi api = ApiClient.getInstance(context).getRetrofit().create(CircleApi.class);
        // Mirrors unlikeTheme: same scheduler and flag handling, but success sets liked to 1 and
        // adds one to the real like count.
        api.like(item.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object t) {
                handleResult((Result) t);
            }

            @Override
            public void onFinish() {
                liking = false;
            }

            public void handleResult(Result result) {
                if (result.getCode() == 200) {
                    item.setLiked(1);
                    item.setLikes(item.getLikes() + 1);
                    notifyItemChanged(position, "updateZanNumber");
                } else {
                    ToastUtil.show(result.getMsg());

                }
            }


        });
    }

    /**
     * Holds the views of all three theme layouts, looked up once per inflated view so rebinding
     * does not search the view tree again.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        BaseImageView coverImage;
        BaseImageView videoIcon;
        TextView title;

        LinearLayout circleLayout;
        TextView circleName;
        BaseImageView label;


        CircleImageView header;
        TextView nickname;

        LinearLayout zanLayout;
        BaseImageView zanIcon;
        TextView zanCount;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.biv_cover);
            videoIcon = itemView.findViewById(R.id.biv_video);
            title = itemView.findViewById(R.id.tv_title);

            circleLayout = itemView.findViewById(R.id.ll_circle);
            label = itemView.findViewById(R.id.biv_lable);
            circleName = itemView.findViewById(R.id.tv_circle_name);


            header = itemView.findViewById(R.id.civ_header);
            nickname = itemView.findViewById(R.id.tv_nickname);


            zanLayout = itemView.findViewById(R.id.ll_zan);
            zanIcon = itemView.findViewById(R.id.biv_zan);
            zanCount = itemView.findViewById(R.id.tv_zan);

        }
    }
}
