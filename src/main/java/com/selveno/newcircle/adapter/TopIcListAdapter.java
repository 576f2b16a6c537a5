/*
 * Feeds a RecyclerView of topic posts, where each TopIcDetail becomes either a full topic card or,
 * when it carries a non-empty hot-recommend list, a horizontal strip of recommendations.
 * getItemViewType returns a layout resource id, and onCreateViewHolder uses that id both as the
 * type key and as the layout to inflate. A full bind wires taps to the detail, circle, article,
 * report and comment screens, and picks a nested media adapter from the content type and image
 * count. Like and unlike requests, and counts sent back from the detail screen, change the shared
 * TopIcDetail in place and then ask for a partial rebind with a string payload, which the payload
 * overload of onBindViewHolder handles.
 */
package com.selveno.newcircle.adapter;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.CircleDetailActivity2;
import com.selveno.newcircle.activity.CircleListActivity;
import com.selveno.newcircle.activity.TopicDetailActivity;
import com.selveno.newcircle.dialog.TopicActionDialog;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.entity.VideoObject;
import com.selveno.newcircle.view.ExpandableTextView;

import listener.NumberChangeListener;

import background.IoSchedulers;

import mainthread.MainSchedulers;

import app.circle3.CircleApi;

import app.circle.CircleModule;

import app.toast.ToastUtil;

import theme.ThemeUtils;

import time.TimeFormatter;

import app.screen.ThemeConfig;

import com.selveno.bdarticles.ArticleOpener;

import network.ApiClient;
import network.ApiObserver;

import app.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TopIcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Kept as passed, not copied, and every position in this class indexes straight into it, so
     * the caller must send matching notify calls when it changes the list.
     */
    public List<TopIcDetail> items;//话题数据
    public BaseFragment fragment;
    /**
     * One flag for the whole adapter: while any like or unlike request is in flight, taps on the
     * like button of every row are ignored.
     */
    public boolean loading = false;
    /**
     * Stays null until setClickListener is called; until then share taps do nothing.
     */
    public OnTopicClickListener clickListener;

    public TopIcListAdapter(Context context, BaseFragment fragment, List<TopIcDetail> items) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        //判断是否有话题推荐数据
        if (items.get(position).getHotRecommendList() == null || items.get(position).getHotRecommendList().isEmpty()) {
            return R.layout.item_topic;
        } else {
            return R.layout.item_recommend;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind. Otherwise only counters are refreshed, so the
        // images and listeners already on the row stay as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Recommend-strip holders ignore payloads, so a partial update leaves them unchanged.
            if (holder instanceof TopicViewHolder) {
                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                // Only the first payload is read, and it is matched by its string form against the
                // two keys that like, unlike and updateNumbers send.
                String s = payloads.get(0).toString();
                if (s.equals("updateZanNumber")) {
                    // Shown likes add the real and virtual counts. For example, likes 10 and
                    // virtualLikes 5 display "15". This must stay in step with the same sum in the
                    // full bind.
                    int zanNumber = items.get(position).getLikes() + items.get(position).getVirtualLikes();
                    topicViewHolder.zanCountText.setText(zanNumber + "");
                    // A liked value of 1 tints the icon with the theme color. Any other value gets
                    // the fixed un-liked color.
                    if (items.get(position).getLiked() == 1) {
                        ImageViewCompat.setImageTintList(topicViewHolder.zanIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(context, com.selveno.bdviews.R.attr.themeColor)));
                    } else {
                        ImageViewCompat.setImageTintList(topicViewHolder.zanIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
                    }
                }
                if (s.equals("updateNumber")) {
                    // Reads click plus virtualClick, as written by updateNumbers. For example, 40
                    // and 10 display "50阅读".
                    int readCount = items.get(position).getClick() + items.get(position).getVirtualClick();
                    topicViewHolder.readCountText.setText(readCount + "阅读");
                    topicViewHolder.commentCountText.setText(items.get(position).getComment() + "");
                }
            }
        }
    }

    /**
     * @param viewType  item的类型
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Because the view type is a layout id, it can be inflated directly. Every type other than
        // item_topic gets a HotRecommendViewHolder.
        if (viewType == R.layout.item_topic) {
            return new TopicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
        } else {
            return new HotRecommendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
        }
    }

    /**
     * 绑定布局和数据并处理事件
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            //搜集绑定控件所需要的数据
            TopIcDetail topIcDetail = items.get(position);//话题实体类
            //列表项点击事件
            topicViewHolder.itemView.setOnClickListener(v -> openTopicDetailWithListener(topIcDetail, position, v));
            //话题内容
            topicViewHolder.contentText.setOnItemClickListener(() -> {
                // Tapping the text opens the detail screen without registering a number listener,
                // so counts changed there are not pushed back to this row.
                openTopicDetail(topIcDetail);
            });
            //头像
            ImageLoader.loadPlaceholder(context, topIcDetail.getUserPhoto(), topicViewHolder.avatar, R.mipmap.new_circle_head);
            //用户名
            topicViewHolder.nicknameText.setText(topIcDetail.getUserName());
            //时间和位置
            topicViewHolder.timeLocationText.setText(TextUtils.isEmpty(topIcDetail.getAddress()) ?
                    new TimeFormatter(topIcDetail.getCreateTime()).format() : new TimeFormatter(topIcDetail.getCreateTime()).format() + "·" + topIcDetail.getAddress());
            //内容
            topicViewHolder.contentText.setOriginalText(topIcDetail.getContent());
            //圈子名称
            topicViewHolder.circleNameText.setText(topIcDetail.getCircleName());
            // Applies only when the module's app name equals this exact string. In that case the
            // circle chip gets its own background, icon tint and text color; other apps keep the
            // layout's styling.
            if (CircleModule.getInstance().getAppName().equals("huludao")) {
                topicViewHolder.circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
                ImageViewCompat.setImageTintList(topicViewHolder.labelIcon, ColorStateList.valueOf(Color.parseColor("#296DCE")));
                topicViewHolder.circleNameText.setTextColor(Color.parseColor("#296DCE"));
            }
            //阅读量
            int readCount = topIcDetail.getClick() + topIcDetail.getVirtualClick();
            // Same sum as the payload path, so the full bind and a partial update show identical
            // text.
            topicViewHolder.readCountText.setText(readCount + "阅读");
            //分享数量
            topicViewHolder.shareCountText.setText(topIcDetail.getShareCount() + "");
            //点赞数量
            int zanNumber = topIcDetail.getLikes() + topIcDetail.getVirtualLikes();
            topicViewHolder.zanCountText.setText(zanNumber + "");
            //评论数量
            topicViewHolder.commentCountText.setText(topIcDetail.getComment() + "");
            //评论点击
            topicViewHolder.commentLayout.setOnClickListener(v -> showActionDialog(topIcDetail, position, v));
            //点赞图标
            if (topIcDetail.getLiked() == 0) {
                ImageViewCompat.setImageTintList(topicViewHolder.zanIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
            }
            if (topIcDetail.getLiked() == 1) {
                ImageViewCompat.setImageTintList(topicViewHolder.zanIcon, ColorStateList.valueOf(ThemeUtils.getThemeColor(context, com.selveno.bdviews.R.attr.themeColor)));
            }
            //点赞点击
            topicViewHolder.zanLayout.setOnClickListener(v -> onZanClick(topIcDetail, position, v));
            //跳转圈子
            topicViewHolder.circleLayout.setOnClickListener(v -> onCircleClick(position, v));
            //分享点击
            topicViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onTopicClick(topIcDetail);
                    }
                }
            });
            //更多按钮
            topicViewHolder.moreButton.setOnClickListener(v -> reportView(topIcDetail, v));
            //分享文章
            if (TextUtils.isEmpty(topIcDetail.getArticleId())) {
                topicViewHolder.articleShareLayout.setVisibility(View.GONE);
            } else {
                topicViewHolder.articleShareLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadBitmapPlaceholder(context, topIcDetail.getArticleCovers(), topicViewHolder.articleCoverImage, com.selveno.bdviews.R.mipmap.pic_loading, ThemeConfig.getInstance().getLogoBitmap());

                topicViewHolder.articleTitleText.setText(topIcDetail.getArticleTitle());
            }
            // Set even when the block is hidden; a GONE view receives no taps.
            topicViewHolder.articleShareLayout.setOnClickListener(v -> onArticleShareClick(topIcDetail, v));
            // Type values other than 0, 1 and 2 leave picRecycler exactly as the previous bind
            // left it.
            int type = topIcDetail.getType();
            //0文字,1图片,2视频
            if (type == 0) {
                topicViewHolder.picRecycler.setVisibility(View.GONE);
            }
            if (type == 1) {
                // Column count follows the image count. One image gets one column, two to four get
                // two, five or more get three. Each count has its own adapter. An empty list
                // matches none of the branches and hides picRecycler.
                List<String> images = splitImages(topIcDetail.getImg());
                topicViewHolder.picRecycler.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
                if (images.size() == 1) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    // Decorations stack if added twice, so any existing one is removed before this
                    // branch's spacing is added.
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(0));
                    topicViewHolder.picRecycler.setAdapter(new TopicOnePicAdapter(context, images));
                }
                if (images.size() == 2) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(6));
                    topicViewHolder.picRecycler.setAdapter(new TopicTwoPicAdapter(context, images));
                }
                if (images.size() == 3) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(6));
                    topicViewHolder.picRecycler.setAdapter(new TopicThreePicAdapter(context, images));
                }
                if (images.size() == 4) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(6));
                    topicViewHolder.picRecycler.setAdapter(new TopicFourPicAdapter(context, images));
                }
                // For example, nine images fill three rows of three.
                if (images.size() > 4) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(6));
                    topicViewHolder.picRecycler.setAdapter(new TopicManyPicAdapter(context, images));
                }
            }
            if (type == 2) {
                // Only orientations 0 and 1 show the recycler; any other value hides it and
                // attaches no adapter.
                topicViewHolder.picRecycler.setVisibility(topIcDetail.getVideoOrientation() == 0 || topIcDetail.getVideoOrientation() == 1 ? View.VISIBLE : View.GONE);
                //横版视频
                if (topIcDetail.getVideoOrientation() == 0) {
                    // A single video is still wrapped in a one-item list so that it can go through
                    // a RecyclerView adapter; with one column it spans the full width.
                    List<VideoObject> videoObjects = new ArrayList<>();
                    videoObjects.add(new VideoObject(topIcDetail.getVideo(), topIcDetail.getVideoCover()));
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(0));
                    topicViewHolder.picRecycler.setAdapter(new TopicHorVideoAdapter(context, videoObjects));
                }
                //竖版视频
                if (topIcDetail.getVideoOrientation() == 1) {
                    List<VideoObject> videoObjects = new ArrayList<>();
                    videoObjects.add(new VideoObject(topIcDetail.getVideo(), topIcDetail.getVideoCover()));
                    // Two columns with one item means the vertical video takes one span, which is
                    // half of the row's width.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    topicViewHolder.picRecycler.setLayoutManager(gridLayoutManager);
                    while (topicViewHolder.picRecycler.getItemDecorationCount() > 0)
                        topicViewHolder.picRecycler.removeItemDecorationAt(0);
                    topicViewHolder.picRecycler.addItemDecoration(new SpaceItemDecoration(0));
                    topicViewHolder.picRecycler.setAdapter(new TopicVerVideoAdapter(context, videoObjects));
                }
            }
        }
        if (holder instanceof HotRecommendViewHolder) {
            HotRecommendViewHolder hotRecommendViewHolder = (HotRecommendViewHolder) holder;
            // A new layout manager and a new adapter are set on every bind. The decoration check
            // keeps the spacing from being added again when the holder is recycled.
            hotRecommendViewHolder.hotRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (hotRecommendViewHolder.hotRecycler.getItemDecorationCount() == 0) {
                hotRecommendViewHolder.hotRecycler.addItemDecoration(new HoriSpaceItemDecoration(12));
            }
            HotRecommendAdapter hotRecommendAdapter = new HotRecommendAdapter(context, items.get(position).getHotRecommendList());
            hotRecommendViewHolder.hotRecycler.setAdapter(hotRecommendAdapter);
            //话题推荐里面的更多
            hotRecommendViewHolder.title.setMoreClick(v -> onMoreClick(v));
            }
    }

    /**
     * 前往圈子
     */
    public final void onCircleClick(int position, View v) {
        // Reads the circle id from items at tap time and sends a CircleDetailData holding only
        // that id under the "data" extra.
        CircleDetailData circleDetailData = new CircleDetailData();
        circleDetailData.setCircleId(items.get(position).getCircleId());
        context.startActivity(new Intent(context, CircleDetailActivity2.class)
                .putExtra("data", circleDetailData));
    }

    /**
     * 打开圈子列表
     */
    public final void onMoreClick(View v) {
        CircleListActivity.launch(context);
    }

    /**
     * 分享文章
     */
    private void onArticleShareClick(TopIcDetail topIcDetail, View view) {
        // Hands the article id and getArticleDivcol value to ArticleOpener, which does the
        // navigation.
        ArticleOpener.open(topIcDetail.getArticleId(), topIcDetail.getArticleDivcol(), context);
    }

    /**
     * 拆分图片
     */
    private List<String> splitImages(String img) {
        // Null or empty input gives an immutable empty list. This is the case that hides
        // picRecycler in the image branch.
        if (img == null || img.isEmpty()) {
            return Collections.emptyList();
        }
        // String.split drops trailing empty strings but keeps inner ones. For example, "a,b,"
        // gives ["a","b"] and "a,,b" gives ["a","","b"]. The result is a fixed-size list backed by
        // the array.
        return Arrays.asList(img.split(","));
    }

    /**
     * Looks up every child view once in the constructor, so binds only set data and listeners.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public BaseImageView moreButton;
        public TextView nicknameText;
        public TextView timeLocationText;
        public ExpandableTextView contentText;
        public RecyclerView picRecycler;
        public TextView circleNameText;
        public TextView readCountText;
        public TextView shareCountText;
        public TextView zanCountText;
        public TextView commentCountText;
        public LinearLayout commentLayout;
        public LinearLayout zanLayout;
        public BaseImageView zanIcon;
        public LinearLayout circleLayout;
        public BaseImageView labelIcon;
        public LinearLayout shareLayout;
        public LinearLayout articleShareLayout;
        public CornerImageView articleCoverImage;
        public TextView articleTitleText;

        public TopicViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_header);
            moreButton = itemView.findViewById(R.id.iv_more);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            timeLocationText = itemView.findViewById(R.id.tv_time_location);
            contentText = itemView.findViewById(R.id.tv_content);
            picRecycler = itemView.findViewById(R.id.rv);
            circleNameText = itemView.findViewById(R.id.tv_circle_name);
            readCountText = itemView.findViewById(R.id.tv_read);
            shareCountText = itemView.findViewById(R.id.tv_share);
            zanCountText = itemView.findViewById(R.id.tv_zan);
            commentCountText = itemView.findViewById(R.id.tv_comment);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            zanLayout = itemView.findViewById(R.id.ll_zan);
            zanIcon = itemView.findViewById(R.id.biv_zan);
            circleLayout = itemView.findViewById(R.id.ll_circle);
            labelIcon = itemView.findViewById(R.id.biv_lable);
            shareLayout = itemView.findViewById(R.id.ll_share);
            articleShareLayout = itemView.findViewById(R.id.ll_article_share);
            articleCoverImage = itemView.findViewById(R.id.civ_share_cover);
            articleTitleText = itemView.findViewById(R.id.tv_share_title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 跳转到话题详情
     * @param topIcDetail
     */
    private void openTopicDetail(TopIcDetail topIcDetail) {
        // Sends only the topic id, under "themeId".
        context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("themeId", topIcDetail.getId()));
    }

    /**
     * 跳转话题详情
     * @param topIcDetail
     * @param position
     */
    private void openTopicDetailWithListener(TopIcDetail topIcDetail, int position, View v) {
        // Sets a listener on the TopicDetailActivity class before the screen starts. Each tap
        // replaces it, so only the topic opened last receives count updates.
        TopicDetailActivity.setNumberChangeListener((coll, click, comment) -> updateNumbers(topIcDetail, position, coll, click, comment));
        context.startActivity(new Intent(context, TopicDetailActivity.class)
                .putExtra("themeId", topIcDetail.getId()));
    }

    /**
     * The listener's first value is stored as click and its second as virtualClick. For example,
     * (40, 10, 3) becomes "50阅读" with three comments on a partial rebind.
     */
    private void updateNumbers(TopIcDetail topIcDetail, int position, int coll, int click, int comment) {
        topIcDetail.setClick(coll);
        topIcDetail.setVirtualClick(click);
        topIcDetail.setComment(comment);
        notifyItemChanged(position, "updateNumber");
    }

    //显示评论
    private void showActionDialog(TopIcDetail topIcDetail, int position, View v) {
        // TopicActionDialog is a shared instance, so its listener is replaced before each show. Needs
        // the fragment to be attached to an activity.
        TopicActionDialog.getInstance().setNumberChangeListener(new NumberChangeListener(this, topIcDetail, position));
        // fragment.getActivity() is the host the dialog is shown on, which is why the fragment is
        // passed to the constructor.
        TopicActionDialog.getInstance().show(fragment.getActivity(), topIcDetail);
    }

    //点赞操作方法
    private void onZanClick(TopIcDetail topIcDetail, int position, View v) {
        // Both checks read loading. Because like() sets it before returning, the second check
        // fails in the same tap, so one tap sends at most one request.
        if (topIcDetail.getLiked() == 0 && !loading) {
            like(items.get(position), position);
        }
        if (topIcDetail.getLiked() == 1 && !loading) {
            unlike(items.get(position), position);
        }
    }

    //点赞接口
    private void like(TopIcDetail topIcDetail, int position) {
        // Set before the call and cleared only in onFinish.
        loading = true;
        // A CircleApi is created from the shared Retrofit on each call. The request runs on the IO
        // scheduler, and the callbacks run on the main thread so they can call notifyItemChanged.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).like(topIcDetail.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(@NonNull Object o) {
                        // The response is cast to Result, and its code is checked below.
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the flag here, not in onSuccess, lets taps work again after a
                        // failed request as well as a successful one.
                        loading = false;
                    }

                    public void handleResult(Result result) {
                        // On code 200 only the real likes count moves, and virtualLikes stays
                        // fixed. For example, 10 + 5 shown as "15" becomes "16". Any other code
                        // shows the server message and changes nothing.
                        if (result.getCode() == 200) {
                            topIcDetail.setLiked(1);
                            topIcDetail.setLikes(topIcDetail.getLikes() + 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    //取消点赞接口
    private void unlike(TopIcDetail topIcDetail, int position) {
        // Set before the call and cleared in onFinish, in the same way as in like().
        loading = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).unlike(topIcDetail.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(@NonNull Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    public void handleResult(Result r) {
                        // Mirrors like(): on code 200 it sets liked to 0 and lowers the real count
                        // by one, so "16" returns to "15". Any other code only shows a toast.
                        if (r.getCode() == 200) {
                            topIcDetail.setLiked(0);
                            topIcDetail.setLikes(topIcDetail.getLikes() - 1);
                            notifyItemChanged(position, "updateZanNumber");
                        } else {
                            ToastUtil.show(r.getMsg());
                        }
                    }
                });
    }

    /**
     * Holds the title, whose "more" action is wired in the bind, and the horizontal recycler for
     * recommendations.
     */
    public static class HotRecommendViewHolder extends RecyclerView.ViewHolder {
        public ElementCommonTitle title;
        public RecyclerView hotRecycler;

        public HotRecommendViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ect_title);
            hotRecycler = itemView.findViewById(R.id.rv_hot);
        }
    }


    /**
     * 点击话题监听
     */
    public interface OnTopicClickListener {
        void onTopicClick(TopIcDetail topIcDetail);
    }

    /**
     * Can be set or replaced at any time, because listeners read the field when tapped, not when
     * bound.
     */
    public void setClickListener(OnTopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void reportView(TopIcDetail topIcDetail, View v){
        // The constructor's fixed arguments are passed as they stand. The report is opened for
        // this topic's id, with null as the second argument.
        ReportDialog reportDialog = new ReportDialog(context,5,"1663225440690");
        reportDialog.showReportDialog(topIcDetail.getId(),null);
    }
}
