/*
 * Shows one picture-and-text topic, identified by the "themeId" intent extra, with its author,
 * images, linked goods and activity, like and follow state, and a paged comment list. initView
 * must run before initData, because initData wires listeners onto the views that initView looks
 * up. initData then starts the topic request and the first comment page request side by side.
 * Every network call follows one pattern: the request runs on the IO scheduler, the result is
 * handled on the main thread, code 200 means success, and any other code is shown as a toast. The
 * loaded topic is kept in topicDetail, and most taps do nothing until it is set, while
 * currentPage, loading and commentList are shared by loadComments, onScrollChanged and
 * sendComment.
 */
package com.selveno.newcircle.activity.two;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextViewWithBold;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.GoodAndActivityListAdapter;
import com.selveno.newcircle.adapter.two.NewOneCommentListAdapter;
import com.selveno.newcircle.adapter.two.PictureVpAdapter;
import com.selveno.newcircle.bean.CircleActivity;
import com.selveno.newcircle.bean.DeleteWork;
import com.selveno.newcircle.bean.GoodAndActivity;
import com.selveno.newcircle.bean.Goods;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.dialog.two.DeleteWorkDialog;
import com.selveno.newcircle.dialog.two.TipDialog;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.view.RecyclerViewFootView;
import com.selveno.newcircle.view.ScaleRelativeLayout;
import com.selveno.newcircle.view.two.DotIndicator;

import java.util.ArrayList;
import java.util.List;

import app.circle3.CircleApi;
import app.circle.CircleModule;
import org.greenrobot.eventbus.EventBus;
import app.glide.ImageLoader;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;
import background.IoSchedulers;
import statusbar.StatusBarUtil;
import time.TimeFormatter;
import app.toast.ToastUtil;

public class PicAndTextDetailActivity extends CheckLoginActivity {
    private BaseImageView backImageView;
    private BaseImageView moreImageView;
    private CircleImageView avatarImageView;
    private TextView nicknameView;
    private TextView followView;
    private TextView shareView;
    private LinearLayout shareLayout;
    private TextView likeCountView;
    private BaseImageView likeImageView;
    private TextView commentCountView;
    private TextView sayTextView;
    private ViewPager imageViewPager;
    private DotIndicator dotIndicator;
    private FontTextViewWithBold titleView;
    private TextView contentView;
    private LinearLayout communityLayout;
    private RecyclerView goodsRecyclerView;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private TextView circleNameView;
    private TextView timeLocationView;
    private BaseImageView labelImageView;
    private RecyclerView commentsRecyclerView;
    private LinearLayout recyclerLayout;
    private RecyclerViewFootView footView;
    private ScaleRelativeLayout noCommentLayout;
    private OperationTextMsgDialog commentDialog;
    private NewOneCommentListAdapter commentAdapter;
    private RelativeLayout violationLayout;
    private TextView reasonView;
    private NestedScrollView scrollView;
    /**
     * Topic id read from the intent and passed to the topic, comment and report requests; it stays
     * null if the extra is absent.
     */
    private String themeId;
    /**
     * Next comment page to request, starting at 1; it only advances when a page returns records
     * and is reset to 1 before each full refresh.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    /**
     * True while a comment page request is in flight, so onScrollChanged does not start a second
     * load for the same page.
     */
    private boolean loading = false;
    /**
     * Backing list handed to commentAdapter and changed in place, so the adapter sees new records
     * after notifyDataSetChanged.
     */
    private final List commentList = new ArrayList<>();
    /**
     * Set only by onLoginChecked; showShareMenu compares its id with the author's to choose between
     * the delete and report entries.
     */
    private User currentUser;
    /**
     * Null until loadTopic succeeds; the click handlers check it, so taps made before the topic
     * arrives are ignored.
     */
    private TopIcDetailNew topicDetail;
    private RelativeLayout containerLayout;
    private ReportDialog reportDialog;
    private SharePopupWindow sharePopup;
    /**
     * Set when a like or unlike request starts and cleared in its onFinish, so onLikeClick will
     * not start another request in the meantime.
     */
    private boolean requesting = false;
    /**
     * Bound to the main looper, so the carousel runnable can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Current carousel position, advanced modulo the list size; with two items it goes 1, 0, 1,
     * and so on.
     */
    private int carouselIndex = 0;
    /**
     * Checked inside the runnable so that a callback already running after stopAutoScroll returns
     * without rescheduling itself.
     */
    private boolean autoScrolling = false;
    private Runnable scrollRunnable;

    @Override
    public void initParams(){

    }
    /**
     * Wires the listeners, prepares the comment list and starts both loads; it relies on initView
     * having already assigned every view field.
     */
    @Override
    public void initData() {
        // Without the extra, themeId stays null and that null is what the topic and comment
        // requests receive.
        if (getIntent() != null) {
            String id = getIntent().getStringExtra("themeId");
            themeId = id;
        }
        // Created once and reused by both the more button and the report entry in the share menu.
        reportDialog = new ReportDialog(this, 5, "1663225440690");
        backImageView.setOnClickListener(this::onBackClick);
        moreImageView.setOnClickListener(this::onReportClick);
        avatarImageView.setOnClickListener(this::onAvatarClick);
        shareLayout.setOnClickListener(this::onShareClick);
        sayTextView.setOnClickListener(this::onSayClick);
        communityLayout.setOnClickListener(this::onCommunityClick);
        // Only this one app name gets the alternate colours for the community chip, its label icon
        // and the circle name.
        if (CircleModule.getInstance().getAppName().equals("huludao")) {
            communityLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
            ImageViewCompat.setImageTintList(labelImageView, ColorStateList.valueOf(Color.parseColor("#296DCE")));
            circleNameView.setTextColor(Color.parseColor("#296DCE"));
        }
        // The adapter is attached before any comment request, so loadComments always has an
        // adapter to notify.
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new NewOneCommentListAdapter(this, commentList);
        commentsRecyclerView.setAdapter(commentAdapter);
        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        commentLayout.setOnClickListener(this::onCommentLayoutClick);
        // The topic and the first comment page are requested independently; either may finish
        // first and neither waits for the other.
        loadTopic(themeId);
        // Reset before the first load so the request asks for page 1.
        currentPage = 1;
        loadComments(themeId, this, true);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Uses themeId rather than topicDetail, so reporting works even before the topic has loaded.
     */
    private void onReportClick(View v) {
        reportDialog.showReportDialog(themeId, null);
    }

    /**
     * Ignored until the topic has loaded, because the author id comes from topicDetail.
     */
    private void onAvatarClick(View v) {
        if (topicDetail != null)
            MyHomePageActivity.start(this, topicDetail.getUserId());
    }

    private void onShareClick(View v) {
        showShareMenu();
    }

    /**
     * Applies the same status rules as the violation banner in bindTopic before it lets the user
     * comment.
     */
    private void onSayClick(View v) {
        if (topicDetail != null) {
            // Audit status 2 always shows the violation reason and never the comment box.
            if (topicDetail.getAuditStatus() == 2) {
                new TipDialog(this, topicDetail.getViolateReasonBrief()).show();
                return;
            }
            // Commenting is allowed when either the audit status or the review status is 1;
            // otherwise the reason tip is shown instead.
            if (topicDetail.getAuditStatus() == 1 || topicDetail.getReviewStatus() == 1)
                showCommentDialog(topicDetail);
            else
                new TipDialog(this, topicDetail.getViolateReasonBrief()).show();
        }
    }

    /**
     * Opens the circle screen with a CircleDetailData that only has the circle id set.
     */
    private void onCommunityClick(View v) {
        if (topicDetail != null) {
            CircleDetailData data = new CircleDetailData();
            data.setCircleId(topicDetail.getCircleId());
            startActivity(new Intent(this, CircleDetailsActivity.class).putExtra("data", data));
        }
    }

    // Scrolls the page so that the comment section (or its empty view) is at the top.
    private void onCommentLayoutClick(View v) {
        // Targets whichever of the empty view or the list is visible; if neither is, the tap does
        // nothing.
        View view = null;
        if (noCommentLayout.getVisibility() == View.VISIBLE)
            view = noCommentLayout;
        else if (recyclerLayout.getVisibility() == View.VISIBLE)
            view = recyclerLayout;
        if (view != null) {
            int height = 0;
            // Adds up getTop of each ancestor until it reaches the scroll view, giving the
            // target's offset inside the scroll content; tops of 40 and 300 give 340. This relies
            // on the target being inside scrollView.
            while (view != scrollView) {
                height += view.getTop();
                view = (View) view.getParent();
            }
            scrollView.smoothScrollTo(0, height);
        }
    }

    /**
     * Fills every topic view from the response and stores the topic; it runs on each successful
     * loadTopic.
     */
    private void bindTopic(TopIcDetailNew topicDetail) {
        // The banner is shown for audit status 2, or when neither the audit status nor the review
        // status is 1; this method only ever shows it and never hides it.
        if (topicDetail.getAuditStatus() == 2) {
            violationLayout.setVisibility(View.VISIBLE);
            reasonView.setText(topicDetail.getViolateReasonBrief());
        } else {
            if (topicDetail.getAuditStatus() != 1 && topicDetail.getReviewStatus() != 1) {
                violationLayout.setVisibility(View.VISIBLE);
                reasonView.setText(topicDetail.getViolateReasonBrief());
            }
        }
        // INVISIBLE hides the follow button for the author but keeps its space; when no one is
        // logged in, the visibility from the layout is left unchanged.
        final User userSave = UserSave.getUser(this);
        if (userSave != null && ConnectorDataUtil.isLoggedIn(this)) {
            if (userSave.getId().equals(topicDetail.getUserId()))
                followView.setVisibility(View.INVISIBLE);
            else
                followView.setVisibility(View.VISIBLE);
        }
        // Assigned before the text fields because the time line below reads this.topicDetail.
        this.topicDetail = topicDetail;
        ImageLoader.loadPlaceholder(this, topicDetail.getUserPhoto(), avatarImageView, R.mipmap.new_circle_head);
        nicknameView.setText(topicDetail.getUserName());
        // Shows the formatted time alone when there is no address; otherwise it shows the time,
        // then "·", then the address.
        timeLocationView.setText(TextUtils.isEmpty(topicDetail.getAddress()) ? new TimeFormatter(this.topicDetail.getCreateTime()).format() : new TimeFormatter(this.topicDetail.getCreateTime()).format() + "·" + topicDetail.getAddress());
        titleView.setText(topicDetail.getTitle());
        contentView.setText(topicDetail.getContent());
        circleNameView.setText(topicDetail.getCircleName());
        // The share count text is always cleared.
        shareView.setText("");
        // The shown count is real likes plus virtual likes, and a total of zero or less shows no
        // text; 3 plus 5 shows "8".
        int numLike = (topicDetail.getLikes() + topicDetail.getVirtualLikes());
        likeCountView.setText(numLike > 0 ? numLike + "" : "");
        commentCountView.setText(topicDetail.getComment() > 0 ? topicDetail.getComment() + "" : "");
        // A liked value other than 0 or 1 leaves the icon as the layout set it.
        if (topicDetail.getLiked() == 0)
            likeImageView.setImageResource(R.mipmap.like_no);
        if (topicDetail.getLiked() == 1)
            likeImageView.setImageResource(R.mipmap.like_yes);
        // The lambda captures this same topic object, which likeTopic and unlikeTopic update in
        // place.
        likeLayout.setOnClickListener(v -> onLikeClick(topicDetail, v));

        LinearLayout llIndicator = findViewById(R.id.ll_indicator);
        ScaleRelativeLayout srlPic = findViewById(R.id.srl_pic);
        // Only type 1 shows the image pager; for other types the pager is hidden and llIndicator
        // keeps its layout visibility.
        if (topicDetail.getType() == 1) {
            List imageList = topicDetail.getImageList();
            if (imageList.isEmpty()){
                srlPic.setVisibility(View.GONE);
                llIndicator.setVisibility(View.GONE);
            } else {
                srlPic.setVisibility(View.VISIBLE);
                TextView tvPicIndex  = findViewById(R.id.tv_pic_index);
                // The counter starts at "1/n", and onPageSelected turns the zero-based position
                // into a one-based one; position 2 of 5 shows "3/5".
                tvPicIndex.setText("1/" + imageList.size());
                PictureVpAdapter pictureVpAdapter = new PictureVpAdapter(imageList, this);
                imageViewPager.setAdapter(pictureVpAdapter);
                imageViewPager.setCurrentItem(0,false);
                imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                       tvPicIndex.setText(position + 1 + "/" + imageList.size());
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                llIndicator.setVisibility(View.VISIBLE);
                // The dot indicator is given the total count before it is bound to the pager.
                dotIndicator.setTotalCount(imageList.size());
                dotIndicator.bindViewPager(imageViewPager);
            }
        } else {
            srlPic.setVisibility(View.GONE);
        }
        // Holds at most two entries, the goods first and then the activity.
        List<GoodAndActivity> goodAndActivityList = buildGoodsList(topicDetail);
        if (goodAndActivityList.isEmpty())
            goodsRecyclerView.setVisibility(View.GONE);
        else {
            goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            goodsRecyclerView.addItemDecoration(new HoriSpaceItemDecoration(8));
            GoodAndActivityListAdapter goodAndActivityListAdapter = new GoodAndActivityListAdapter(this, goodAndActivityList);
            goodsRecyclerView.setAdapter(goodAndActivityListAdapter);
        }
        // Called even for an empty list, because startAutoScroll returns early in that case.
        startAutoScroll(goodAndActivityList);
        // An isFollowed value of 0 gets the unfollowed styling and any other value the followed
        // styling; followUser and unfollowUser repeat the same styling after they succeed.
        if (topicDetail.getIsFollowed() == 0) {
            followView.setText("关注");
            followView.setTextColor(Color.parseColor("#E13844"));
            followView.setBackgroundResource(R.drawable.shape_no_join);
        } else {
            followView.setText("已关注");
            followView.setTextColor(Color.parseColor("#A4AFC2"));
            followView.setBackgroundResource(R.drawable.shape_join);
        }
        followView.setOnClickListener(v -> onFollowClick(topicDetail, v));
    }



    /**
     * Needs a loaded topic that passes the same status checks as liking and commenting before the
     * popup is built.
     */
    private void showShareMenu() {
        if (topicDetail == null)
            return;
        if (topicDetail.getAuditStatus() == 2) {
            new TipDialog(this, topicDetail.getViolateReasonBrief()).show();
            return;
        }
        if (topicDetail.getAuditStatus() != 1 && topicDetail.getReviewStatus() != 1) {
            new TipDialog(this, topicDetail.getViolateReasonBrief()).show();
            return;
        }
        // The popup and its item listener are created once and reused on later opens.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            sharePopup.setItemClickListener(this::onShareItemClick);
        }
        // False whenever currentUser is null, so a user who is not logged in always gets the
        // report entry.
        boolean mine = currentUser != null && currentUser.getId().equals(topicDetail.getUserId());
        List<ShareItem> shareItems = sharePopup.getEnableShareItems();
        // Adds delete with type 6 for the author and report with type 9 for everyone else;
        // onShareItemClick dispatches on these type values.
        shareItems.add(mine ? new ShareItem(R.mipmap.icon_delete_work, "删除", 6) : new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
        sharePopup.setShareItemList(shareItems);
        String imageUrl = topicDetail.getShareImage();
        // The share link is built from the configured web host and the topic id.
        String webUrl = "https" + "://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/index/theme?id=" + topicDetail.getId();
        sharePopup.setShareData(topicDetail.getTitle(), webUrl, null, imageUrl);
        sharePopup.show(this.getWindow());
    }

    /**
     * Handles only the two entries added in showShareMenu; every other type falls through and does
     * nothing here.
     */
    private void onShareItemClick(int type, boolean success) {
        if (type == 9) {
            reportDialog.showReportDialog(themeId, null);
            return;
        }
        if (type == 6) {
            // Deletion waits for confirmation in this dialog, whose delete callback calls
            // deleteTopic.
            DeleteWorkDialog deleteWorkDialog = new DeleteWorkDialog(this, "");
            deleteWorkDialog.setClickDeleteListener(this::deleteTopic);
            deleteWorkDialog.show();
        }
    }

    /**
     * Reads topicDetail without a null check; it can only be reached through the share menu, which
     * returns early when topicDetail is null.
     */
    private void deleteTopic() {
        deleteWork(topicDetail.getId());
    }

    /**
     * Sets the layout, makes the status bar transparent and looks up every view; this must happen
     * before initData uses the fields.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_pic_and_text_detail);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);


        backImageView = findViewById(R.id.iv_back);
        moreImageView = findViewById(R.id.iv_more);
        avatarImageView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        followView=findViewById(R.id.tv_follow);
        shareView=findViewById(R.id.tv_share);
        shareLayout=findViewById(R.id.ll_share);
        likeCountView = findViewById(R.id.tv_like);
        commentCountView=findViewById(R.id.tv_comment);
        sayTextView=findViewById(R.id.tv_say_something);
        imageViewPager = findViewById(R.id.vp_images);
        dotIndicator=findViewById(R.id.dot_indicator);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        communityLayout = findViewById(R.id.ll_community);
        footView = findViewById(R.id.foot_view);
        avatarImageView = findViewById(R.id.iv_avatar);
        likeCountView = findViewById(R.id.tv_like);
        likeImageView = findViewById(R.id.biv_zan);
        likeLayout = findViewById(R.id.ll_zan);
        goodsRecyclerView = findViewById(R.id.rv_activity_good);
        commentLayout = findViewById(R.id.ll_comment);
        circleNameView = findViewById(R.id.tv_circle_name);
        timeLocationView = findViewById(R.id.tv_time_location);
        labelImageView = findViewById(R.id.biv_lable);
        commentsRecyclerView = findViewById(R.id.rv_comments);
        noCommentLayout = findViewById(R.id.srl_no_comment);
        recyclerLayout = findViewById(R.id.ll_rv);
        scrollView = findViewById(R.id.nsv);
        violationLayout = findViewById(R.id.rl_violation);
        reasonView = findViewById(R.id.tv_reason);
        containerLayout = findViewById(R.id.container);

    }

    /**
     * Caches the stored user for the author check in showShareMenu.
     */
    @Override
    public void onLoginChecked() {
        currentUser = UserSave.getUser(this);

    }

    /**
     * Fetches the topic; on success bindTopic renders it and stores it in topicDetail.
     */
    private void loadTopic(String themeId) {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).getTopicDetail(themeId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // On a non-200 code the server message is toasted and topicDetail stays
                        // null, so the topic-dependent taps stay inactive.
                        if (result.getCode() == 200) {
                            TopIcDetailNew data = (TopIcDetailNew) result.getData();
                            bindTopic(data);
                        } else
                            ToastUtil.show(result.getMsg());
                    }
                });
    }

    /**
     * Unlikes the topic and, on success, updates the local copy and the views instead of reloading
     * the topic.
     */
    private void unlikeTopic(TopIcDetailNew topicDetail) {
        requesting = true;
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).unlike(topicDetail.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            topicDetail.setLiked(0);
                            // With 4 likes and 2 virtual likes, an unlike leaves 3 and shows "5".
                            topicDetail.setLikes(topicDetail.getLikes() - 1);
                            int numLike = (topicDetail.getLikes() + topicDetail.getVirtualLikes());
                            likeCountView.setText((numLike > 0) ? numLike + "" : "");
                            likeImageView.setImageResource(R.mipmap.like_no);
                        } else
                            ToastUtil.show(result.getMsg());
                    }
                });
    }

    /**
     * Likes the topic and, on success, updates the local copy and the views instead of reloading
     * the topic.
     */
    private void likeTopic(TopIcDetailNew topicDetail) {
        requesting = true;
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).like(topicDetail.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            topicDetail.setLiked(1);
                            // With 4 likes and 2 virtual likes, a like gives 5 and shows "7".
                            topicDetail.setLikes(topicDetail.getLikes() + 1);
                            int numLike = (topicDetail.getLikes() + topicDetail.getVirtualLikes());
                            likeCountView.setText((numLike > 0) ? numLike + "" : "");
                            likeImageView.setImageResource(R.mipmap.like_yes);
                        } else
                            ToastUtil.show(result.getMsg());
                    }
                });
    }

    /**
     * Unfollows the author and, on success, updates topicDetail and restyles the button to its
     * unfollowed look.
     */
    private void unfollowUser(String userId) {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).unfollow(userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            topicDetail.setIsFollowed(0);
                            followView.setText("关注");
                            followView.setTextColor(Color.parseColor("#E13844"));
                            followView.setBackgroundResource(R.drawable.shape_no_join);
                        } else
                            ToastUtil.show(result.getMsg());
                    }
                });
    }

    /**
     * Follows the author and, on success, updates topicDetail and restyles the button to its
     * followed look.
     */
    private void followUser(String userId) {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).follow(userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            topicDetail.setIsFollowed(1);
                            followView.setText("已关注");
                            followView.setTextColor(Color.parseColor("#A4AFC2"));
                            followView.setBackgroundResource(R.drawable.shape_join);
                        } else
                            ToastUtil.show(result.getMsg());
                    }
                });
    }
    /**
     * Deletes the topic and, on success, posts a DeleteWork event carrying its id to EventBus
     * subscribers before closing this screen.
     */
    private void deleteWork(String topicId) {
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).deleteTopic(topicId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            DeleteWork workModel=new DeleteWork(topicId);
                            EventBus.getDefault().post(workModel);
                            PicAndTextDetailActivity.this.finish();
                        } else
                            ToastUtil.show(result.getMsg());
                    }
                });
    }

    /**
     * Turns the topic's optional goods and activity into carousel items: type 1 carries the price
     * and sold count, and type 2 has neither.
     */
    private List<GoodAndActivity> buildGoodsList(TopIcDetailNew topicDetail) {
        List<GoodAndActivity> list = new ArrayList<>();
        Goods goods = topicDetail.getGoods();
        if (goods != null) {
            GoodAndActivity item = new GoodAndActivity();
            item.setId(goods.getId());
            item.setCover(goods.getImage());
            item.setName(goods.getName());
            item.setType(1);
            item.setPrice(goods.getDiscountPrice());
            // The sold count is stored as a string, so 12 becomes "12".
            item.setNumber("" + goods.getSoldInventory());
            list.add(item);
        }
        CircleActivity circleActivity = topicDetail.getCircleActivity();
        if (circleActivity != null) {
            GoodAndActivity item = new GoodAndActivity();
            item.setId(circleActivity.getId());
            item.setCover(circleActivity.getImage());
            item.setName(circleActivity.getName());
            item.setType(2);
            list.add(item);
        }
        return list;
    }

    /**
     * Requests page currentPage; when refresh is true the results replace the list, otherwise they
     * are appended.
     */
    private void loadComments(String themeId, Context context, final boolean refresh) {
        loading = true;
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).getComments(themeId, currentPage, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            List records = ((PageItem) result.getData()).getRecords();
                            // Either way the adapter is told that the whole data set changed.
                            if (refresh) {
                                commentList.clear();
                                commentList.addAll(records);
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                commentList.addAll(records);
                                commentAdapter.notifyDataSetChanged();
                            }
                            // An empty page does not advance the page number, but because 0 is
                            // less than pageSize the footer is still marked as ended.
                            if (!records.isEmpty())
                                currentPage++;
                            // A short page marks the end; with pages of 20 and then 7, the second
                            // page calls showEnd and scrolling stops loading more.
                            if (records.size() < pageSize)
                                footView.showEnd();
                            // Switches between the empty view and the list according to the whole
                            // accumulated list, not just the last page.
                            if (commentList.isEmpty()) {
                                noCommentLayout.setVisibility(View.VISIBLE);
                                recyclerLayout.setVisibility(View.GONE);
                            } else {
                                noCommentLayout.setVisibility(View.GONE);
                                recyclerLayout.setVisibility(View.VISIBLE);
                            }
                        } else
                            ToastUtil.show(result.getMsg());

                    }
                });
    }

    /**
     * The status checks read this.topicDetail while the like state comes from the captured
     * parameter; after bindTopic both are the same object.
     */
    private void onLikeClick(TopIcDetailNew topicDetail, View v) {
        if (this.topicDetail != null) {
            if (this.topicDetail.getAuditStatus() == 2) {
                new TipDialog(this, this.topicDetail.getViolateReasonBrief()).show();
                return;
            }
            if (this.topicDetail.getAuditStatus() != 1 && this.topicDetail.getReviewStatus() != 1) {
                new TipDialog(this, this.topicDetail.getViolateReasonBrief()).show();
                return;
            }
            // The two checks are separate ifs, but likeTopic sets requesting first, so the second
            // check fails and one tap sends at most one request.
            if (topicDetail.getLiked() == 0 && !requesting)
                likeTopic(topicDetail);
            if (topicDetail.getLiked() == 1 && !requesting)
                unlikeTopic(topicDetail);
        }
    }

    /**
     * Chooses follow or unfollow from the current isFollowed value; there is no author check here
     * because bindTopic hides the button for the author.
     */
    private void onFollowClick(TopIcDetailNew topicDetail, View v) {
        if (topicDetail.getIsFollowed() == 0)
            followUser(this.topicDetail.getUserId());
        else
            unfollowUser(this.topicDetail.getUserId());
    }

    // Loads the next page of comments once the scroll view reaches its bottom.
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The difference is zero only at the exact bottom; a content bottom of 2400 with a height
        // of 1800 and a scrollY of 600 gives 0.
        View contentView = scrollView.getChildAt(0);
        int difference = (contentView.getBottom() - (scrollView.getHeight() + scrollY));
        if (difference == 0 && !loading && !footView.isEnd())
            loadComments(themeId, this, false);
    }

    /**
     * Throws away any earlier dialog and builds a new one every time, so the send listener always
     * captures the topic passed in now.
     */
    private void showCommentDialog(TopIcDetailNew topicDetail) {
        dismissCommentDialog();
        if (commentDialog == null) {
            commentDialog = new OperationTextMsgDialog(this, R.style.operation_text_msg_style);
            commentDialog.setHint("说点什么");
            commentDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String msg) {
                }

                @Override
                public void onTextSend(String content) {
                    sendComment(topicDetail, PicAndTextDetailActivity.this, content);
                }
            });
        }
        // This call is what actually shows the new dialog.
        clearCommentInput();
    }

    /**
     * Posts a top-level comment, with parent "0", that replies to the topic's author and uses the
     * topic's article id as the reply comment id.
     */
    private void sendComment(TopIcDetailNew topicDetail, Activity activity, String content) {
        SendCommentParam param = new SendCommentParam();
        param.setThemeId(topicDetail.getId());
        param.setContent(content);
        param.setParentId("0");
        param.setReplyUserId(topicDetail.getUserId());
        param.setReplyUserName(topicDetail.getUserName());
        param.setReplyCommentId(topicDetail.getArticleId());
        ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class).sendComment(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // The server message is toasted whether or not the comment succeeded.
                        ToastUtil.show(result.getMsg());
                        if (result.getCode() != 200)
                            return;
                        // After a successful send, the list reloads from page 1 and the footer
                        // goes back to its loading state so that paging can resume.
                        currentPage = 1;
                        footView.showLoading();
                        loadComments(themeId, activity, true);
                    }
                });
    }

    /**
     * Shows the dialog with an empty input and the value 0; when no dialog exists it does nothing.
     */
    private void clearCommentInput() {
        if (commentDialog != null)
            commentDialog.showInput("", 0);
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference, so
     * showCommentDialog always creates a fresh one.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            if (commentDialog.isShowing())
                commentDialog.dismiss();
            commentDialog.cancel();
            commentDialog = null;
        }
    }

    /**
     * Pads the container by the status bar height so the content starts below the transparent
     * status bar.
     */
    @Override
    public void onStatusBarHeight(int height) {
        containerLayout.setPadding(0, height, 0, 0);
    }

    // Cycles through the goods/activity strip every three seconds.
    private void startAutoScroll(final List<GoodAndActivity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Stops any earlier carousel first, so binding the topic again does not leave two timers
        // running.
        stopAutoScroll();
        autoScrolling = true;
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!autoScrolling) return;
                int size = list.size();
                if (size == 0) return;
                // The first tick, after 3000 ms, moves to index 1; with a single item the index
                // stays at 0.
                carouselIndex = (carouselIndex + 1) % size;
                // Jumps straight to the item without a smooth scroll.
                goodsRecyclerView.scrollToPosition(carouselIndex);
                // Reschedules itself, so it keeps ticking every 3000 ms until stopAutoScroll runs.
                handler.postDelayed(this, 3000);
            }
        };
        handler.postDelayed(scrollRunnable, 3000);
    }

    /**
     * Removes the pending callback, and clearing the flag stops a callback that is already running
     * from posting again.
     */
    private void stopAutoScroll() {
        autoScrolling = false;
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Stops the carousel so no pending callback touches the views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoScroll();
    }
}
