/*
 * Runs a portrait activity-live screen that plays either the live stream or its replay and
 * overlays chat history, live chat and danmaku. init reads the launch extras, wires clicks and the
 * player, loads the chat history through getList and the live details through loadLiveInfo. Each
 * loaded HDLive goes through updateLiveViews, which sets status, picks the player or the cover
 * image, calls applyPlayState to start playback and calls loadInteractionData to open the socket.
 * Socket events arrive in newMessage, which updates the shared live and status fields and posts
 * view changes to the main looper. initView must run before init, because init dereferences the
 * views and the tag that initView sets.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.HLiveVerticalChatAdapter;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;
import com.selveno.bdlive.view.ActivityVerticalPanel;
import com.selveno.bdlive.view.MoreLiveView;
import com.selveno.bdplayer.danmuku.DanmakuView;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.gson.Gson;

import app.live.HDLivePresenter;
import app.live.LiveWebSocketClient;
import app.live.OperationMessagePresenter;
import app.live.RoomMessageSender;

import app.stream.TrackHelper;

import app.session.LoginManager;
import app.settings.AppFlags;
import app.player.ImageLoader;
import app.player.ScaleMode;
import app.toast.ToastUtil;
import callbacks.JsonCallback;
import callbacks.VoidCallback;

import live.LiveConfig;

import danmaku.DanmakuItem;
import json.GsonHolder;
import report.ReportConfig;
import shop.ShopManager;
import statusbar.StatusBarUtil;
import player.PlayerManager;
import listener.OrientationListener;
import listener.VideoStatusListener;
import navigation.AppNavigator;
import network.WebConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view by comparing the clicked view against the fields, so a
 * new button needs both a setOnClickListener call in init and a branch there.
 */
public class OperationLiveVerticalActivity2 extends CheckLoginActivity implements View.OnClickListener {
    private final String pageName = "活动直播页";
    private TextView titleView;
    private BaseImageView liveScreen;
    private ImageView danmakuButton;
    private VideoView player;
    private TextView approveNumView;
    private LinearLayout bottomLayout;
    private HLiveVerticalChatAdapter chatAdapter;
    private LinearLayout topLayout;
    private ImageView sendEmoji;
    private SharePopupWindow sharePopup;
    private RoomMessageSender messageSender;
    private String coverImg;

    /**
     * Live state from the last loaded HDLive: 0 not started, 1 live, 2 ended with the replay still
     * being generated, 3 replay. Playback, danmaku, panel controls and the result sent on exit all
     * read it, so it has to be set before those steps run.
     */
    private int status = 0;
    private ImageView backButton;
    private ImageView screenClearButton;
    private TextView moreLiveButton;
    private View moreLiveHover;
    private DanmakuView danmakuView;
    private MoreLiveView moreLiveView;
    private RelativeLayout subLine;
    private TextView sendText;
    private RecyclerView chatList;
    private ImageView liveShopButton;
    private ImageView playerImage;
    private TextView clickNumView;

    /**
     * Key for every PlayerManager call. initView appends this instance's hashCode, so two open
     * copies of the screen never share a player entry, and anything using tag must run after that.
     */
    private String tag = OperationLiveVerticalActivity2.class.getName();
    private LottieAnimationView likeButton;
    private ActivityVerticalPanel verticalPanel;
    /**
     * Makes the view-tracking call in loadLiveInfo fire once per live. init and onLiveSelected
     * clear it, so the next successful load reports again.
     */
    private boolean reported = false;
    private ReportDialog reportHelper;
    private OperationTextMsgDialog textMsgDialog;
    private HDLivePresenter liveLoader;
    /**
     * Socket client created in init. It is closed on pause, destroy and live switch, and
     * reconnected on restart, resume and login.
     */
    private LiveWebSocketClient dataManager;
    private OperationMessagePresenter messageLoader;
    private String liveId;
    private String pendingUrl;
    /**
     * Start position from the "time" extra, 0 when absent; playVideo passes it to startPlay for
     * both live and replay.
     */
    private long playTime;
    private HDLive live;
    private MyAlertDialog errorDialog;

    /**
     * Puts only the "id" extra on the intent, so live stays null and init takes liveId straight
     * from the extra. Flags are added only when positive, so 0 or a negative value launches with
     * default flags.
     */
    public static void startWithId(Context context, int flags, String id) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity2.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

    /**
     * Passes the whole HDLive; init then takes liveId from live.getId(), which replaces any "id"
     * extra.
     */
    public static void startWithLive(Context context, HDLive live) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity2.class);
        intent.putExtra("hdLive", live);
        context.startActivity(intent);

    }

    /**
     * Builds the intent without starting it, so the caller can launch it for a result and read the
     * replay position that finishWithResult returns under the same "time" key.
     */
    public static Intent createLiveIntent(Context context, HDLive live, long playTime) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity2.class);
        intent.putExtra("hdLive", live);
        intent.putExtra("time", playTime);

        return intent;
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public void initData() {
        // Cleared here so the first successful loadLiveInfo always sends the view-tracking event.
        reported = false;

        Intent intent = getIntent();
        if (intent != null) {
            live = intent.getParcelableExtra("hdLive");
            playTime = intent.getLongExtra("time", 0);
            liveId = intent.getStringExtra("id");
        }
        // The back callback and the listeners use views bound in initView, so this block fails if
        // initView has not run yet.
        registerBackCallback();
        AppNavigator.attach(this);
        backButton.setOnClickListener(this);
        danmakuButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        sendEmoji.setOnClickListener(this);
        screenClearButton.setOnClickListener(this);
        liveScreen.setOnClickListener(this);
        moreLiveButton.setOnClickListener(this);
        moreLiveHover.setOnClickListener(this);
        liveShopButton.setOnClickListener(this);
        // Must exist before loadLiveInfo, because updateLiveViews calls loadInteractionData, which
        // calls dataManager.connect without a null check.
        dataManager = new LiveWebSocketClient(this);
        moreLiveView.setItemClickListener(live -> onLiveSelected(live));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new HLiveVerticalChatAdapter(this);
        // Tapping a name in the chat list opens the input prefilled with an @mention through
        // onAtUser.
        chatAdapter.setListener(name -> onAtUser(name));
        chatList.setAdapter(chatAdapter);

        initPlayer();
        // An HDLive passed in the intent takes priority over a plain "id" extra.
        if (live != null) {
            liveId = live.getId();
        }

        // History and details load separately. Both use the liveId fixed above, so that value must
        // be final before either call.
        getList();

        loadLiveInfo();
    }

    private void registerBackCallback() {
        // Enabled from the start, so the system back gesture also goes through finishWithResult
        // and the replay position is returned.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        });
    }

    private void initPlayer() {
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationListener());
        PlayerManager.getInstance(tag).setScreenScale(ScaleMode.SCALE_CENTER_CROP);
        // Mission timing starts when playback starts and stops on pause, completion and error, so
        // only time actually spent playing is counted.
        PlayerManager.getInstance(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void start() {
                MissionManager.getInstance(OperationLiveVerticalActivity2.this).startTiming();
                if (pendingUrl == null) {
                    pendingUrl = TrackHelper.getLiveTrackKey(OperationLiveVerticalActivity2.this, live, "稿件详情\u2eda", "article_details_pg");
                } else TrackHelper.setTrackTag(pendingUrl);
            }

            @Override
            public void pause() {
                MissionManager.getInstance(OperationLiveVerticalActivity2.this).stopTiming();
                if (pendingUrl != null) {
                    TrackHelper.setTrackChannel(pendingUrl);
                }
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void complete() {
                MissionManager.getInstance(OperationLiveVerticalActivity2.this).stopTiming();
                clearPendingUrl();
            }
        });

        PlayerManager.getInstance(tag).setErrorListener(() -> onPlayError());
        player.setName(tag);
        // Gives the view the same tag the PlayerManager calls use, and attaches the panel created
        // in initView.
        player.setControlPanel(verticalPanel);
    }

    /**
     * Same cleanup as complete(): stops the mission timer and clears pendingUrl, so a failed
     * stream does not keep counting.
     */
    private void onPlayError() {
        MissionManager.getInstance(OperationLiveVerticalActivity2.this).stopTiming();
        clearPendingUrl();
    }


    @Override
    public void onStatusBarHeight(int offset) {
        // Both margins are set to the same offset, so the top bar and back button shift together;
        // with an offset of 60 both sit 60 px below the parent top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        params.topMargin = offset;
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backParams.topMargin = offset;
    }

    @Override
    public void initView() {
        // Cancels the player notification before the layout is built.
        NotifyManager.getInstance(this).stop();
        // Made translucent here and again in onResume, so the status bar stays transparent after
        // returning from other screens.
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        setContentView(R.layout.activity_operation_live_vertical2);
        player = (VideoView) findViewById(R.id.player);
        playerImage = (ImageView) findViewById(R.id.player_image);
        backButton = (ImageView) findViewById(R.id.back_btn);
        sendText = (TextView) findViewById(R.id.send_text);
        sendEmoji = (ImageView) findViewById(R.id.send_emoji);
        titleView = (TextView) findViewById(R.id.title);
        danmakuButton = (ImageView) findViewById(R.id.danmaku_btn);
        chatList = (RecyclerView) findViewById(R.id.chart_list);
        clickNumView = (TextView) findViewById(R.id.click_num);
        topLayout = (LinearLayout) findViewById(R.id.live_top);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        screenClearButton = (ImageView) findViewById(R.id.screen_clear_btn);
        liveScreen = (BaseImageView) findViewById(R.id.live_screen);
        bottomLayout = (LinearLayout) findViewById(R.id.live_bottom_container);
        subLine = (RelativeLayout) findViewById(R.id.sub_line);
        moreLiveView = (MoreLiveView) findViewById(R.id.more_live_view);
        moreLiveHover = (View) findViewById(R.id.more_live_hover);
        approveNumView = (TextView) findViewById(R.id.approve_num);
        moreLiveButton = (TextView) findViewById(R.id.more_live);
        likeButton = (LottieAnimationView) findViewById(R.id.like_btn);
        liveShopButton = (ImageView) findViewById(R.id.live_shop);
        // Suffixes tag before ActivityVerticalPanel is built, so the panel gets the per-instance
        // key as well.
        tag = tag + this.hashCode();
        danmakuView.setVisibility(LiveConfig.getInstance().isOpenDanmaku() ? View.VISIBLE : View.GONE);
        // The more-live entry appears only when the activity live type is 2 or higher.
        // onLiveSelected uses the same threshold to decide between a native screen and a web page.
        moreLiveButton.setVisibility(LiveConfig.getInstance().getActivityLiveType() >= 2 ? View.VISIBLE : View.GONE);
        liveShopButton.setVisibility(LiveConfig.getInstance().isShopEnable() ? View.VISIBLE : View.GONE);
        verticalPanel = new ActivityVerticalPanel(this, tag);
        verticalPanel.setLikeView(likeButton);
    }

    private void stopTracking() {
        ShopManager.getInstance().release();
    }

    /**
     * The presenter is created on the first call and reused by later calls from onLiveSelected. A
     * successful load replaces the live field and refreshes every view. error and finish do
     * nothing, so a failed load leaves the current screen as it is.
     */
    private void loadLiveInfo() {
        if (liveLoader == null) {
            liveLoader = new HDLivePresenter(OperationLiveVerticalActivity2.this, this, new JsonCallback() {
                @Override
                public void onObject(Object object) {
                    // This local shadows the field; the field is only replaced on the assignment
                    // below, after the tracking check.
                    HDLive live = (HDLive) object;
                    if (!reported) {
                        TrackHelper.trackLiveView(OperationLiveVerticalActivity2.this, live, "活动直播页");
                        reported = true;
                    }
                    OperationLiveVerticalActivity2.this.live = live;
                    updateLiveViews();
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                }
            });
        }
        liveLoader.loadActivity(liveId);
    }

    /**
     * Direction 1 is another portrait live, so this screen stays open: it closes the socket, swaps
     * live and liveId, clears reported and reloads the details. Any other direction opens a native
     * activity when the live type is 2 or higher, otherwise a web page with domainId set to the
     * live id, and then finishes this screen.
     */
    private void onLiveSelected(HDLive live) {
        if (live.getDirection().intValue() == 1) {
            // The old socket is closed first so that the connect in updateLiveViews joins only the
            // new room.
            stopDataManager();
            this.live = live;
            liveId = live.getId();
            TrackHelper.flushTrack();

            reported = false;
            getList();
            loadLiveInfo();
        } else {
            if (LiveConfig.getInstance().getActivityLiveType() >= 2) {
                OperationLiveActivity.startWithLive(this, live);
            } else {
                String url = "https://" + WebConfig.getInstance().getUrl() + LiveConfig.indexPath + "?domainId=" + live.getId();
                AppNavigator.openWebPage(url, this, live.getName());
            }
            finish();
        }
    }

    private void stopDataManager() {
        if (dataManager != null) {
            dataManager.closeSocket();
        }
    }

    private void updateLiveViews() {
        if (live == null) return;

        // A showClicks value of 1 hides the click count; any other value shows it.
        clickNumView.setVisibility(live.getShowClicks().intValue() == 1 ? View.GONE : View.VISIBLE);
        // isMainRole 0 hides the share button; any other value shows it with the screen-change
        // icon. showPlayerControls repeats this rule.
        if (live.getIsMainRole() == 0) {
            screenClearButton.setVisibility(View.GONE);
        } else {
            screenClearButton.setVisibility(View.VISIBLE);
            screenClearButton.setImageResource(R.drawable.live_screen_change);
        }
        // Must be set before the danmaku visibility lines and applyPlayState below, because both
        // read status.
        this.status = live.getStatus();

        titleView.setText(live.getName());
        clickNumView.setText(formatCount(live.getClicks()));
        approveNumView.setText(formatCount(live.getLikes()) + "");
        // Danmaku only makes sense while the stream is live, so both the toggle and the view need
        // the config switch and status 1.
        danmakuButton.setVisibility(LiveConfig.getInstance().isOpenDanmaku() && status == 1 ? View.VISIBLE : View.GONE);
        danmakuView.setVisibility(LiveConfig.getInstance().isOpenDanmaku() && status == 1 ? View.VISIBLE : View.GONE);

        this.coverImg = live.getVerticalCoverImg();
        // Only replays (status 3) get the panel's playback controls; live streams cannot be
        // seeked.
        if (status == 3) {
            verticalPanel.showControls();
        } else {
            verticalPanel.hideControls();
        }
        verticalPanel.setData(live);
        // status 1: live, 3: playback; anything else only shows the cover
        if (status == 1 || status == 3) {
            playerImage.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
        } else {
            player.setVisibility(View.GONE);
            playerImage.setVisibility(View.VISIBLE);
            // Uses the vertical cover with a grey placeholder and error image while there is no
            // stream to show.
            ImageLoader.loadImageSized(this, coverImg, playerImage, R.drawable.bg_gray, R.drawable.bg_gray);
        }
        // Playback and the socket connection come last, after status and visibility are settled.
        applyPlayState();
        loadInteractionData();
    }

    private void openShop() {
        if (live == null) return;
        ShopManager.getInstance().openShop(this, this, live.getId());
    }

    private void applyPlayState() {
        // Releases any earlier stream first, so switching lives or a 3003 room update never leaves
        // the old player running.
        PlayerManager.getInstance(tag).release();
        this.clearPendingUrl();
        // Status 2 and 0 show the dialog and stop; a status other than 0 to 3 neither plays nor
        // shows a dialog.
        if (status == 2) {
            showDialogMessage("直播已结束~正在生成回放视频~请耐心等待");
            return;
        }
        if (status == 0) {
            showDialogMessage("直播未开始");
            return;
        }

        if (status == 3) {
            playVideo(false);
        } else if (status == 1) {
            playVideo(true);
        }
    }

    /**
     * Each call installs a fresh ExoPlayer under tag. Status 1 plays liveUrl and status 3 plays
     * backUrl, both starting at playTime.
     */
    private void playVideo(boolean isLive) {
        if (live == null) {
            return;
        }
        ExoPlayer exoPlayer = new ExoPlayer(OperationLiveVerticalActivity2.this, tag);
        exoPlayer.setReffer(null);
        PlayerManager.getInstance(tag).setMediaPlayer(exoPlayer);
        if (isLive) {
            player.setUp(live.getLiveUrl());
        } else {
            player.setUp(live.getBackUrl());

        }
        player.seekTo(playTime);
    }


    private void clearPendingUrl() {
        if (pendingUrl != null) {
            TrackHelper.setTrackUser(pendingUrl);
            pendingUrl = null;
        }
    }

    // Returns the playback position to the caller when leaving a replay
    private void finishWithResult() {
        // Only a replay returns a position, and only when it is above 0. For example, a replay
        // left at position 45000 gives RESULT_OK with "time" 45000, while a live stream or
        // position 0 gives RESULT_CANCELED.
        if (status == 3) {
            long position = PlayerManager.getInstance(tag).getCurrentPositionWhenPlaying();
            if (position > 0) {
                Intent intent = new Intent();
                intent.putExtra("time", position);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void sendMessage(String message) {
        // allowMsg 0 blocks sending outright. On success only allowMsg 1 shows the pending-review
        // toast; other values succeed silently.
        if (live == null) return;
        if (live.getAllowMsg().intValue() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
            return;
        }
        // The sender is created once and reused. Server errors are shown as the returned msg text.
        if (messageSender == null) {
            messageSender = new RoomMessageSender(this, this, new VoidCallback() {
                @Override
                public void onDone() {
                    if (live.getAllowMsg().intValue() == 1)
                        ToastUtil.show("发送成功，请耐心等待审核");
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                }
            });
        }
        // Empty or null text is rejected locally, so no request is sent.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show("消息内容不能为空");
            return;
        }
        // The request carries the room id, its allowMsg mode, the text and the domain name from
        // the current live.
        LiveMessageParam param = new LiveMessageParam();
        param.setActivityId(live.getId());
        param.setAllowMsg(live.getAllowMsg());
        param.setContent(message);
        param.setActivityName(live.getDomainName());
        messageSender.sendMessage(param);
    }

    /**
     * Clears the screen by hiding the overlays and marking liveScreen selected; the next tap on
     * liveScreen sees the selected state and calls showPlayerControls to undo this.
     */
    public void enterFullScreenLayout() {
        liveScreen.setSelected(true);
        danmakuView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        subLine.setVisibility(View.GONE);
        likeButton.setVisibility(View.GONE);
        verticalPanel.hideControls();
        // INVISIBLE rather than GONE keeps the space these views use, so the bottom bar keeps its
        // layout while cleared.
        sendText.setVisibility(View.INVISIBLE);
        liveShopButton.setVisibility(View.GONE);
        danmakuButton.setVisibility(View.GONE);
        approveNumView.setVisibility(View.GONE);
        chatList.setVisibility(View.INVISIBLE);
        screenClearButton.setVisibility(View.INVISIBLE);

    }

    public void onClick(View view) {
        if (view == moreLiveHover) {
            moreLiveView.hide();
            moreLiveHover.setVisibility(View.GONE);

        } else if (view == backButton) {
            // finishWithResult asks PlayerManager for the position first; the player is paused
            // and released afterwards.
            finishWithResult();
            if (player != null) {
                PlayerManager.getInstance(tag).pause();
                PlayerManager.getInstance(tag).release();
            }
        } else if (view == danmakuButton) {
            // Selected means the user turned danmaku off, so the view is hidden while selected;
            // showPlayerControls checks the same flag.
            danmakuButton.setSelected(!danmakuButton.isSelected());
            danmakuView.setVisibility(danmakuButton.isSelected() ? View.GONE : View.VISIBLE);
        } else if (view == sendText) {
            // Both buttons open the same input; the text button passes style 0 and the emoji
            // button passes style 1.
            showTextInput("", 0);
        } else if (view == sendEmoji) {
            showTextInput("", 1);
        } else if (view == screenClearButton) {
            // Despite its name, this button opens the share menu.
            showShareMenu();
        } else if (view == liveScreen) {
            if (liveScreen.isSelected()) {
                showPlayerControls();
            } else {
                enterFullScreenLayout();
            }
        } else if (view == moreLiveButton) {
            moreLiveView.show();
            moreLiveHover.setVisibility(View.VISIBLE);
        } else if (view == liveShopButton) {
            openShop();
        }
    }

    /**
     * The popup is built once. The report item with id 9 is added only when reporting is enabled
     * at first build. Title, link and cover are reset on every show, so after a live switch the
     * share link points to the new domainId.
     */
    private void showShareMenu() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setItemClickListener((id, isLogin) -> onShareItemClick(id, isLogin));
        }
        String url = "https://" + WebConfig.getInstance().getUrl() + LiveConfig.verticalIndexPath + "?domainId=" + live.getId();
        sharePopup.setShareData(live.getName(), url, "", coverImg);
        sharePopup.show(getWindow());
    }

    private void onShareItemClick(int id, boolean isLogin) {
        // Id 9 opens the report dialog for liveId, id 99 clears the screen, and other ids are not
        // handled here.
        if (id == 9) {
            if (reportHelper == null) {
                reportHelper = new ReportDialog(this, 1, "1663225440690");
            }
            reportHelper.showReportDialog(liveId, null);
        } else if (id == 99) {
            enterFullScreenLayout();
        }
    }


    /**
     * Dismisses if showing, then cancels and drops the reference, so the next showTextInput always
     * builds a new dialog.
     */
    private void dismissTextDialog() {
        if (textMsgDialog != null) {
            if (textMsgDialog.isShowing()) {
                textMsgDialog.dismiss();
            }
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }

    /**
     * The login gate applies only when the config requires login to comment; otherwise guests can
     * open the input.
     */
    private void showTextInput(String preText, int style) {
        if (LiveConfig.getInstance().isNeedLoginRemark() && !LoginManager.getInstance(this).isLoggedIn()) {
            ToastUtil.show("请先登录");
            AppNavigator.toLogin(this);
            return;
        }
        // Any previous dialog is discarded first, so the null check below always builds a fresh
        // one with the hint and a listener that sends through sendMessage.
        dismissTextDialog();
        if (textMsgDialog == null) {
            textMsgDialog = new OperationTextMsgDialog(this, R.style.operation_text_msg_style);
            textMsgDialog.setHint("聊点什么");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendMessage(msg);
                }

                @Override
                public void dismiss(String msg) {
                }
            });
        }
        updateTextInput(preText, style);
    }

    private void updateTextInput(String pretext, int style) {
        if (textMsgDialog != null) {
            textMsgDialog.showInput(pretext, style);
        }
    }

    /**
     * One dialog is reused. A new message replaces the text even while it is showing, and show is
     * skipped when it is already visible, so repeated status updates never stack dialogs. The
     * positive button closes the page; the negative button has an empty handler.
     */
    private void showDialogMessage(String message) {

        if (errorDialog == null) {
            errorDialog = new MyAlertDialog.AlertBuilder(this)
                    .setTitle("提示")
                    .setNegativeButton("稍作等待", view -> {
                    })
                    .setPositiveButton("关闭页面", view -> onDialogClose(view))
                    .create();

        }
        errorDialog.setMessage(message);
        if (errorDialog.isShowing()) return;
        errorDialog.show();
    }

    private void onDialogClose(View view) {
        finish();
    }

    /**
     * Reverses enterFullScreenLayout. Danmaku comes back only when the config allows it, the
     * stream is live and the user has not switched it off. Panel controls return only for replays,
     * the shop button follows the config, and the share button follows isMainRole.
     */
    private void showPlayerControls() {
        liveScreen.setSelected(false);
        if (LiveConfig.getInstance().isOpenDanmaku() && status == 1 && !danmakuButton.isSelected()) {
            danmakuView.setVisibility(View.VISIBLE);
        }
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        subLine.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.VISIBLE);
        if (status == 3) {
            verticalPanel.showControls();
        }
        sendText.setVisibility(View.VISIBLE);
        liveShopButton.setVisibility(LiveConfig.getInstance().isShopEnable() ? View.VISIBLE : View.GONE);
        approveNumView.setVisibility(View.VISIBLE);
        chatList.setVisibility(View.VISIBLE);
        if (live.getIsMainRole().intValue() == 0) {
            screenClearButton.setVisibility(View.GONE);
        } else {
            screenClearButton.setVisibility(View.VISIBLE);
            screenClearButton.setImageResource(R.drawable.live_screen_change);
        }
    }


    /**
     * Closes the socket and pauses the player. When AppFlags.isMuted is set and the screen is not
     * finishing, it saves the current position under the player's data URL, so onResume can seek
     * back to it.
     */
    public void onPause() {
        stopDataManager();
        PlayerManager.getInstance(tag).pause();
        if (AppFlags.isMuted && !isFinishing()) {
            String url = player != null ? player.getData().toString() : null;
            if (url != null) {
                AppNavigator.savePlayState(this, url, PlayerManager.getInstance(tag).getCurrentPositionWhenPlaying(), null);

            }
        }
        super.onPause();
        TrackHelper.flushTrack();
    }

    public void onRestart() {
        super.onRestart();
        // Resumes the player and reconnects the socket; loadInteractionData itself returns early
        // when there is still no liveId.
        PlayerManager.getInstance(tag).resume();
        if (dataManager != null) {
            loadInteractionData();
        }
    }

    public void onResume() {
        super.onResume();
        // A saved position is read once and cleared right away, so it is applied only on the first
        // resume after it was saved; a position of 0 or less resumes without seeking.
        if (AppFlags.isMuted) {
            long position = AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);
            if (position > 0) PlayerManager.getInstance(tag).seekTo(position);
            PlayerManager.getInstance(tag).resume();
        }
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // The view event is tracked again on every resume, in addition to the one-time report in
        // loadLiveInfo.
        if (live != null) {
            TrackHelper.trackLiveView(this, live, "活动直播页");
        }
        if (dataManager != null) {
            dataManager.reconnectIfNeeded();
        }

    }

    /**
     * Releases the shop manager and clears pendingUrl, then destroys this instance's player entry
     * and closes the socket before the base class tears down.
     */
    public void onDestroy() {
        stopTracking();
        clearPendingUrl();
        PlayerManager.release(tag, this);
        stopDataManager();
        super.onDestroy();
    }

    private void showClickCount(Long count) {
        clickNumView.setText(formatCount(count));

    }

    // Handles socket events: 2001/2101 new messages, 2002/2102 deletions, 3001-3003 room updates
    private void newMessage(final String message) {
        // Reads the eventType and data envelope. Model fields are updated on the calling thread
        // and view work is posted to the main looper. Unknown event types are ignored, and
        // malformed JSON is logged under tag and dropped.
        try {
            JSONObject jobj = new JSONObject(message);
            final int eventType = jobj.getInt("eventType");
            JSONObject data = jobj.getJSONObject("data");
            Gson gson = GsonHolder.getInstance().getGson();
            switch (eventType) {
                case 2001: {
                    final LiveMessage liveMessage = gson.fromJson(data.toString(), LiveMessage.class);
                    // A null parse returns without touching the chat.
                    if (liveMessage == null) return;

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> appendMessage(liveMessage));

                }
                break;
                case 2002: {
                    final String id = data.getString("id");
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> removeMessage(id));
                }
                break;
                // Unlike 2001, this message is added to the chat list but never shown as danmaku.
                case 2101: {
                    final LiveMessage liveMessage = gson.fromJson(data.toString(), LiveMessage.class);
                    if (liveMessage == null) return;

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> appendSilentMessage(liveMessage));

                }
                break;
                case 2102: {
                    final String id = data.getString("id");
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> removeSilentMessage(id));
                }
                break;
                case 3001: {
                    // Updates the model first, so a later updateLiveViews shows the same count
                    // that was just posted.
                    final Long clicks = data.getLong("clicks");
                    live.setClicks(clicks);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> showClickCount(clicks));
                }
                break;
                case 3002: {
                    final Long likes = data.getLong("likes");
                    live.setLikes(likes);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> showLikeCount(likes));
                }
                break;
                case 3003: {
                    // Replaces the whole live model; updateLiveViews then restarts playback and
                    // reconnects, as if the live had been reloaded.
                    final HDLive live = gson.fromJson(data.toString(), HDLive.class);
                    if (live == null) return;
                    this.live = live;
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> updateLiveViews());
                }
                break;
            }
        } catch (JSONException e) {
            Log.e(tag, "newMessage error: ", e);
        }
    }

    private void showLikeCount(Long likes) {

        // Unlike updateLiveViews, which shows only the number, this appends a label after the
        // formatted like count.
        approveNumView.setText(formatCount(likes) + "" + "本场点赞");
    }


    /**
     * Null gives "0". Counts below 10000 are printed as they are, so 9999 gives "9999". Larger
     * counts are divided by 10000 and formatted with one decimal before the 万 suffix, so 12345
     * gives 1.2345, shown as "1.2万", and 10000 gives "1.0万".
     */
    private String formatCount(Long count) {
        if (count == null) return "0";

        if (count >= 10000) {
            double wan = count / 10000.0;
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(wan) + "万";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Live chat messages go to both the list and, while live, the danmaku layer.
     */
    private void appendMessage(LiveMessage liveMessage) {
        chatAdapter.addMessage(liveMessage);
        scrollChatIfNeeded();
        sendDanmaku(liveMessage.getTextOnly());
    }

    private void appendSilentMessage(LiveMessage liveMessage) {
        chatAdapter.addMessage(liveMessage);
        scrollChatIfNeeded();

    }

    private void removeSilentMessage(String id) {
        chatAdapter.removeMessage(id);
    }

    private void removeMessage(String id) {
        chatAdapter.removeMessage(id);
    }

    public void scrollChatIfNeeded() {
        // Auto-scrolls only when the list is already at its bottom, so a user reading older
        // messages is not pulled down. The scroll is posted so that it runs after the adapter
        // change has been handled.
        boolean canScrollDown = this.chatList.canScrollVertically(1);
        if (!canScrollDown) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                scrollToBottom();
            });
        }

    }

    private void scrollToBottom() {
        this.chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private void sendDanmaku(String message) {
        // Danmaku is added only while status is 1 and the config switch is on, whatever the
        // visibility of the danmaku view.
        if (status == 1 && LiveConfig.getInstance().isOpenDanmaku()) {
            danmakuView.addDanmaku(new DanmakuItem(message));

        }
    }

    /**
     * The presenter is created once. On success the two returned lists are merged, sorted and set
     * as the whole chat content, and the list scrolls to the newest entry. Load errors leave the
     * list unchanged.
     */
    public void getList() {
        if (messageLoader == null) {
            messageLoader = new OperationMessagePresenter(this, this, new OperationMessagePresenter.OperationMessageCallback() {
                @Override
                public void onMessageLoaded(OperationMessage op) {
                    List<LiveMessage> lt = op.getLt();
                    List<LiveMessage> zb = op.getZb();
                    List<LiveMessage> messages = new ArrayList<>();
                    messages.addAll(lt);
                    messages.addAll(zb);
                    // Sorted oldest first by createTime, so the last item is the newest.
                    // Collections.sort is stable, so on equal times lt entries stay ahead of zb
                    // entries.
                    Collections.sort(messages, new Comparator<LiveMessage>() {
                        @Override
                        public int compare(LiveMessage a, LiveMessage b) {
                            return a.getCreateTime().compareTo(b.getCreateTime());
                        }
                    });
                    chatAdapter.setData(messages);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> scrollToLast());
                }

                private void scrollToLast() {
                    chatList.scrollToPosition(chatAdapter.getItemCount() - 1); // 最后一项
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {

                }
            });
        }
        messageLoader.loadOperationMessages(liveId);
    }

    /**
     * Without a liveId there is no room to join. A guest connects with an empty user id, and every
     * socket message is routed to newMessage.
     */
    private void loadInteractionData() {
        if (liveId == null) return;
        User user = UserSave.getUser(this);
        dataManager.connect(liveId, user == null ? "" : user.getId(), message -> newMessage(message));
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoginChecked() {
        // Reconnects so that the socket now carries the logged-in user's id.
        loadInteractionData();
    }

    private void onAtUser(String userName) {

        // Prefills the input with the name and a trailing space; for example, "abc" becomes "@abc
        // " in the text input style.
        showTextInput("@" + userName + " ", 0);
    }

}
