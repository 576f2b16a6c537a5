/*
 * Shows one circle post with its paged comments, and handles liking, commenting, sharing,
 * reporting and opening a linked article. initData starts two independent requests: the post
 * detail, which bindTheme renders and keeps in theme, and the first comment page, which
 * loadComments puts into the comments list shared with the adapter. Later actions read state set
 * by these calls: theme for share, circle, like and comment actions; page, loadingMore and
 * footView for paging; liking to stop overlapping like requests. The static helpers forward to
 * instance methods or expose fields, so code holding an activity reference can reach them.
 */
package com.selveno.newcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.OneCommentListAdapter;
import com.selveno.newcircle.adapter.TopicFourPicAdapter;
import com.selveno.newcircle.adapter.TopicHorVideoAdapter;
import com.selveno.newcircle.adapter.TopicManyPicAdapter;
import com.selveno.newcircle.adapter.TopicOnePicAdapter;
import com.selveno.newcircle.adapter.TopicThreePicAdapter;
import com.selveno.newcircle.adapter.TopicTwoPicAdapter;
import com.selveno.newcircle.adapter.TopicVerVideoAdapter;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.entity.VideoObject;
import com.selveno.newcircle.view.ExpandableTextView;
import com.selveno.newcircle.view.RecyclerViewFootView;
import com.selveno.newcircle.view.ScaleRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.circle3.CircleApi;
import background.IoSchedulers;
import app.glide.ImageLoader;
import app.circle.CircleModule;
import com.selveno.bdarticles.ArticleOpener;
import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;
import app.screen.ThemeConfig;
import time.TimeFormatter;
import app.toast.ToastUtil;
import mainthread.MainSchedulers;

/**
 * @ClassName TopicDetailActivity
 * @Description 帖子详情页
 */
public class TopicDetailActivity extends BaseActivity {

    // ===== 接口 =====
    public interface NumberChangeListener {
        /**
         * Receives the raw click count, the virtual click count and the comment count each time a
         * detail is bound.
         */
        void onNumberChanged(int clickCount, int virtualClicks, int commentCount);
    }
    /**
     * Static, so one listener is shared by every instance of this activity and stays set until it
     * is replaced.
     */
    public static NumberChangeListener numberChangeListener;

    // ===== UI 组件 =====
    public BaseImageView backButton;
    public TextView writeCommentView;
    public RecyclerView commentList;
    public OneCommentListAdapter commentAdapter;
    /**
     * Raw list that is also handed to commentAdapter, so the adapter reads this same instance; it
     * must be changed in place and followed by a notify call, not reassigned.
     */
    public List comments = new ArrayList<>();

    /**
     * Footer whose end state stops scroll paging; loadComments sets it when a page comes back
     * short, and sendComment switches it back to loading.
     */
    public RecyclerViewFootView footView;
    public NestedScrollView nestedScrollView;

    /**
     * Number of the next comment page to request, starting at 1; loadComments advances it only
     * when a page returns at least one record.
     */
    public int page = 1;
    /**
     * Page size sent with each request, and also the threshold for the last page: a page with
     * fewer records than this shows the end footer.
     */
    public final int pageSize = 20;

    public CircleImageView avatarImage;
    public TextView nicknameText;
    public TextView timeLocationText;
    public ExpandableTextView contentText;
    /**
     * Hosts either the image grid or the video item; bindTheme picks its layout manager and
     * adapter from the post type.
     */
    public RecyclerView contentPicList;

    public TextView circleNameText;
    public TextView readCountText;
    public TextView shareCountText;
    public TextView zanText;
    /**
     * Shows the comment count from the detail; it is not updated when a comment is sent.
     */
    public TextView commentCountText;
    /**
     * Its tint shows the like state, and bindTheme, likeTheme and cancelLikeTheme set it.
     */
    public BaseImageView zanIcon;

    // ===== 分享浮窗（UI）=====
    public SharePopupWindow sharePopup;

    /**
     * Opens a report dialog keyed by the intent's theme id, so it works before the detail has
     * loaded.
     */
    public BaseImageView moreButton;
    public LinearLayout shareLayout;
    public LinearLayout circleLayout;
    public LinearLayout zanLayout;
    /**
     * Card for a linked article; hidden when the detail has no article id.
     */
    public LinearLayout articleShareLayout;

    public CornerImageView shareCoverImage;
    public TextView shareTitleText;

    // ===== 底部“写评论”弹窗 =====
    public OperationTextMsgDialog commentDialog;

    // ===== 状态标记 =====
    public boolean loadingMore = false;   // 上拉分页请求中
    /**
     * True from the start of a like or unlike request until its onFinish; the like click handler
     * skips both actions while it is set.
     */
    public boolean liking = false;        // 点赞/取消点赞请求中

    // ===== 无评论布局 =====
    public ScaleRelativeLayout noCommentLayout;
    /**
     * Shown in place of noCommentLayout when the comment list is not empty; loadComments toggles
     * the two views together.
     */
    public LinearLayout recyclerContainer;

    // ===== 当前主题详情（用于交互动作）=====
    public TopIcDetail theme;

    // ===== 举报 =====
    public ReportDialog reportHelper;

    // ============================= 公共静态入口 =============================

    public static void setNumberChangeListener(NumberChangeListener listener) {
        // Overwrites any earlier listener; passing null turns the callback off.
        numberChangeListener = listener;
    }

    // ============================= 生命周期 =============================

    @Override
    public void initParams() { }

    /**
     * Inflates the layout, finds the views and sets the click and scroll handlers; bindTheme sets
     * the like, media and article handlers later, since those need the loaded detail.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_topic_detail);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(v -> finish());

        writeCommentView = findViewById(R.id.tv_write_comment);
        // theme may still be null if the detail has not arrived; the dialog opens anyway, and
        // sendComment later returns without sending.
        writeCommentView.setOnClickListener(v -> TopicDetailActivity.openCommentDialogStatic(TopicDetailActivity.this, theme, "", 0));

        commentList = findViewById(R.id.rv_comment);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new OneCommentListAdapter(this, comments);
        commentList.setAdapter(commentAdapter);

        nestedScrollView = findViewById(R.id.nsv);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldX, oldY) -> {
            // 到底时分页
            View child = v.getChildAt(0);
            // Paging fires only when the scroll reaches the exact bottom of the single child. For
            // example, a child bottom of 2400 with a view height of 800 triggers at scrollY 1600.
            // loadingMore blocks a second request while one is in flight; footView.isEnd()
            // blocks paging past the last page.
            if (child.getBottom() == (v.getHeight() + scrollY) && !loadingMore) {
                // Checked after loadingMore, so once the end footer is shown no further page
                // request starts.
                if (footView.isEnd()) return;
                // Passes isInit false so the new page is appended, and page keeps the value the
                // last successful load left.
                TopicDetailActivity.loadCommentsStatic(TopicDetailActivity.this,
                        TopicDetailActivity.this.getIntent().getStringExtra("themeId"),
                        TopicDetailActivity.this,
                        false);
            }
        });

        footView = findViewById(R.id.foot_view);

        avatarImage = findViewById(R.id.civ_header);
        nicknameText = findViewById(R.id.tv_nickname);
        timeLocationText = findViewById(R.id.tv_time_location);
        contentText = findViewById(R.id.tv_content);
        contentPicList = findViewById(R.id.rv);

        circleNameText = findViewById(R.id.tv_circle_name);
        readCountText = findViewById(R.id.tv_read);
        shareCountText = findViewById(R.id.tv_share);
        zanLayout = findViewById(R.id.ll_zan);
        zanText = findViewById(R.id.tv_zan);
        commentCountText = findViewById(R.id.tv_comment);
        zanIcon = findViewById(R.id.biv_zan);

        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this::openReport);

        shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this::onShareClick);

        circleLayout = findViewById(R.id.ll_circle);
        BaseImageView lableIcon = findViewById(R.id.biv_lable);
        // When the app name equals this value, the circle chip gets its own background and one
        // shared tint for the label icon and circle name.
        if (CircleModule.getInstance().getAppName().equals("huludao")) {
            circleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
            ImageViewCompat.setImageTintList(lableIcon, ColorStateList.valueOf(Color.parseColor("#296DCE")));
            circleNameText.setTextColor(Color.parseColor("#296DCE"));
        }
        // onCircleClick does nothing until theme is set.
        circleLayout.setOnClickListener(v -> onCircleClick(v));

        articleShareLayout = findViewById(R.id.ll_article_share);
        shareCoverImage = findViewById(R.id.civ_share_cover);
        shareTitleText = findViewById(R.id.tv_share_title);

        noCommentLayout = findViewById(R.id.srl_no_comment);
        recyclerContainer = findViewById(R.id.ll_rv);
    }

    /**
     * Reloads both sources from the intent's themeId; page is reset before the first comment
     * request so it fetches page 1 and replaces the list.
     */
    @Override
    public void initData() {
        loadThemeDetail(getIntent().getStringExtra("themeId"));
        page = 1;
        TopicDetailActivity.loadCommentsStatic(TopicDetailActivity.this, TopicDetailActivity.this.getIntent().getStringExtra("themeId"), TopicDetailActivity.this, true);
    }

    // ============================= 拉取主题详情 =============================

    /**
     * @param themeId 主题id
     */
    private void loadThemeDetail(String themeId) {
        // Fetches on the IO scheduler and handles the result on the main thread, so bindTheme can
        // touch views directly.
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).getThemeDetail(themeId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() { }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // Any code other than 200 shows the server message and leaves the screen
                        // unbound, so theme stays null.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        TopIcDetail data = (TopIcDetail) result.getData();
                        TopicDetailActivity.bindThemeStatic(TopicDetailActivity.this, data);
                    }
                });
    }

    // ============================= 拉取评论列表（分页） =============================

    /**
     * @param themeId 主题id
     * @param context Activity/Application 上下文
     * @param isInit  是否首次加载（刷新=重置）
     */
    private void loadComments(String themeId, Context context, boolean isInit) {
        // Set before the request and cleared only in onFinish. While it is true, the scroll
        // listener will not start another page request.
        loadingMore = true;
        // The context passed in is used for the API client and observer; the results still go to
        // this activity's list and views.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .getCommentList(themeId, page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        loadingMore = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Assumes the data is a page object whose records form the new rows.
                        List list = ((PageItem) result.getData()).getRecords();
                        // An initial load replaces the list and an append keeps earlier rows; both
                        // branches notify a full data change.
                        if (isInit) {
                            comments.clear();
                            comments.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            comments.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                        }

                        // Example with 45 comments: pages of 20 and 20 move page to 2 and then 3,
                        // and the page of 5 moves it to 4 and shows the end footer. An empty page
                        // leaves page as it was.
                        if (!list.isEmpty()) {
                            page++;
                        }
                        // A short page, including an empty one, is treated as the last page.
                        if (list.size() < pageSize) {
                            footView.showEnd();
                        }

                        // Decided from the whole list, not the last page, so an empty append page
                        // after earlier rows keeps the list visible.
                        if (comments.size() == 0) {
                            noCommentLayout.setVisibility(View.VISIBLE);
                            recyclerContainer.setVisibility(View.GONE);
                        } else {
                            noCommentLayout.setVisibility(View.GONE);
                            recyclerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // ============================= 主题数据绑定与交互 =============================

    /**
     * @param t 主题详情
     */
    public final void bindTheme(TopIcDetail t) {
        // Saved first, since share, circle, comment and report actions read theme rather than the
        // argument.
        theme = t;

        // ====== 头像/昵称/时间/地点 ======
        ImageLoader.loadPlaceholder(this, t.getUserPhoto(), avatarImage, R.mipmap.new_circle_head);
        // The time text is the formatted create time alone, or the time and address joined by a
        // middle dot when an address is present.
        nicknameText.setText(t.getUserName());
        timeLocationText.setText(
                TextUtils.isEmpty(t.getAddress())
                        ? new TimeFormatter(t.getCreateTime()).format()
                        : (new TimeFormatter(t.getCreateTime()).format() + "·" + t.getAddress())
        );

        // ====== 文本/圈子 ======
        contentText.setOriginalText(t.getContent());
        circleNameText.setText(t.getCircleName());

        // ====== 阅读/分享/赞 ======
        int totalRead = t.getClick() + t.getVirtualClick();
        // Reads show real plus virtual clicks; for example 120 clicks and 30 virtual clicks
        // display as "150阅读".
        readCountText.setText(totalRead + "阅读");

        // Notified on every bind with the separate raw values, not the summed total shown here.
        if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(t.getClick(), t.getVirtualClick(), t.getComment());
        }

        shareCountText.setText(t.getShareCount() + "");
        // The displayed like count is real plus virtual likes; likeTheme and cancelLikeTheme
        // change only the real part and recompute this sum.
        int zan = t.getLikes() + t.getVirtualLikes();
        zanText.setText(zan + "");
        commentCountText.setText(t.getComment() + "");

        // 初始点赞态
        if (t.getLiked() == 0) {
            ImageViewCompat.setImageTintList(zanIcon, ColorStateList.valueOf(Color.parseColor("#A4AFC2")));
        } else if (t.getLiked() == 1) {
            ImageViewCompat.setImageTintList(zanIcon, ColorStateList.valueOf(Color.parseColor("#E13844")));
        }

        // 点赞/取消点赞
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // likeStatic sets liking before returning, so the check below sees it and an
                // unliked post is not also unliked in the same tap.
                if (t.getLiked() == 0 && !TopicDetailActivity.isLiking(TopicDetailActivity.this)) {
                    TopicDetailActivity.likeStatic(TopicDetailActivity.this, t);
                }
                if (t.getLiked() == 1 && !TopicDetailActivity.isLiking(TopicDetailActivity.this)) {
                    TopicDetailActivity.cancelLikeStatic(TopicDetailActivity.this, t);
                }
            }
        });

        // ====== 媒体区域 ======
        int type = t.getType();
        // Type 1 means images and type 2 means video; any other type sets no adapter on
        // contentPicList.
        if (type == 1) {
            // 图片
            List<String> images = splitImages(t.getImg());

            // Column count and spacing depend on the image count: 1 image uses one column and no
            // spacing, 2 to 4 use two columns, and more than 4 use three columns, all with spacing
            // 6.
            if (images.size() == 1) {
                GridLayoutManager gm = new GridLayoutManager(this, 1);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(0));
                contentPicList.setAdapter(new TopicOnePicAdapter(this, images));
            }
            if (images.size() == 2) {
                GridLayoutManager gm = new GridLayoutManager(this, 2);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(6));
                contentPicList.setAdapter(new TopicTwoPicAdapter(this, images));
            }
            if (images.size() == 3) {
                GridLayoutManager gm = new GridLayoutManager(this, 2);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(6));
                contentPicList.setAdapter(new TopicThreePicAdapter(this, images));
            }
            if (images.size() == 4) {
                GridLayoutManager gm = new GridLayoutManager(this, 2);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(6));
                contentPicList.setAdapter(new TopicFourPicAdapter(this, images));
            }
            if (images.size() > 4) {
                GridLayoutManager gm = new GridLayoutManager(this, 3);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(6));
                contentPicList.setAdapter(new TopicManyPicAdapter(this, images));
            }
        }

        // The video is wrapped in a one-item list; orientation 0 uses the one-column adapter and
        // orientation 1 the two-column one, and other values show nothing.
        if (type == 2) {
            // 视频
            if (t.getVideoOrientation() == 0) {
                List<VideoObject> videos = new ArrayList<>();
                videos.add(new VideoObject(t.getVideo(), t.getVideoCover()));
                GridLayoutManager gm = new GridLayoutManager(this, 1);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(0));
                contentPicList.setAdapter(new TopicHorVideoAdapter(this, videos));
            }
            if (t.getVideoOrientation() == 1) {
                List<VideoObject> videos = new ArrayList<>();
                videos.add(new VideoObject(t.getVideo(), t.getVideoCover()));
                GridLayoutManager gm = new GridLayoutManager(this, 2);
                contentPicList.setLayoutManager(gm);
                contentPicList.addItemDecoration(new SpaceItemDecoration(0));
                contentPicList.setAdapter(new TopicVerVideoAdapter(this, videos));
            }
        }

        // ====== 分享文章卡片 ======
        if (TextUtils.isEmpty(t.getArticleId())) {
            articleShareLayout.setVisibility(View.GONE);
        } else {
            articleShareLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadBitmapPlaceholder(this, t.getArticleCovers(), shareCoverImage, com.selveno.bdviews.R.mipmap.pic_loading, ThemeConfig.getInstance().getLogoBitmap());
            shareTitleText.setText(t.getArticleTitle());
        }
        articleShareLayout.setOnClickListener(v -> TopicDetailActivity.this.openArticle(t, v));
    }

    // ============================= 点赞 / 取消点赞 =============================

    /**
     * @param t 主题
     */
    public final void likeTheme(TopIcDetail t) {
        // Marked busy before the request and cleared in onFinish, so repeated taps on the like
        // area are ignored until the call finishes.
        liking = true;
        // On success the shared detail object is changed in place, so the like handler's next tap
        // sees liked as 1.
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class)
                .like(t.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                        // Runs through the static setter and clears the busy flag, which lets the
                        // like area respond again.
                        TopicDetailActivity.setLiking(TopicDetailActivity.this, false);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            t.setLiked(1);
                            t.setLikes(t.getLikes() + 1);

                            // Example: 4 real and 10 virtual likes become 5 and 10 after a
                            // successful like, so the text shows 15.
                            int zan = t.getLikes() + t.getVirtualLikes();
                            TopicDetailActivity.getZanText(TopicDetailActivity.this).setText(zan + "");
                            ImageViewCompat.setImageTintList(TopicDetailActivity.getZanIcon(TopicDetailActivity.this),
                                    ColorStateList.valueOf(Color.parseColor("#E13844")));

                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * @param t 主题
     */
    public final void cancelLikeTheme(TopIcDetail t) {
        // Same busy flag as likeTheme, so a like and an unlike request never overlap through the
        // click handler.
        liking = true;
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class)
                .unlike(t.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                        TopicDetailActivity.setLiking(TopicDetailActivity.this, false);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            t.setLiked(0);
                            // Only the real count goes down; the displayed value is again real
                            // plus virtual likes.
                            t.setLikes(t.getLikes() - 1);

                            int zan = t.getLikes() + t.getVirtualLikes();
                            TopicDetailActivity.getZanText(TopicDetailActivity.this).setText(zan + "");
                            ImageViewCompat.setImageTintList(TopicDetailActivity.getZanIcon(TopicDetailActivity.this),
                                    ColorStateList.valueOf(Color.parseColor("#A4AFC2")));

                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    // ============================= 评论弹窗 =============================

    private void dismissCommentDialog() {
        // Dismisses, cancels and drops the dialog, so after this commentDialog is always null.
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog.cancel();
            commentDialog = null;
        }
    }

    /**
     * Does nothing when no dialog exists; otherwise it opens the input with the given hint and top
     * padding.
     */
    private void showDialogWithText(String hint, int paddingTop) {
        OperationTextMsgDialog dialog = commentDialog;
        if (dialog != null) {
            dialog.showInput(hint, paddingTop);
        }
    }

    /**
     * @param t          主题
     * @param hint       输入框文案
     */
    public final void showCommentDialog(TopIcDetail t, String hint, int paddingTop) {
        // Because the old dialog is always released here, the null check below always builds a new
        // dialog, whose send listener captures the t given to this call.
        dismissCommentDialog();

        if (commentDialog == null) {
            commentDialog = new OperationTextMsgDialog(TopicDetailActivity.this, R.style.operation_text_msg_style);
            // This hint is set once per new dialog; showInput then receives the hint passed by
            // the caller.
            commentDialog.setHint("聊一聊想说的话...");
            commentDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String msg) { }

                @Override
                public void onTextSend(String msg) {
                    // Sends with the t captured when the dialog was built, which can be null if
                    // the detail had not loaded.
                    TopicDetailActivity.sendCommentStatic(TopicDetailActivity.this, t, TopicDetailActivity.this, msg);
                }
            });
        }
        TopicDetailActivity.this.showDialogWithText(hint, paddingTop);
    }

    // ============================= 发送评论 =============================

    /**
     * @param t       主题
     * @param context 上下文
     * @param msg     评论文本
     */
    public final void sendComment(TopIcDetail t, Activity context, String msg) {
        // Returns with no message when there is no detail, so text typed before the detail loads
        // is dropped.
        if (t == null) {
            return;
        }
        SendCommentParam param = new SendCommentParam();
        param.setThemeId(t.getId());
        param.setContent(msg);
        // Sent as a top-level comment; the reply user is the post author and the reply comment id
        // field takes the article id.
        param.setParentId("0");
        param.setReplyUserId(t.getUserId());
        param.setReplyUserName(t.getUserName());
        param.setReplyCommentId(t.getArticleId());

        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).sendComment(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() { }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // The server message is shown whether or not the send succeeded.
                        ToastUtil.show(result.getMsg());
                        if (result.getCode() != 200) {
                            return;
                        }
                        // After a successful send the list reloads from page 1 with isInit true,
                        // replacing the rows so the new comment appears; the footer returns to
                        // loading before the request.
                        page = 1;
                        footView.showLoading();
                        TopicDetailActivity.loadCommentsStatic(TopicDetailActivity.this,
                                TopicDetailActivity.this.getIntent().getStringExtra("themeId"),
                                context,
                                true);
                    }
                });
    }

    // ============================= 分享 =============================

    private void showSharePopup() {
        // Nothing opens before the detail is bound, which also keeps onShareItemClick from reading
        // a null theme.
        if (theme == null) {
            return;
        }

        // The popup and its item listener are created once and reused; the share data is refreshed
        // from theme on every show.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            sharePopup.setItemClickListener((item, openCache) -> onShareItemClick(item, openCache));
        }

        String logoUrl = theme.getShareImage();
        // Builds the share link from the configured host and the post id.
        String url = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/index/theme?id=" + theme.getId();
        sharePopup.setShareData(
                theme.getContent(),
                url,
                null,
                logoUrl
        );
        sharePopup.show(getWindow());
    }

    // ============================= UI 事件转发（点击回调） =============================

    public final void onShareClick(View v) {
        // Opens the share popup once theme has been set.
        showSharePopup();
    }

    /**
     * Opens the circle page with a data object that holds only the circle id; does nothing before
     * the detail loads.
     */
    public final void onCircleClick(View v) {
        if (theme != null) {
            CircleDetailData data = new CircleDetailData();
            data.setCircleId(theme.getCircleId());
            startActivity(new Intent(this, CircleDetailActivity2.class).putExtra("data", data));
        }
    }

    /**
     * The report dialog is created once and reused for later report picks; other item ids do
     * nothing here.
     */
    public final void onShareItemClick(int id, boolean isCache) {
        if (id == 9) { // 9 为举报项
            if (reportHelper == null) {
                reportHelper = new ReportDialog(this, 5, "1663225440690");
            }
            reportHelper.showReportDialog(theme.getId(), null);
        }
    }

    /**
     * Builds a new report dialog on each tap and uses the intent's theme id, not theme, so it
     * works before the detail arrives.
     */
    private void openReport(View v) {
        new ReportDialog(this, 5, "1663225440690")
                .showReportDialog(getIntent().getStringExtra("themeId"), null);
    }

    // ============================= 分享文章卡片跳转 =============================

    public final void openArticle(TopIcDetail t, View v) {
        // Opens the linked article by its id and the detail's article column value.
        ArticleOpener.open(t.getArticleId(), t.getArticleDivcol(), TopicDetailActivity.this);
    }

    // ============================= 工具 =============================

    /**
     * @param img 逗号分隔的字符串
     */
    public final List<String> splitImages(String img) {
        // Null and empty input both give an immutable empty list.
        if (img == null || img.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns a fixed-size list backed by the split array, so callers cannot add or remove
        // items; for example "a,b,c" gives three entries and selects the three-image adapter.
        // Trailing empty parts are dropped by split.
        return Arrays.asList(img.split(","));
    }

    /**
     * Forwards to bindTheme; used by the detail request callback.
     */
    public static void bindThemeStatic(TopicDetailActivity topicDetailActivity, TopIcDetail t) { topicDetailActivity.bindTheme(t); }

    /**
     * Forwards to cancelLikeTheme; callers should check isLiking first, as the like handler does.
     */
    public static void cancelLikeStatic(TopicDetailActivity topicDetailActivity, TopIcDetail t) { topicDetailActivity.cancelLikeTheme(t); }

    /**
     * Forwards to loadComments; isInit true replaces the list and false appends.
     */
    public static void loadCommentsStatic(TopicDetailActivity topicDetailActivity, String themeId, Context context, boolean isInit) { topicDetailActivity.loadComments(themeId, context, isInit); }

    /**
     * Forwards to showCommentDialog, which always builds a fresh dialog.
     */
    public static void openCommentDialogStatic(TopicDetailActivity topicDetailActivity, TopIcDetail t, String hint, int paddingTop) { topicDetailActivity.showCommentDialog(t, hint, paddingTop); }

    /**
     * Forwards to likeTheme, which marks the activity as liking before its request.
     */
    public static void likeStatic(TopicDetailActivity topicDetailActivity, TopIcDetail t) { topicDetailActivity.likeTheme(t); }

    /**
     * Forwards to sendComment; a successful send reloads the comments from page 1.
     */
    public static void sendCommentStatic(TopicDetailActivity topicDetailActivity, TopIcDetail t, Activity context, String msg) { topicDetailActivity.sendComment(t, context, msg); }
    /**
     * Returns the live list shared with the adapter, so changes made through it must be followed
     * by a notify on the adapter.
     */
    public static List getComments(TopicDetailActivity activity) {
        return activity.comments;
    }

    /**
     * The adapter that renders the list returned by getComments.
     */
    public static OneCommentListAdapter getCommentAdapter(TopicDetailActivity activity) {
        return activity.commentAdapter;
    }

    /**
     * Its visibility is the opposite of the no-comment layout's; loadComments sets both.
     */
    public static LinearLayout getRecyclerContainer(TopicDetailActivity activity) {
        return activity.recyclerContainer;
    }
    /**
     * Sets the next page to fetch; set it before calling loadCommentsStatic, as initData and
     * sendComment do.
     */
    public static void setPage(TopicDetailActivity activity, int page) {
        activity.page = page;
    }
    /**
     * Footer whose end state stops scroll paging.
     */
    public static RecyclerViewFootView getFootView(TopicDetailActivity activity) {
        return activity.footView;
    }
    /**
     * Shown only when the comment list is empty after a load.
     */
    public static ScaleRelativeLayout getNoCommentLayout(TopicDetailActivity activity) {
        return activity.noCommentLayout;
    }
    /**
     * True while a like or unlike request is running.
     */
    public static boolean isLiking(TopicDetailActivity activity) {
        return activity.liking;
    }
    /**
     * Setting this true without a request running would block scroll paging until it is cleared.
     */
    public static void setLoadingMore(TopicDetailActivity activity, boolean loadingMore) {
        activity.loadingMore = loadingMore;
    }
    /**
     * Its tint shows the like state.
     */
    public static BaseImageView getZanIcon(TopicDetailActivity activity) {
        return activity.zanIcon;
    }
    /**
     * Null until the detail request has succeeded.
     */
    public static TopIcDetail getTheme(TopicDetailActivity activity) {
        return activity.theme;
    }
    /**
     * Used by the like callbacks to clear the busy flag when their request finishes.
     */
    public static void setLiking(TopicDetailActivity activity, boolean liking) {
        activity.liking = liking;
    }
    /**
     * Shows the real plus virtual like count.
     */
    public static TextView getZanText(TopicDetailActivity activity) {
        return activity.zanText;
    }
    /**
     * Next page number that loadComments will request.
     */
    public static int getPage(TopicDetailActivity activity) {
        return activity.page;
    }
}
