/*
 * Renders a list of topic posts as cards in a RecyclerView, showing the author, the text, the
 * circle label, counters, an optional shared article and a media grid chosen by post type and
 * image count. Taps open the topic detail, the circle detail, an article, a report dialog or an
 * action dialog, or hand sharing to a ShareClickListener. Like taps call CircleApi like or unlike,
 * and the shared requesting flag blocks a new request on any row while one is running. Successful
 * results and counts sent back from other screens change the model in place, then call
 * notifyItemChanged with a payload string, so only the counter views are rebound.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.circle3.CircleApi;

import theme.ThemeUtils;

import time.TimeFormatter;

import com.selveno.bdarticles.ArticleOpener;

import network.ApiClient;
import network.ApiObserver;

import app.glide.ImageLoader;

public class NewTopIcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose elements are cast to TopIcDetail when bound; the constructor keeps the
     * caller's list reference, so later changes to it need a matching notify call.
     */
    public final List items;
    public final Activity activity;
    /**
     * Set true before a like or unlike request and cleared in that request's onFinish; it is one
     * flag for all rows, so a like tap on any card is ignored while a request is in flight.
     */
    public boolean requesting = false;
    /**
     * May stay null, in which case share taps do nothing.
     */
    public NewTopIcListAdapter.ShareClickListener clickListener;

    public NewTopIcListAdapter(Activity activity, List items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the item_topic layout id as its view type, and onCreateViewHolder
        // inflates the view type as a layout resource.
        return R.layout.item_topic;
    }
    /**
     * Opens the detail screen with the topic id under "themeId" but, unlike onItemClick, registers
     * no count listener, so this card's counters are not refreshed from that screen.
     */
    public final void openTopic(TopIcDetail data) {
        activity.startActivity(new Intent(activity, TopicDetailActivity.class).putExtra("themeId",data.getId()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof TopicViewHolder) {
                TopicViewHolder topicHolder = ((TopicViewHolder) holder);
                String type = payloads.get(0).toString();
                if (type.equals("updateZanNumber")) {
                    // Shown like count is real plus virtual likes, e.g. likes 10 and virtualLikes
                    // 5 show "15".
                    int num = ((TopIcDetail) items.get(position)).getLikes() + ((TopIcDetail) items.get(position)).getVirtualLikes();
                    topicHolder.zanCountText.setText("" + num);
                    // Liked 0 gets the grey tint and 1 the theme color; any other value leaves the
                    // tint the recycled view already had.
                    if (((TopIcDetail) items.get(position)).getLiked() == 0)
                        ImageViewCompat.setImageTintList(topicHolder.zanIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
                    if (((TopIcDetail) items.get(position)).getLiked() == 1)
                        ImageViewCompat.setImageTintList(topicHolder.zanIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(activity, com.selveno.bdviews.R.attr.themeColor)));
                }
                if (type.equals("updateNumber")) {
                    // Same read total as the full bind, e.g. click 120 plus virtualClick 30 shows
                    // "150阅读".
                    int num = ((TopIcDetail) items.get(position)).getClick() + ((TopIcDetail) items.get(position)).getVirtualClick();
                    topicHolder.readCountText.setText(num + "阅读");
                    topicHolder.commentCountText.setText(((TopIcDetail) items.get(position)).getComment() + "");
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly and the topic layout gets a
        // TopicViewHolder.
        if (viewType == R.layout.item_topic) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            return new TopicViewHolder(view);
        }
        // Any other view type is inflated the same way and wrapped in a TitleViewHolder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicHolder = ((TopicViewHolder) holder);

            final TopIcDetail model = (TopIcDetail) items.get(position);

            // This listener keeps the position captured at bind time, while the comment and like
            // listeners below read the adapter position at click time.
            topicHolder.itemView.setOnClickListener(view -> {
                onItemClick(model, position, view);
            });
            topicHolder.contentText.setOnItemClickListener(()->{
                openTopic(model);
            });


            //头像，昵称，时间地址
            ImageLoader.loadPlaceholder(activity, model.getUserPhoto(), topicHolder.avatar, R.mipmap.new_circle_head);
            topicHolder.nicknameText.setText(model.getUserName());
            // Time text comes from TimeFormatter on the create time; a non-empty address is
            // appended after "·", giving "<time>·<address>".
            topicHolder.timeLocationText.setText(TextUtils.isEmpty(model.getAddress()) ? new TimeFormatter(model.getCreateTime()).format() : new TimeFormatter(model.getCreateTime()).format() + "·" + model.getAddress());

            //内容
            topicHolder.contentText.setOriginalText(model.getContent());

            //标签
            topicHolder.circleNameText.setText(model.getCircleName());
            // For this app name the circle chip gets its own background and the label icon and
            // text get the #296DCE color.
            if (CircleModule.getInstance().getAppName().equals("huludao")) {
                topicHolder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(topicHolder.labelIcon, ColorStateList.valueOf(Color.parseColor("#296DCE")));
                topicHolder.circleNameText.setTextColor(Color.parseColor("#296DCE"));
            }

            //阅读数，分享数，赞数，评论数
            int readNum = model.getClick() + model.getVirtualClick();
            // Read text is click plus virtualClick with the "阅读" suffix, the same format the
            // "updateNumber" payload uses.
            topicHolder.readCountText.setText(readNum + "阅读");
            topicHolder.shareCountText.setText(model.getShareCount() + "");
            int zanNum = model.getLikes() + model.getVirtualLikes();
            topicHolder.zanCountText.setText(zanNum + "");
            topicHolder.commentCountText.setText(model.getComment() + "");

            //评论，点赞，板块，分享
            topicHolder.commentLayout.setOnClickListener(view -> {
                // The position is read at click time; NO_POSITION means the holder is no longer
                // bound to an item, and the tap is dropped.
                int current = topicHolder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) onMoreClick(model, current, view);
            });
            // Same tint rule as the "updateZanNumber" payload path, so full and partial binds
            // agree.
            if (model.getLiked() == 0)
                ImageViewCompat.setImageTintList(topicHolder.zanIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
            if (model.getLiked() == 1)
                ImageViewCompat.setImageTintList(topicHolder.zanIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(activity, com.selveno.bdviews.R.attr.themeColor)));

            // onZanClick receives the current position, which the request callback later uses for
            // its partial rebind.
            topicHolder.zanLayout.setOnClickListener(view -> {
                int current = topicHolder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) onZanClick(model, current, view);
            });
            topicHolder.circleLayout.setOnClickListener(view -> {
                onCircleClick(model, view);
            });
            topicHolder.shareLayout.setOnClickListener((view) -> {
                onShareClick(model, view);
            });

            //更多功能
            topicHolder.moreButton.setOnClickListener(view -> {
                onReportClick(model, view);
            });

            //分享文章（热点文章）
            if (TextUtils.isEmpty(model.getArticleId()))
                topicHolder.articleShareLayout.setVisibility(View.GONE);
            else {
                topicHolder.articleShareLayout.setVisibility(View.VISIBLE);
                // Loads the article cover into shareCover, passing the loading drawable and the
                // theme's logo bitmap to ImageLoader.
                ImageLoader.loadBitmapPlaceholder(activity, model.getArticleCovers(), topicHolder.shareCover, com.selveno.bdviews.R.mipmap.pic_loading, ThemeConfig.getInstance().getLogoBitmap());
                topicHolder.shareTitleText.setText(model.getArticleTitle());
            }
            // The listener is attached even when the article block is hidden, so it only fires
            // when an article id is present.
            topicHolder.articleShareLayout.setOnClickListener(view -> this.openArticle(model, view));

            //视频，图片
            if (model.getType() == 0) {
                //文字
                topicHolder.picturesList.setVisibility(View.GONE);
            }
            if (model.getType() == 1) {
                //图片
                // Image urls are comma-separated. An empty list matches none of the size branches
                // below, so the pictures list is hidden.
                List<String> images = splitImages(model.getImg());
                topicHolder.picturesList.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
                // Example: "a.jpg,b.jpg,c.jpg" gives three urls, which take the two-column branch
                // with spacing 6 and TopicThreePicAdapter.
                if (images.size() == 1) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 1);
                    topicHolder.picturesList.setLayoutManager(manager);
                    // Holders are recycled, so any earlier decoration is replaced with the spacing
                    // for this binding.
                    setSpacing(topicHolder.picturesList, 0);

                    topicHolder.picturesList.setAdapter(new TopicOnePicAdapter(activity, images));
                }
                if (images.size() == 2) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    topicHolder.picturesList.setLayoutManager(manager);
                    setSpacing(topicHolder.picturesList, 6);

                    topicHolder.picturesList.setAdapter(new TopicTwoPicAdapter(activity, images));
                }
                if (images.size() == 3) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    topicHolder.picturesList.setLayoutManager(manager);
                    setSpacing(topicHolder.picturesList, 6);

                    topicHolder.picturesList.setAdapter(new TopicThreePicAdapter(activity, images));
                }
                if (images.size() == 4) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    topicHolder.picturesList.setLayoutManager(manager);
                    setSpacing(topicHolder.picturesList, 6);

                    topicHolder.picturesList.setAdapter(new TopicFourPicAdapter(activity, images));
                }
                // Five or more images use three columns and one adapter, whatever the count.
                if (images.size() > 4) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 3);
                    topicHolder.picturesList.setLayoutManager(manager);
                    setSpacing(topicHolder.picturesList, 6);

                    topicHolder.picturesList.setAdapter(new TopicManyPicAdapter(activity, images));
                }
            }
            if (model.getType() == 2) {
                //视频
                topicHolder.picturesList.setVisibility(model.getVideoOrientation() == 0 || model.getVideoOrientation() == 1 ? View.VISIBLE : View.GONE);
                // Orientation 0 uses a single column with the horizontal video adapter, and 1 uses
                // two columns with the vertical one. Any other value hides the list.
                if (model.getVideoOrientation() == 0) {
                    // The video adapters take lists, so the single video and its cover are wrapped
                    // in a one-element list.
                    List videoObjects = new ArrayList();
                    videoObjects.add(new VideoObject(model.getVideo(), model.getVideoCover()));
                    GridLayoutManager manager = new GridLayoutManager(activity, 1);
                    topicHolder.picturesList.setLayoutManager(manager);
                    setSpacing(topicHolder.picturesList, 0);
                    topicHolder.picturesList.setAdapter(new TopicHorVideoAdapter(activity, videoObjects));
                }
                if (model.getVideoOrientation() == 1) {
                    List videoObjects = new ArrayList();
                    videoObjects.add(new VideoObject(model.getVideo(), model.getVideoCover()));
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    topicHolder.picturesList.setLayoutManager(manager);
                    setSpacing(topicHolder.picturesList, 0);
                    topicHolder.picturesList.setAdapter(new TopicVerVideoAdapter(activity, videoObjects));
                }
            }

        }
    }

    /**
     * Registers a count listener through TopicDetailActivity's static setter before starting it,
     * so counts sent back from that screen update this card via updateCounts.
     */
    private void onItemClick(TopIcDetail data, int position, View view) {
        TopicDetailActivity.setNumberChangeListener((click, virtualClick, comment) -> {
            updateCounts(data, position, click, virtualClick, comment);
        });
        activity.startActivity(new Intent(activity, TopicDetailActivity.class).putExtra("themeId", data.getId()));
    }

    /**
     * Writes the new counts into the model and requests an "updateNumber" partial bind, e.g. click
     * 5, virtualClick 10, comment 3 shows "15阅读" and "3".
     */
    private void updateCounts(TopIcDetail data, int position, int click, int virtualClick, int comment) {
        data.setClick(click);
        data.setVirtualClick(virtualClick);
        data.setComment(comment);
        notifyItemChanged(position, "updateNumber");
    }

    /**
     * Opens the shared article through ArticleOpener using the model's article id and divcol.
     */
    public final void openArticle(TopIcDetail model, View view) {
        ArticleOpener.open(model.getArticleId(), model.getArticleDivcol(), activity);
    }

    /**
     * The action dialog is a singleton, so its count listener is set for this card before showing
     * it, and any listener set earlier is passed the same way through updateCounts.
     */
    private void onMoreClick(TopIcDetail data, int position, View view) {
        TopicActionDialog.getInstance().setNumberChangeListener((click, virtualClick, comment) -> {
            updateCounts(data, position, click, virtualClick, comment);
        });
        // Passes the item at the position read at click time, which is the same object as data.
        TopicActionDialog.getInstance().show(activity, (TopIcDetail) items.get(position));
    }

    /**
     * addLike and cancelLike set requesting before returning, so the second check fails in the
     * same tap; liked itself only changes when the response arrives.
     */
    private void onZanClick(TopIcDetail data, int position, View view) {
        if (data.getLiked() == 0 && !requesting) {
            addLike(data, position);

        }
        if (data.getLiked() == 1 && !requesting)
            cancelLike(data, position);
    }

    /**
     * Only the circle id is filled into the CircleDetailData passed under the "data" extra.
     */
    private void onCircleClick(TopIcDetail data, View view) {
        CircleDetailData data_circle = new CircleDetailData();
        data_circle.setCircleId(data.getCircleId());
        activity.startActivity(new Intent(activity, CircleDetailActivity2.class).putExtra("data", data_circle));
    }

    private void onReportClick(TopIcDetail data, View view) {

        // A new report dialog is built per tap with the fixed constructor arguments shown and
        // reports the topic by its id.
        new ReportDialog(activity, 5, "1663225440690").showReportDialog(data.getId(), null);
    }

    private void onShareClick(TopIcDetail data, View view) {
        // Sharing is handled by the listener set through setClickListener.
        if (clickListener != null) clickListener.onShare(data);
    }


    /**
     * Unlike request for this topic; on code 200 the model is marked not liked and its real like
     * count drops by one.
     */
    private void cancelLike(TopIcDetail topIcDetail, int position) {
        requesting = true;
        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).unlike(topIcDetail.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(activity) {
            // Helper inside the observer, called from onSuccess with the cast result.
            public void handleResult(Result result) {
                if (result.getCode() == 200) {

                    topIcDetail.setLiked(0);
                    // Only real likes change, so with likes 10 and virtualLikes 5 the card goes
                    // from "15" to "14".
                    topIcDetail.setLikes(topIcDetail.getLikes() - 1);
                    // Uses the position read at click time to rebind only the like count and icon.
                    notifyItemChanged(position, "updateZanNumber");
                } else ToastUtil.show(result.getMsg());
            }

            @Override
            public void onSuccess(Object o) {
                // The observer receives a plain Object, which is cast to Result before its code is
                // checked.
                Result result = (Result) o;
                handleResult(result);
            }

            @Override
            public void onFinish() {
                // Clearing the flag here lets the next like tap on any card through.
                requesting = false;
            }
        });
    }

    private void addLike(TopIcDetail topIcDetail, int position) {
        requesting = true;
        // The request runs on the io scheduler and its result is handled on the main thread. Only
        // code 200 changes local state, and other codes just show the server message. requesting
        // is cleared in onFinish.
        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).like(topIcDetail.getId()).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(activity) {
            public void handleResult(Result result) {
                if (result.getCode() == 200) {

                    // With likes 10 and virtualLikes 5 the card goes from "15" to "16" and takes
                    // the theme tint.
                    topIcDetail.setLiked(1);
                    topIcDetail.setLikes(topIcDetail.getLikes() + 1);
                    notifyItemChanged(position, "updateZanNumber");
                } else ToastUtil.show(result.getMsg());
            }

            // Same cast-and-delegate step as in cancelLike.
            @Override
            public void onSuccess(Object o) {
                Result result = (Result) o;
                handleResult(result);
            }

            @Override
            public void onFinish() {
                // Mirrors cancelLike so the flag is released after the like request as well.
                requesting = false;
            }
        });
    }

    private List splitImages(String mImages) {
        // Null or empty input gives the shared empty list, which the bind treats as no pictures.
        if (mImages == null || mImages.isEmpty()) return Collections.EMPTY_LIST;
        // String.split drops trailing empty parts, so "a,b," gives two urls, but a leading comma
        // gives an empty first url.
        String[] imgs = mImages.split(",");
        // Arrays.asList returns a fixed-size list backed by the split array.
        return Arrays.asList(imgs);
    }

    /**
     * Removes decorations from index 0 until none remain, then adds one SpaceItemDecoration;
     * without the removal each rebind would stack another spacing decoration on the recycled list.
     */
    private void setSpacing(RecyclerView list, int space) {
        while (list.getItemDecorationCount() > 0) list.removeItemDecorationAt(0);
        list.addItemDecoration(new SpaceItemDecoration(space));
    }


    /**
     * Replaces any earlier listener; passing null turns share taps into no-ops.
     */
    public void setClickListener(NewTopIcListAdapter.ShareClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holds a title view and a list looked up by id when the holder is created.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public ElementCommonTitle titleView;
        public RecyclerView hotList;

        public TitleViewHolder(View contentView) {
            super(contentView);

            titleView = contentView.findViewById(R.id.ect_title);
            hotList = contentView.findViewById(R.id.rv_hot);
        }
    }

    /**
     * Looks up every card view once when the holder is created, so binds only set values and
     * listeners.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        //头
        public CircleImageView avatar;
        public BaseImageView moreButton;
        public TextView nicknameText, timeLocationText;
        //内容
        public ExpandableTextView contentText;
        //视频图片
        public RecyclerView picturesList;
        //话题，阅读量，分享量，赞，评论
        public TextView circleNameText, readCountText, shareCountText, zanCountText, commentCountText;
        public LinearLayout commentLayout, zanLayout, circleLayout, shareLayout, articleShareLayout;
        public BaseImageView zanIcon, labelIcon;
        //热点文章
        public CornerImageView shareCover;
        public TextView shareTitleText;

        public TopicViewHolder(View contentView) {
            super(contentView);

            avatar = contentView.findViewById(R.id.civ_header);
            moreButton = contentView.findViewById(R.id.iv_more);
            nicknameText = contentView.findViewById(R.id.tv_nickname);
            timeLocationText = contentView.findViewById(R.id.tv_time_location);
            contentText = contentView.findViewById(R.id.tv_content);
            picturesList = contentView.findViewById(R.id.rv);
            circleNameText = contentView.findViewById(R.id.tv_circle_name);
            readCountText = contentView.findViewById(R.id.tv_read);
            shareCountText = contentView.findViewById(R.id.tv_share);
            zanCountText = contentView.findViewById(R.id.tv_zan);
            commentCountText = contentView.findViewById(R.id.tv_comment);
            commentLayout = contentView.findViewById(R.id.ll_comment);
            zanLayout = contentView.findViewById(R.id.ll_zan);
            circleLayout = contentView.findViewById(R.id.ll_circle);
            shareLayout = contentView.findViewById(R.id.ll_share);
            zanIcon = contentView.findViewById(R.id.biv_zan);
            labelIcon = contentView.findViewById(R.id.biv_lable);
            articleShareLayout = contentView.findViewById(R.id.ll_article_share);
            shareCover = contentView.findViewById(R.id.civ_share_cover);
            shareTitleText = contentView.findViewById(R.id.tv_share_title);
        }
    }

    /**
     * Callback the hosting screen supplies to handle sharing a topic card.
     */
    public interface ShareClickListener {
        void onShare(TopIcDetail topIc);
    }
}
