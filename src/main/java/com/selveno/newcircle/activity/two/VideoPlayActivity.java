/*
 * Shows a vertically paged feed of videos in a ViewPager2 and plays only the selected page,
 * through one player kept in PlayerManager under this activity's tag. Each page change releases
 * that player, attaches a new ExoPlayer and asks the adapter to play the new position. Reaching
 * the last page fetches more items from one of four list endpoints, chosen by the "interface"
 * intent extra. Full-screen mode turns to landscape and locks swiping; both the adapter's exit
 * callback and the back handler undo it. Follow changes are applied to every item by the same user
 * and broadcast over EventBus, and this activity receives those broadcasts too.
 */
package com.selveno.newcircle.activity.two;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.VideoPlayAdapter;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.bean.UpdateListFollowState;
import com.selveno.newcircle.dialog.two.DeleteWorkDialog;
import com.selveno.newcircle.dialog.two.TipDialog;
import com.selveno.newcircle.view.two.HorizontalCommentView;
import app.player.WindowUtils;
import app.screen.ScreenUtils;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import player.PlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listener.VideoStatusListener;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

import app.circle3.CircleApi;
import statusbar.StatusBarUtil;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class VideoPlayActivity extends CheckLoginActivity {
    /**
     * Key for every PlayerManager call here and for the adapter and each ExoPlayer; toString()
     * differs per instance, so two open copies of this screen never share a player entry.
     */
    private final String tag = toString();
    private ViewPager2 viewPager;
    private HorizontalCommentView commentView;
    private BaseImageView backButton;
    private BaseImageView moreButton;
    private BaseImageView searchButton;
    private LinearLayout topContainer;
    private LinearLayout container;
    private RelativeLayout playerContainer;
    /**
     * The same list object is handed to the adapter's constructor, and later additions and edits
     * are signalled through notify calls with their index.
     */
    private final ArrayList<TopIcDetailNew> itemList = new ArrayList<>();  // 列表数据
    private User currentUser;
    private VideoPlayAdapter adapter;  // 列表adapter
    private int channelId;  // 频道Id
    /**
     * Set only by onPageSelected and by state restore; the comment panel, full-screen payloads and
     * video-size updates all target this index.
     */
    private int currentPosition;  // 当前播放视频的位置
    /**
     * Filled by the player's size callback and forwarded to the adapter with currentPosition.
     */
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;

    private ReportDialog reportHelper;  // 举报助手
    private SharePopupWindow sharePopup;  // 分享
    /**
     * Page number sent with the next request; it goes up only when a response added at least one
     * new item.
     */
    private int page = 1;
    private final int pageSize = 10;

    @Override
    public void loadData() {

    }

    /**
     * True while a page request is in flight, so repeated arrivals on the last page send only one
     * request.
     */
    private boolean loading = false;

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_play);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        viewPager = findViewById(R.id.view_pager);
        commentView = findViewById(R.id.layout_comment);
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.more_btn);
        searchButton = findViewById(R.id.search_btn);
        topContainer = findViewById(R.id.top_container);
        container = findViewById(R.id.container);
        playerContainer = findViewById(R.id.player_container);
        // The two fields are filled crosswise, and init passes them crosswise again, so the
        // adapter receives the screen width first and the height second.
        screenWidth = ScreenUtils.getScreenHeight(this);
        screenHeight = ScreenUtils.getScreenWidth(this);
    }

    @Override
    public void initData() {
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppNavigator.attach(this);
        registerBackHandler();  // 处理返回事件
        reportHelper = new ReportDialog(this, 5, "1663225440690");  // 举报助手

        commentView.setDismisListener(this::hideComment);

        // 视频播放器的回调
        PlayerManager.getInstance(tag).release();  // 释放内容
        PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(VideoPlayActivity.this, tag));
        PlayerManager.getInstance(tag).setLooping(true);  // 循环播放
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);
        // Each new video size is stored and pushed to the adapter so the current page can size its
        // view; before init runs the adapter is null and refreshAdapterData does nothing.
        PlayerManager.getInstance(tag).setVideoSizeChangedListener((width, height) -> {
            videoWidth = width;
            videoHeight = height;
            refreshAdapterData();
        });
        // On completion the pager moves to the next page, which then plays through onPageSelected.
        PlayerManager.getInstance(tag).setCompleteListener(this::playNext);  // 播放完成
        PlayerManager.getInstance(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void start() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void complete() {
            }
        });

        searchButton.setOnClickListener(this::onSearchClick);
        backButton.setOnClickListener(this::onBackClick);


        // Runs last, so the player and its listeners exist before the adapter starts the first
        // video.
        init();
    }

    private void refreshAdapterData() {
        // The adapter is null until init creates it, and the size callback may fire before then.
        if (adapter != null)
            adapter.updateVideoSize(videoWidth, videoHeight, currentPosition);
    }

    private void init() {
        moreButton.setOnClickListener(this::onMoreClick);

        // 初始化数据
        ArrayList<TopIcDetailNew> itemListS = getIntent().getParcelableArrayListExtra("data");
        // Without a "data" extra the feed starts empty and only fills once a request adds items.
        if (itemListS != null) {
            itemList.addAll(itemListS);
        }

        adapter = new VideoPlayAdapter(itemList, tag, this);
        adapter.setScreenSize(screenHeight, screenWidth);
        adapter.setHorizontalListener(new VideoPlayAdapter.HorizontalListener() {
            @Override
            public void onArticleClick(Article article) {

            }

            @Override
            public void onExitHorizontal(TopIcDetailNew bean) {
                // indexOf relies on TopIcDetailNew equality; the overlay is restored with the
                // "showlayout" payload only while the item is still in the list.
                if (itemList.indexOf(bean) != -1)
                    adapter.notifyItemChanged(currentPosition, "showlayout");
                // Undoes onFullScreenClick: back button and swiping come back, the comment panel
                // closes, and the layout returns to portrait before the adapter is told and given
                // the size again.
                backButton.setVisibility(View.VISIBLE);
                viewPager.setUserInputEnabled(true);
                commentView.setVisibility(View.GONE);
                setLayout(false);
                adapter.setHorizontal(false);
                refreshAdapterData();
                topContainer.setVisibility(View.VISIBLE);
            }
        });

        adapter.setClickCallBackListener(new VideoPlayAdapter.ClickCallBackListener() {
            @Override
            public void onFollowChanged(String state, String userId) {
                // Every item by that user is updated, not just the current one, and each change is
                // pushed with the "updateFollow" payload so only that part rebinds.
                for (int i = 0; i < itemList.size(); i++) {
                    TopIcDetailNew data = itemList.get(i);
                    String id = data.getUserId();
                    if (TextUtils.equals(userId, id)) {
                        data.setIsFollowed("yes".equals(state) ? 1 : 0);
                        adapter.notifyItemChanged(i, "updateFollow");
                    }
                }
                // This activity is also subscribed, so updateListFollowState applies the same
                // values again; since they are set, not toggled, the second pass changes nothing.
                UpdateListFollowState updateListFollowState = new UpdateListFollowState(state, userId);
                EventBus.getDefault().post(updateListFollowState);
            }

            @Override
            public void onCommentClick() {
                commentView.setVisibility(View.VISIBLE);
                // Shows comments for currentPosition, the page last reported by onPageSelected.
                commentView.setData(itemList.get(currentPosition));
            }

            @Override
            public void onShareClick(TopIcDetailNew bean) {
                showShareOptions(bean);
            }

            @Override
            public void onFullScreenClick() {
                // The "dismislayout" payload hides the overlay, and swiping is turned off so
                // horizontal drags in landscape do not change pages.
                adapter.notifyItemChanged(currentPosition, "dismislayout");
                backButton.setVisibility(View.GONE);
                viewPager.setUserInputEnabled(false);
                setLayout(true);
                adapter.setHorizontal(true);
            }
        });

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setCurrentItem(0, false);
        // The first item is started directly with a new player, as the later pages are in
        // onPageSelected.
        PlayerManager.getInstance(tag).release();
        PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(VideoPlayActivity.this, tag));
        adapter.play(0);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // With 10 items, selecting position 9 asks for the next page; an empty adapter gives
            // -1 here, which no selection can match.
            @Override
            public void onPageSelected(int position) {
                // 滑到最后一条时加载下一页
                if (position == adapter.getItemCount() - 1)
                    requestList();
                // 设置当前位置
                currentPosition = position;
                // Releasing and attaching a new player on every selection means only the selected
                // page ever plays.
                PlayerManager.getInstance(tag).release();  // 释放内容
                PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(VideoPlayActivity.this, tag));
                adapter.play(position);
            }
        });
    }

    /**
     * The callback is always enabled, so it handles every back press: in full-screen it restores
     * portrait as onExitHorizontal does, otherwise it closes the screen.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adapter.isHorizontal()) {
                    adapter.notifyItemChanged(currentPosition, "showlayout");
                    backButton.setVisibility(View.VISIBLE);
                    viewPager.setUserInputEnabled(true);
                    commentView.setVisibility(View.GONE);
                    setLayout(false);
                    adapter.setHorizontal(false);
                    refreshAdapterData();
                    topContainer.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onLoginChecked() {
        // Null when no user is saved; showShareOptions then treats no item as the user's own.
        currentUser = UserSave.getUser(this);
    }

    /**
     * In both branches the player container gets zero size along the container's orientation axis
     * and fills the other axis; the params object is edited in place.
     */
    private void setLayout(boolean hor) {
        if (hor) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            container.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams param =
                    (LinearLayout.LayoutParams)
                            playerContainer.getLayoutParams();
            param.width = 0;
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Landscape hides the action bar; portrait restores the window layout and the same
            // transparent status bar set in initView.
            WindowUtils.hideActionBar(this);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param =
                    (LinearLayout.LayoutParams)
                            playerContainer.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = 0;
            WindowUtils.setScreenWindowLayout(getWindow());
            StatusBarUtil.setTranslucent(this);
            StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {

        // The player for this tag is torn down before the EventBus subscription is removed.
        PlayerManager.release(tag, this);

        // 解除绑定事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void onMoreClick(View v) {
        // Reports the pager's current item; the empty check guards the get call.
        if (!itemList.isEmpty())
            new ReportDialog(this, 5, "1663225440690").showReportDialog(itemList.get(viewPager.getCurrentItem()).getId(), null);
    }

    private void hideComment() {
        commentView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Playback is paused both here and in onStop.
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(tag).pause();
        super.onStop();
    }

    private void playNext() {
        // On the last page nothing happens: with 5 items at index 4 the pager stays put; otherwise
        // the pager scrolls on and onPageSelected starts the next video.
        if (viewPager.getCurrentItem() < adapter.getItemCount() - 1)
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    // 按来源加载下一页数据
    private void requestList() {
        // Cleared only in each observer's onFinish, so a second call while a request is pending
        // returns at once.
        if (loading)
            return;
        loading = true;
        String userId;
        // For "like", "work" and "follow" the page number is taken from the "page" extra while
        // the field is still 1,
        // defaulting to 1; "like" and "work" also pass the "userId" extra, and any other value
        // loads the general video list with the page field.
        if (getIntent().getStringExtra("interface").equals("like")) {
            if (page == 1)
                page = getIntent().getIntExtra("page", 1);
            userId = getIntent().getStringExtra("userId");
            ApiClient.getInstance(this)
                    .getRetrofit()
                    .create(CircleApi.class)
                    .getLikeList(userId, "", page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(this) {
                        @Override
                        public void onSuccess(Object o) {
                            Result result = (Result) o;
                            // A code other than 200 shows the server message and leaves the list
                            // and page unchanged.
                            if (result.getCode() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            // Records already in the list, by equals, are dropped, so a page
                            // repeated by the server adds nothing.
                            List<TopIcDetailNew> list = ((PageItem) result.getData()).getRecords();
                            List<TopIcDetailNew> temp = new ArrayList<>();
                            for (TopIcDetailNew bean : list) {
                                if (!itemList.contains(bean)) {
                                    temp.add(bean);
                                }
                            }
                            itemList.addAll(temp);
                            // The range starts at the old size: 10 items plus 4 new ones give size
                            // 14, so positions 10 to 13 are notified.
                            adapter.notifyItemRangeInserted(itemList.size() - temp.size(), temp.size());
                            if (!temp.isEmpty()) {
                                page++;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs at the end of the request, so the next arrival on the last page
                            // can request again.
                            loading = false;
                        }
                    });
        } else if (getIntent().getStringExtra("interface").equals("work")) {
            if (page == 1)
                page = getIntent().getIntExtra("page", 1);
            userId = getIntent().getStringExtra("userId");
            ApiClient.getInstance(this)
                    .getRetrofit()
                    .create(CircleApi.class)
                    .getWorkList(userId, "", page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(this) {
                        @Override
                        public void onSuccess(Object o) {
                            Result result = (Result) o;
                            if (result.getCode() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            List<TopIcDetailNew> list = ((PageItem) result.getData()).getRecords();
                            List<TopIcDetailNew> temp = new ArrayList<>();
                            for (TopIcDetailNew bean : list) {
                                if (!itemList.contains(bean))
                                    temp.add(bean);
                            }
                            itemList.addAll(temp);
                            adapter.notifyItemRangeInserted(itemList.size() - temp.size(), temp.size());
                            if (!temp.isEmpty()) {
                                page++;
                            }
                        }

                        @Override
                        public void onFinish() {
                            loading = false;
                        }
                    });
        } else if (getIntent().getStringExtra("interface").equals("follow")) {
            if (page == 1)
                page = getIntent().getIntExtra("page", 1);
            ApiClient.getInstance(this)
                    .getRetrofit()
                    .create(CircleApi.class)
                    .getFollowedThemes(page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(this) {
                        @Override
                        public void onSuccess(Object o) {
                            Result result = (Result) o;
                            if (result.getCode() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            List<TopIcDetailNew> list = ((PageItem) result.getData()).getRecords();
                            List<TopIcDetailNew> temp = new ArrayList<>();
                            for (TopIcDetailNew bean : list) {
                                if (!itemList.contains(bean)) {
                                    temp.add(bean);
                                }
                            }
                            itemList.addAll(temp);
                            adapter.notifyItemRangeInserted(itemList.size() - temp.size(), temp.size());
                            if (!temp.isEmpty()) {
                                page++;
                            }
                        }

                        @Override
                        public void onFinish() {
                            loading = false;
                        }
                    });
        } else {
            ApiClient.getInstance(this)
                    .getRetrofit()
                    .create(CircleApi.class)
                    .getVideoList(page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(this) {
                        @Override
                        public void onSuccess(Object o) {
                            Result result = (Result) o;
                            if (result.getCode() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            List<TopIcDetailNew> list = ((PageItem) result.getData()).getRecords();
                            List<TopIcDetailNew> temp = new ArrayList<>();
                            for (TopIcDetailNew bean : list) {
                                if (!itemList.contains(bean)) {
                                    temp.add(bean);
                                }
                            }
                            itemList.addAll(temp);
                            adapter.notifyItemRangeInserted(itemList.size() - temp.size(), temp.size());
                            if (!temp.isEmpty()) {
                                page++;
                            }
                        }

                        @Override
                        public void onFinish() {
                            loading = false;
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "channelid" and "position"; on restore, missing keys give -1 and 0.
        outState.putInt("channelid", channelId);
        outState.putInt("position", currentPosition);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        channelId = savedInstanceState.getInt("channelid", -1);
        currentPosition = savedInstanceState.getInt("position", 0);
    }

    private void onSearchClick(View v) {
        AppNavigator.openSearch(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onItemAction(TopIcDetailNew bean, int action, boolean follow) {
        // Codes 9 (report) and 6 (delete) match the extra ShareItem added in showShareOptions;
        // other codes are ignored here.
        if (action == 9) {
            reportHelper.showReportDialog(bean.getId(), null);
        } else if (action == 6) {
            DeleteWorkDialog deleteWorkDialog = new DeleteWorkDialog(this, "");
            // Deletion runs only after the dialog's delete button is pressed, and is done by the
            // adapter using the item id.
            deleteWorkDialog.setClickDeleteListener(() -> {
                deleteWork(bean);
            });
            deleteWorkDialog.show();
        }
    }

    private void deleteWork(TopIcDetailNew bean) {
        adapter.removeWork(bean.getId());
    }

    private void showShareOptions(TopIcDetailNew bean) {
        if (bean == null) {
            return;
        }
        // Sharing is blocked when auditStatus is 2 or when neither auditStatus nor reviewStatus is
        // 1: audit 0 with review 1 may share, audit 0 with review 0 shows the violation tip.
        if (bean.getAuditStatus() == 2 || (bean.getAuditStatus() != 1 && bean.getReviewStatus() != 1)) {
            TipDialog dialog = new TipDialog(this, bean.getViolateReasonBrief());
            dialog.show();
            return;
        }
        // The popup is built once and reused, but its item listener is set again on every call so
        // actions apply to the bean just passed.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
        }
        sharePopup.setItemClickListener((action, follow) -> {
            onItemAction(bean, action, follow);
        });
        boolean isMine = false;
        // The user's own items get a delete entry, everyone else's a report entry.
        if (currentUser != null && currentUser.getId().equals(bean.getUserId())) {
            isMine = true;
        }
        // This local list hides the itemList field; the delete or report entry is appended to the
        // popup's enabled share items.
        List<ShareItem> itemList = sharePopup.getEnableShareItems();
        ShareItem item = isMine ? new ShareItem(R.mipmap.icon_delete_work, "删除", 6)
                :
                new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9);
        itemList.add(item);
        sharePopup.setShareItemList(itemList);
        String sharePic = bean.getShareImage();
        // The share link is built from the configured host and the item id.
        String url = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/index/theme?id=" + bean.getId();
        sharePopup.setShareData(bean.getTitle(), url, null, sharePic);
        sharePopup.show(getWindow());
    }

    // 关注状态变化的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListFollowState(UpdateListFollowState state) {
        // The adapter stays null until init runs, and events can arrive from registration in
        // initData onward.
        if (itemList == null || adapter == null)
            return;
        for (int i = 0; i < itemList.size(); i++) {
            TopIcDetailNew data = itemList.get(i);
            String userId = data.getUserId();
            if (TextUtils.equals(state.getUserId(), userId)) {
                data.setIsFollowed("yes".equals(state.getState()) ? 1 : 0);
                adapter.notifyItemChanged(i, "updateFollow");
            }
        }
    }

    @Override
    public void onStatusBarHeight(int topBar) {
        // The top padding equals the status bar height, so content sits below the transparent
        // status bar.
        container.setPadding(0, topBar, 0, 0);
    }
}
