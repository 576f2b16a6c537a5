/*
 * Shows a scrolling list of topic posts. Each row has the author, time and place, expandable text,
 * a circle tag, read, share, like and comment counters, an optional linked article card, and a
 * media grid of images or one video. A full bind fills a TopicViewHolder from the TopIcDetail at
 * that position and sends each tap to a helper method, which opens a screen, shows a dialog,
 * reports the post or hands it to the OnTopicActionListener. Likes go through CircleApi on an IO
 * scheduler, with results on the main thread, and the shared loading flag allows one such request
 * at a time. Count changes made on other screens come back through listeners and are redrawn by
 * partial binds keyed by "updateNumber" and "updateZanNumber", so the media grid is not rebuilt.
 */
package com.selveno.newcircle.adapter;

import android.app.Activity;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circle.CircleModule;
import app.screen.ThemeConfig;
import app.toast.ToastUtil;

import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.CircleDetailActivity2;
import com.selveno.newcircle.activity.TopicDetailActivity;
import com.selveno.newcircle.dialog.TopicActionDialog;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.entity.VideoObject;
import com.selveno.newcircle.view.ExpandableTextView;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import theme.ThemeUtils;
import com.selveno.bdarticles.ArticleOpener;
import network.ApiClient;
import network.ApiObserver;
import app.glide.ImageLoader;
import time.TimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HotTopIcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host screen. It is the context for inflating and image loading, the start point for every
     * screen opened here, and the owner of API calls and dialogs.
     */
    public final Activity activity;
    /**
     * Backing rows, kept as the passed reference. RecyclerView positions index straight into it,
     * so a caller that changes it must notify the adapter.
     */
    public List<TopIcDetail> topics;
    /**
     * True while a like or unlike request is in flight. It is shared by the whole adapter, so
     * while one row's request runs, like taps on every row are ignored.
     */
    public boolean loading = false;
    /**
     * May stay null; onCallbackClick checks it before use.
     */
    public HotTopIcListAdapter.OnTopicActionListener clickListener;

    /**
     * The list is raw-typed but its elements are read as TopIcDetail, so it must hold only those.
     */
    public HotTopIcListAdapter(Activity activity, List topics) {
        this.topics = topics;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return topics.size();  // 总数为 List中的数量
    }

    @Override
    public int getItemViewType(int position) {
            // The layout resource id doubles as the view type, so onCreateViewHolder can inflate
            // it directly. Every position returns the topic row layout.
            return R.layout.item_topic;
    }


    /**
     * Partial bind. With no payload it falls back to the full bind. Otherwise only the first
     * payload is read, and only the matching counters and icon change; text, media and listeners
     * from the last full bind stay as they are.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position,
                                 @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            if (viewHolder instanceof TopicViewHolder) {
                TopicViewHolder holder = (TopicViewHolder) viewHolder;
                String payload = payloads.get(0).toString();
                if (payload.equals("updateZanNumber")) {
                    // Shown likes are the real count plus the virtual count, e.g. 12 likes and 30
                    // virtual likes display as 42.
                    int likeCount = topics.get(position).getLikes() + topics.get(position).getVirtualLikes();
                    holder.likeCount.setText(likeCount + "");
                    // A liked state of 1 tints the like icon with the theme's themeColor
                    // attribute; any other value uses a fixed color.
                    if (topics.get(position).getLiked() == 1) {
                        ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(activity, com.selveno.bdviews.R.attr.themeColor)));
                    } else {
                        ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(Color.parseColor(
                                "#A4AFC2")));
                    }
                }
                if (payload.equals("updateNumber")) {
                    // Same sum as the full bind, e.g. click 5 and virtualClick 20 show as "25阅读".
                    int readCount = topics.get(position).getClick() + topics.get(position).getVirtualClick();
                    holder.readCount.setText(readCount + "阅读");
                    holder.commentCount.setText(topics.get(position).getComment() + "");
                }
            }
        }
    }

    /**
     * viewType is a layout id from getItemViewType. The topic layout gets a TopicViewHolder, and
     * any other id gets a HeaderViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_topic) {
            return new HotTopIcListAdapter.TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        } else {
            return new HotTopIcListAdapter.HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }

    }


    /**
     * Full bind. It fills every view of a topic row and sets all click handlers anew, because a
     * recycled holder still carries listeners and media from an earlier row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HotTopIcListAdapter.TopicViewHolder) {

            HotTopIcListAdapter.TopicViewHolder holder = (HotTopIcListAdapter.TopicViewHolder) viewHolder;
            final TopIcDetail item = topics.get(position);
            // Listeners capture this item and position. A row tap registers a count listener
            // before opening the detail screen.
            holder.itemView.setOnClickListener(v -> {
                {
                    openTopicDetail(item, position, v);
                }
            });
            // A tap on the expandable text opens the detail directly, without registering a count
            // listener.
            holder.content.setOnItemClickListener(() -> openTopicAt(position));
            ImageLoader.loadPlaceholder(activity, item.getUserPhoto(), holder.avatar, R.mipmap.new_circle_head);
            holder.nickname.setText(item.getUserName());
            // Shows the formatted creation time alone when the address is null or empty. Otherwise
            // it shows the time and the address joined by "·".
            holder.timeLocation.setText(TextUtils.isEmpty(item.getAddress()) ?
                    new TimeFormatter(item.getCreateTime()).format() : new TimeFormatter(item.getCreateTime()).format() + "·" + item.getAddress());
            holder.content.setOriginalText(item.getContent());
            holder.circleName.setText(item.getCircleName());
            // For this app name the circle tag gets its own background and a fixed tint on both
            // icon and text; other app names keep the layout's styling.
            if (CircleModule.getInstance().getAppName().equals("huludao")) {
                holder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(holder.labelIcon, ColorStateList.valueOf(Color.parseColor(
                        "#296DCE")));
                holder.circleName.setTextColor(Color.parseColor("#296DCE"));
            }
            int readCount = item.getClick() + item.getVirtualClick();
            holder.readCount.setText(readCount + "阅读");
            holder.shareCount.setText(item.getShareCount() + "");
            int likeCount = item.getLikes() + item.getVirtualLikes();
            holder.likeCount.setText(likeCount + "");
            holder.commentCount.setText(item.getComment() + "");
            // The comment area opens the action dialog, not the detail screen.
            holder.commentLayout.setOnClickListener(v -> {
                {
                    showActionDialog(item, position, v);
                }
            });
            if (item.getLiked() == 1) {
                ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(activity, com.selveno.bdviews.R.attr.themeColor)));
            } else {
                ImageViewCompat.setImageTintList(holder.likeIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
            }
            // onLikeClick picks like or unlike from the item's current state.
            holder.likeLayout.setOnClickListener(v -> {
                {
                    onLikeClick(item, position, v);
                }
            });
            holder.circleLayout.setOnClickListener(v -> {
                {
                    openCircleDetail(item, v);
                }
            });
            holder.shareLayout.setOnClickListener(v -> {
                {
                    onCallbackClick(item, v);
                }
            });

            // The more button opens the report dialog for this topic.
            holder.moreButton.setOnClickListener(v -> {
                {
                    reportTopic(item, v);
                }
            });
            // 文章推荐
            if (TextUtils.isEmpty(item.getArticleId())) {
                // Rows without an article id hide the card. Otherwise the cover is loaded, with
                // the loading image and the theme's logo bitmap passed to the loader.
                holder.articleShareLayout.setVisibility(View.GONE);
            } else {
                holder.articleShareLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadBitmapPlaceholder(activity, item.getArticleCovers(), holder.shareCover,
                        com.selveno.bdviews.R.mipmap.pic_loading, ThemeConfig.getInstance().getLogoBitmap());
                holder.shareTitle.setText(item.getArticleTitle());
            }
            // The listener is set even when the card is hidden, and a hidden view gets no taps.
            holder.articleShareLayout.setOnClickListener(v -> {
                openArticle(item, position, v);
            });
            // 根据 type 设置图片资源
            while (holder.picturesRecycler.getItemDecorationCount() > 0) {
                // Removes every decoration left from an earlier binding of this recycled holder,
                // so each branch below starts from zero.
                holder.picturesRecycler.removeItemDecorationAt(0);
            }
            // Type 0 is text only, 1 is images and 2 is video. These three decide whether the
            // media grid shows and what fills it.
            int type = item.getType();
            // 仅文字
            if (type == 0) {
                holder.picturesRecycler.setVisibility(View.GONE);
            }
            // 图文
            if (type == 1) {
                // A null or empty image string gives an empty list and hides the grid. No size
                // branch below then matches, so the hidden grid keeps its old adapter.
                List imgs = splitImages(item.getImg());
                holder.picturesRecycler.setVisibility(imgs.isEmpty() ? View.GONE : View.VISIBLE);
                // 一图文
                if (imgs.size() == 1) {
                    // A single image spans the full width in one column with zero spacing.
                    GridLayoutManager manager = new GridLayoutManager(activity, 1);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0);
                    // A decoration is added only while none exists. Earlier ones are removed
                    // before binding, so spacing does not pile up on every rebind.
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicOnePicAdapter(activity, imgs));
                }
                // 二图文
                if (imgs.size() == 2) {
                    // Two, three and four images all use two columns with spacing 6, each size
                    // with its own adapter.
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(6);
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicTwoPicAdapter(activity, imgs));
                }
                // 三图文
                if (imgs.size() == 3) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(6);
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicThreePicAdapter(activity, imgs));
                }
                // 四图文
                if (imgs.size() == 4) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(6);
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicFourPicAdapter(activity, imgs));
                }
                // 多图文
                if (imgs.size() > 4) {
                    // Five or more images use three columns with spacing 6.
                    GridLayoutManager manager = new GridLayoutManager(activity, 3);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(6);
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicManyPicAdapter(activity, imgs));
                }
            }
            // 视频
            if (type == 2) {
                // Only orientations 0 and 1 show the grid; any other value hides it.
                holder.picturesRecycler.setVisibility(item.getVideoOrientation() == 0 || item.getVideoOrientation() == 1 ? View.VISIBLE : View.GONE);
                // 0横版，1竖版
                if (item.getVideoOrientation() == 0) {
                    List videoData = new ArrayList();
                    videoData.add(new VideoObject(item.getVideo(), item.getVideoCover()));
                    // Horizontal video uses one column, so the single item spans the full width.
                    GridLayoutManager manager = new GridLayoutManager(activity, 1);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0);
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicHorVideoAdapter(activity, videoData));
                }
                if (item.getVideoOrientation() == 1) {
                    List videoData = new ArrayList();
                    videoData.add(new VideoObject(item.getVideo(), item.getVideoCover()));
                    // Vertical video uses two columns for a single item, so it takes one column,
                    // half the row width.
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    holder.picturesRecycler.setLayoutManager(manager);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0);
                    if (holder.picturesRecycler.getItemDecorationCount() == 0) {
                        holder.picturesRecycler.addItemDecoration(spaceItemDecoration);
                    }
                    holder.picturesRecycler.setAdapter(new TopicVerVideoAdapter(activity, videoData));
                }
            }
        }
    }

    /**
     * Splits a comma-separated image string. Null or empty gives the shared immutable empty list;
     * otherwise it returns a fixed-size list over the split array, e.g. "a.jpg,b.jpg" gives two
     * entries. String.split drops trailing empty parts, so "a.jpg,b.jpg," also gives two.
     */
    public final List splitImages(String imgsData) {
        if (imgsData == null || imgsData.isEmpty()) return Collections.EMPTY_LIST;
        return Arrays.asList(imgsData.split(","));
    }

    /**
     * 列表条目布局
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public BaseImageView moreButton;
        public TextView nickname;
        public TextView timeLocation;
        public ExpandableTextView content;
        public RecyclerView picturesRecycler;
        public TextView circleName;
        public BaseImageView labelIcon;
        public TextView readCount;
        public TextView shareCount;
        public TextView likeCount;
        public TextView commentCount;
        public BaseImageView likeIcon;
        public LinearLayout circleLayout;
        public LinearLayout shareLayout;
        public LinearLayout commentLayout;
        public LinearLayout likeLayout;
        public LinearLayout articleShareLayout;
        public CornerImageView shareCover;
        public TextView shareTitle;

        /**
         * Looks up every child view once when the holder is created, so binding only sets values.
         * labelIcon is tinted only in the app-name branch of the full bind.
         */
        public TopicViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_header);
            moreButton = itemView.findViewById(R.id.iv_more);
            nickname = itemView.findViewById(R.id.tv_nickname);
            timeLocation = itemView.findViewById(R.id.tv_time_location);
            content = itemView.findViewById(R.id.tv_content);
            picturesRecycler = itemView.findViewById(R.id.rv);
            circleName = itemView.findViewById(R.id.tv_circle_name);
            readCount = itemView.findViewById(R.id.tv_read);
            shareCount = itemView.findViewById(R.id.tv_share);
            likeCount = itemView.findViewById(R.id.tv_zan);
            commentCount = itemView.findViewById(R.id.tv_comment);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            likeLayout = itemView.findViewById(R.id.ll_zan);
            likeIcon = itemView.findViewById(R.id.biv_zan);
            circleLayout = itemView.findViewById(R.id.ll_circle);
            labelIcon = itemView.findViewById(R.id.biv_lable);
            shareLayout = itemView.findViewById(R.id.ll_share);
            articleShareLayout = itemView.findViewById(R.id.ll_article_share);
            shareCover = itemView.findViewById(R.id.civ_share_cover);
            shareTitle = itemView.findViewById(R.id.tv_share_title);
        }

    }

    /**
     * header位置布局
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ElementCommonTitle title;
        public RecyclerView hotRecycler;

        /**
         * Looks up the title and the nested list of the other row layout.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ect_title);
            hotRecycler = itemView.findViewById(R.id.rv_hot);
        }
    }

    /**
     * Writes the new counts into the item first, then asks for a partial bind with "updateNumber",
     * which redraws only the read and comment counts.
     */
    public final void updateNumbers(TopIcDetail item, int position, int click, int virtualClick, int comment) {
        item.setClick(click);
        item.setVirtualClick(virtualClick);
        item.setComment(comment);
        notifyItemChanged(position, "updateNumber");
    }

    /**
     * Registers the count listener on TopicDetailActivity before starting it, so counts changed
     * there flow back through updateNumbers to this position.
     */
    public final void openTopicDetail(TopIcDetail item, int position, View v) {
        TopicDetailActivity.setNumberChangeListener((click, virtualClick, comment) -> {
            updateNumbers(item, position, click, virtualClick, comment);
        });
        activity.startActivity(new Intent(activity, TopicDetailActivity.class)
                .putExtra("themeId", topics.get(position).getId()));
    }

    /**
     * Opens the same detail screen but registers no listener, so counts changed there are not
     * synced back to the row.
     */
    public final void openTopicAt(int position) {
        activity.startActivity(new Intent(activity, TopicDetailActivity.class)
                .putExtra("themeId", topics.get(position).getId()));
    }

    public final void openArticle(TopIcDetail item, int position, View v) {
        // Passes the item's article id and the getArticleDivcol value of the row to ArticleOpener.
        ArticleOpener.open(item.getArticleId(), topics.get(position).getArticleDivcol(), activity);
    }

    public final void openCircleDetail(TopIcDetail item, View v) {
        // Only the circle id is set on the data handed to the circle screen under the "data" key.
        CircleDetailData data=new CircleDetailData();
        data.setCircleId(item.getCircleId());
        activity.startActivity(new Intent(activity, CircleDetailActivity2.class)
                .putExtra("data",data));
    }

    public final void showActionDialog(TopIcDetail item, int position, View view) {
        // The dialog is a shared instance and its listener is replaced on each call, so only the
        // most recently opened row receives count updates.
        TopicActionDialog.getInstance().setNumberChangeListener((click, virtualClick, comment) -> {
            updateNumbers(item, position, click, virtualClick, comment);
        });
        TopicActionDialog.getInstance().show(activity, topics.get(position));
    }

    public final void onLikeClick(TopIcDetail item, int position, View v) {
        // Both checks can't run for one tap. addLike sets loading to true before it returns, so
        // the second check sees loading and skips.
        if (item.getLiked() == 0 && !loading) {
            addLike(item, position);
        }
        if (item.getLiked() == 1 && !loading) {
            cancelLike(item, position);
        }
    }

    // 回调
    public final void onCallbackClick(TopIcDetail detail, View v) {
        // Share taps do nothing unless a listener has been set.
        if (clickListener != null) {
            clickListener.onTopicAction(detail);
        }
    }

    public final void reportTopic(TopIcDetail detail, View v) {
        // Opens the report dialog for this topic's id, with the other arguments passed as fixed
        // values.
        new ReportDialog(activity, 5, "1663225440690")
                .showReportDialog(detail.getId(), null);
    }


    /**
     * Replaces any earlier listener; passing null turns share taps off.
     */
    public void setClickListener(HotTopIcListAdapter.OnTopicActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped topic when its share area is pressed.
     */
    public interface OnTopicActionListener {
        void onTopicAction(TopIcDetail detail);
    }

    // 点赞
    public final void addLike(TopIcDetail item, int position) {
        // Set before the request, so repeat taps are dropped until onFinish clears it.
        loading = true;
        ApiClient.getInstance(activity).getRetrofit()
                .create(CircleApi.class)
                .like(item.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 changes local state. liked becomes 1 and the real like
                        // count rises by one, e.g. 12 to 13, then the counter and icon are
                        // redrawn. Any other code shows the server message and leaves the row
                        // unchanged.
                        if (result.getCode() == 200) {
                            item.setLiked(1);
                            item.setLikes(item.getLikes() + 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clears the shared flag so any row can send the next request.
                        loading = false;
                    }
                });
    }

    // 取消点赞
    public final void cancelLike(TopIcDetail item, int position) {
        // Mirrors addLike with the unlike call.
        loading = true;
        ApiClient.getInstance(activity).getRetrofit()
                .create(CircleApi.class)
                .unlike(item.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            item.setLiked(0);
                            // On 200 the row becomes unliked and the real count drops by one, e.g.
                            // 13 to 12. Virtual likes are left as they are.
                            item.setLikes(item.getLikes() - 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                    }
                });
    }
}
