/*
 * Runs a vertical-format live activity page. The page is started with an HDLive or a live id,
 * loads the live detail through HDLivePresenter, and loads the chat history once through getList.
 * Each detail update goes through refreshLiveInfo, which redraws the views, restarts playback in
 * applyLiveState according to liveStatus, and reopens the websocket in loadUserState. Socket
 * events are parsed in handleSocketMessage, and every UI change is posted to the main looper.
 * Player callbacks start and stop MissionManager timing and TrackHelper tracking. initData uses
 * views bound in initView, so initView must run first.
 */
package com.selveno.bdlive.activity;

import android.app.Activity;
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

import json.GsonHolder;
import shop.ShopManager;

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

import report.ReportConfig;
import danmaku.DanmakuItem;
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
 * Registers itself as the click listener for every button, so the single onClick dispatches taps
 * by comparing the view reference.
 */
public class OperationLiveVerticalActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Sent to TrackHelper.trackLiveView on the first detail load of each live and again on every
     * onResume.
     */
    public final String pageName = "活动直播页";
    public HDLive liveInfo;
    public TextView titleText;
    public TextView clickNumText;
    public TextView approveNumText;
    public TextView moreLiveText;
    public TextView sendTextButton;
    public ImageView coverImageView;
    public VideoView videoView;
    public ImageView shopButton;
    public View moreLiveHover;
    public ImageView danmakuButton;
    public ImageView screenClearButton;
    public ImageView backButton;
    public ImageView sendEmojiButton;
    public RecyclerView chatList;
    public HLiveVerticalChatAdapter chatAdapter;
    public LottieAnimationView likeButton;
    public LinearLayout liveTopLayout;
    public LinearLayout liveBottomLayout;
    public RelativeLayout subLineLayout;
    public DanmakuView danmakuView;
    public String liveId;
    public HDLivePresenter liveDetailLoader;
    public LiveWebSocketClient userInfoLoader;
    public OperationMessagePresenter messageLoader;
    public MoreLiveView moreLiveView;
    public OperationTextMsgDialog textMsgDialog;
    public RoomMessageSender messageSender;
    public MyAlertDialog alertDialog;
    public ReportDialog reportDialog;
    public SharePopupWindow sharePopup;
    /**
     * Playback offset read from the "time" extra, defaulting to 0; every playVideo seeks to it,
     * for live and replay alike.
     */
    public long startTime;
    /**
     * Copied from liveInfo.getStatus() in refreshLiveInfo. Status 1 plays the live URL, 3 plays
     * the back URL with the landscape panel, and 0 and 2 show an alert instead of playing. Danmaku
     * is shown only for 1.
     */
    public int liveStatus = 0;
    public String coverImageUrl;
    public ActivityVerticalPanel controlPanel;
    /**
     * Set from getLiveTrackKey when playback starts: player callbacks pick TrackHelper calls based
     * on whether it is null, and cancelPendingStream hands it to setTrackUser before nulling it.
     */
    public String pendingStreamId;
    /**
     * Suffixed with hashCode() in initView, so each instance gets its own PlayerManager key; every
     * PlayerManager call and the control panel must use the suffixed value.
     */
    public String logTag = OperationLiveVerticalActivity.class.getName();
    /**
     * Makes the detail callback send trackLiveView only once per live; initData and onLiveSelected
     * reset it so a newly selected live is tracked again.
     */
    public boolean loaded = false;

    /**
     * type is passed through to the dialog; onClick uses 0 for the text button and 1 for the emoji
     * button. When LiveConfig requires login for remarks and the user is logged out, this
     * redirects to login and opens nothing.
     */
    private void showTextInput(String text, int type) {
        if (LiveConfig.getInstance().isNeedLoginRemark() && !LoginManager.getInstance(this).isLoggedIn()) {
            ToastUtil.show("请先登录");
            AppNavigator.toLogin(this);
            return;
        }
        // dismissTextDialog always leaves textMsgDialog null, so a new dialog is built on every
        // call, and the null check in forwardTextToDialog always passes here.
        dismissTextDialog();
        if (textMsgDialog == null) {
            textMsgDialog = new OperationTextMsgDialog(this, R.style.operation_text_msg_style);
            textMsgDialog.setHint("聊点什么");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String text) {

                }

                @Override
                public void onTextSend(String msg) {
                    // Sent text goes through sendChatMessage, which applies the room's allowMsg
                    // rule and the empty-text check.
                    sendChatMessage(msg);
                }
            });
        }
        forwardTextToDialog(text, type);
    }

    /**
     * Registers callbacks on the PlayerManager instance keyed by logTag. This must run after
     * initView has suffixed logTag and created controlPanel, or the listeners would attach to a
     * different instance.
     */
    private void bindPlayerListeners() {
        PlayerManager.getInstance(logTag).setOnOrientationChangeListener(new OrientationListener());
        PlayerManager.getInstance(logTag).setScreenScale(ScaleMode.SCALE_CENTER_CROP);
        PlayerManager.getInstance(logTag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {
                // On stop and pause, a pending stream id is handed to setTrackChannel. Unlike
                // complete or error, the id is kept, so a later start can reuse it.
                if (pendingStreamId != null) {
                    TrackHelper.setTrackChannel(pendingStreamId);
                }
            }

            @Override
            public void complete() {
                // Completion and error both stop mission timing and clear the pending stream
                // through cancelPendingStream.
                MissionManager.getInstance(OperationLiveVerticalActivity.this).stopTiming();
                cancelPendingStream();
            }

            @Override
            public void pause() {
                MissionManager.getInstance(OperationLiveVerticalActivity.this).stopTiming();
                if (pendingStreamId != null) {
                    TrackHelper.setTrackChannel(pendingStreamId);
                }
            }

            @Override
            public void start() {
                // Mission timing runs only while playing. Without a pending stream id, a fresh
                // live track key is requested for the current liveInfo; otherwise the id is reused
                // as the tag.
                MissionManager.getInstance(OperationLiveVerticalActivity.this).startTiming();
                if (pendingStreamId == null) {
                    pendingStreamId = TrackHelper.getLiveTrackKey(OperationLiveVerticalActivity.this, liveInfo, "稿件详情\u2eda", "article_details_pg");
                } else {
                    TrackHelper.setTrackTag(pendingStreamId);
                }
            }
        });
        // Errors take the same path as completion.
        PlayerManager.getInstance(logTag).setErrorListener(() -> handleErrorListener());
        videoView.setName(logTag);
        videoView.setControlPanel(controlPanel);
    }

    /**
     * Does nothing until liveId is known. A logged-out user connects with an empty user id. This
     * is called after every refreshLiveInfo, from onLoginChecked, and on onRestart.
     */
    private void loadUserState() {
        if (liveId == null)
            return;
        User user = UserSave.getUser(this);
        // Socket messages arrive through this lambda, and handleSocketMessage does the thread
        // hand-off itself.
        userInfoLoader.connect(liveId, user == null ? "" : user.getId(), msg -> handleSocketMessage(msg));
    }

    private void handleErrorListener() {
        MissionManager.getInstance(this).stopTiming();
        cancelPendingStream();
    }

    /**
     * Expects JSON with an int "eventType" and an object "data". A missing or mistyped key throws
     * JSONException, which is logged and the message dropped. Event types not listed fall through
     * the switch and are ignored.
     */
    private void handleSocketMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int eventType = jsonObject.getInt("eventType");
            JSONObject data = jsonObject.getJSONObject("data");
            Gson gson = GsonHolder.getInstance().getGson();
            switch (eventType) {
                // 2001 adds a chat message and also sends it to danmaku. 2101 adds a message
                // without danmaku. 2002 and 2102 remove a message by id.
                case 2001:
                    LiveMessage message = gson.fromJson(data.toString(), LiveMessage.class);
                    if (message != null)
                        new Handler(Looper.getMainLooper()).post(() -> appendMessageAndDanmaku(message));
                    break;
                case 2002:
                    String mid = data.getString("id");
                    new Handler(Looper.getMainLooper()).post(() -> removeChatMessage(mid));
                    break;
                case 2101:
                    LiveMessage operationMessage = gson.fromJson(data.toString(), LiveMessage.class);
                    if (operationMessage != null)
                        new Handler(Looper.getMainLooper()).post(() -> appendAndScroll(operationMessage));
                    break;
                case 2102:
                    String omid = data.getString("id");
                    new Handler(Looper.getMainLooper()).post(() -> removeOperationMessage(omid));
                    break;
                case 3001:
                    // The new count is stored into liveInfo before posting, so a later
                    // refreshLiveInfo redraws the same value instead of a stale one.
                    Long clicks = data.getLong("clicks");
                    liveInfo.setClicks(clicks);
                    new Handler(Looper.getMainLooper()).post(() -> showClickCount(clicks));
                    break;
                case 3002:
                    Long likes = data.getLong("likes");
                    liveInfo.setLikes(likes);
                    new Handler(Looper.getMainLooper()).post(() -> showLikeCount(likes));
                    break;
                case 3003:
                    // A full HDLive replaces liveInfo. The posted refreshLiveInfo then re-runs
                    // applyLiveState, which stops and restarts playback, and reconnects the
                    // socket.
                    HDLive tmpLiveInfo = gson.fromJson(data.toString(), HDLive.class);
                    if (tmpLiveInfo == null)
                        break;
                    liveInfo = tmpLiveInfo;
                    new Handler(Looper.getMainLooper()).post(() -> refreshLiveInfo());
                    break;
            }
        } catch (JSONException e) {
            Log.e(logTag, "newMessage error: ", e);
        }
    }

    /**
     * The message is added to the list, the list follows it only if it was already at the bottom,
     * and the text-only form feeds danmaku.
     */
    private void appendMessageAndDanmaku(LiveMessage message) {
        chatAdapter.addMessage(message);
        scrollToLatestIfAtBottom();
        pushDanmaku(message.getTextOnly());
    }

    private void removeChatMessage(String mid) {
        chatAdapter.removeMessage(mid);
    }

    /**
     * Same as appendMessageAndDanmaku but without danmaku.
     */
    private void appendAndScroll(LiveMessage message) {
        chatAdapter.addMessage(message);
        scrollToLatestIfAtBottom();
    }

    private void removeOperationMessage(String omid) {
        chatAdapter.removeMessage(omid);
    }

    private void showClickCount(Long clicks) {
        clickNumText.setText(formatCount(clicks));
    }

    private void showLikeCount(Long likes) {
        // The like count is followed by a fixed label, matching the format in refreshLiveInfo.
        approveNumText.setText(formatCount(likes) + "本场点赞");
    }

    /**
     * A live with direction 1 reloads in place: the socket closes, the id swaps, tracking is
     * flushed, and loaded resets so the new live gets a view event. Any other direction opens
     * either OperationLiveActivity (activity live type 2 or higher) or a web page, then finishes
     * this page.
     */
    private void onLiveSelected(HDLive liveInfo) {
        if (liveInfo.getDirection() == 1) {
            stopUserInfoLoader();
            this.liveInfo = liveInfo;
            liveId = liveInfo.getId();
            // The launch position belongs to the first live; another one starts from its beginning.
            startTime = 0;
            TrackHelper.flushTrack();
            loaded = false;
            getList();
            loadLiveDetail();
        } else {
            if (LiveConfig.getInstance().getActivityLiveType() >= 2) {
                OperationLiveActivity.startWithLive(this, liveInfo);
            } else {
                // Builds an https URL from the configured web host, LiveConfig.indexPath, and the
                // live id as domainId.
                String url = "https://" + WebConfig.getInstance().getUrl() + LiveConfig.indexPath + "?domainId=" + liveInfo.getId();
                AppNavigator.openWebPage(url, this, liveInfo.getName());
            }
            finish();
        }
    }

    private void replyToUser(String name) {
        // The trailing space after the name lets the user type straight after the mention.
        String content = "@" + name + " ";
        showTextInput(content, 0);
    }

    private void scrollChatToBottom() {
        // Jumps to the last adapter position, the newest message, since the list is sorted oldest
        // first.
        chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * The ids match the items added in showSharePopup: 9 opens the report dialog, built once, for
     * liveId, and 99 clears the screen. Other ids and status are ignored.
     */
    private void onShareItemClick(int cid, boolean status) {
        if (cid == 9) {
            if (reportDialog == null) {
                reportDialog = new ReportDialog(this, 1, "1663225440690");
            }
            reportDialog.showReportDialog(liveId, null);
        } else if (cid == 99) {
            showClearScreen();
        }
    }

    private void closePage(View v) {
        finish();
    }

    /**
     * Example: null gives "0", 9999 gives "9999", and 12345 becomes 1.2345, which the "#.0"
     * pattern formats as "1.2" followed by the unit suffix. Counts reaching this branch are at
     * least 10000, so the value is never below 1.
     */
    private String formatCount(Long count) {
        if (count == null)
            return "0";
        if (count < 10000)
            return String.valueOf(count);
        double tmp = ((double) count) / 10000.0;
        return new DecimalFormat("#.0").format(tmp) + "万";
    }

    /**
     * The presenter and its callback are built once, and each call reloads liveId. error and
     * finish do nothing, so a failed load leaves the current views and player as they are.
     */
    private void loadLiveDetail() {
        if (liveDetailLoader == null) {
            liveDetailLoader = new HDLivePresenter(this, this, new JsonCallback() {
                @Override
                public void onObject(Object object) {
                    HDLive tmpLiveInfo = (HDLive) object;
                    if (!loaded) {
                        TrackHelper.trackLiveView(OperationLiveVerticalActivity.this, tmpLiveInfo, pageName);
                        loaded = true;
                    }
                    liveInfo = tmpLiveInfo;
                    refreshLiveInfo();
                }

                @Override
                public void error(int errCode, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }
        liveDetailLoader.loadActivity(liveId);
    }

    private void cancelPendingStream() {
        // Passes the pending id to setTrackUser once and clears it, so calling this again from
        // complete, error, applyLiveState or onDestroy is harmless.
        if (pendingStreamId != null) {
            TrackHelper.setTrackUser(pendingStreamId);
            pendingStreamId = null;
        }
    }

    private void playVideo(boolean isLive) {
        if (liveInfo == null)
            return;
        // A new ExoPlayer is made on every call and set as the media player under logTag,
        // replacing the previous one after applyLiveState stopped it.
        ExoPlayer exoPlayer = new ExoPlayer(this, logTag);
        exoPlayer.setReffer(null);
        PlayerManager.getInstance(logTag).setMediaPlayer(exoPlayer);
        if (isLive) {
            videoView.setUp(liveInfo.getLiveUrl());
        } else {
            videoView.setUp(liveInfo.getBackUrl());
        }
        videoView.seekTo(startTime);
    }

    /**
     * Undoes showClearScreen. Danmaku comes back only if it is enabled, the status is live (1),
     * and the user has not switched it off; a selected danmakuButton means hidden.
     */
    private void showControls() {
        screenClearButton.setSelected(false);
        if (LiveConfig.getInstance().isOpenDanmaku() && liveStatus == 1 && !danmakuButton.isSelected()) {
            danmakuView.setVisibility(View.VISIBLE);
        }
        liveTopLayout.setVisibility(View.VISIBLE);
        liveBottomLayout.setVisibility(View.VISIBLE);
        subLineLayout.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.VISIBLE);
        // A replay (status 3) restores the landscape panel, because showClearScreen switched it to
        // portrait.
        if (liveStatus == 3) {
            controlPanel.showControls();
        }
    }

    public void scrollToLatestIfAtBottom() {
        // canScrollVertically(1) is false only when the list is already at the bottom, so users
        // reading older messages are not pulled down. The scroll is posted so it runs after the
        // adapter change is laid out.
        if (!chatList.canScrollVertically(1)) {
            new Handler(Looper.getMainLooper()).post(() -> scrollChatToBottom());
        }
    }

    private void sendChatMessage(String msg) {
        // allowMsg 0 blocks sending. With allowMsg 1, the success toast says the message awaits
        // review; other values send without that toast.
        if (liveInfo == null) return;
        if (liveInfo.getAllowMsg() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
            return;
        }
        if (messageSender == null) {
            // The sender is built once and reused. Errors are shown to the user as the server
            // message text.
            messageSender = new RoomMessageSender(this, this, new VoidCallback() {
                @Override
                public void onDone() {
                    if (liveInfo.getAllowMsg() == 1)
                        ToastUtil.show("发送成功，请耐心等待审核");
                }

                @Override
                public void error(int errCode, String errMsg) {
                    ToastUtil.show(errMsg);
                }

                @Override
                public void finish() {

                }
            });
        }
        // The empty-text check runs after the sender exists, so an empty first send still creates
        // it.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show("消息内容不能为空");
            return;
        }
        LiveMessageParam param = new LiveMessageParam();
        param.setActivityId(liveInfo.getId());
        param.setAllowMsg(liveInfo.getAllowMsg());
        param.setContent(msg);
        param.setActivityName(liveInfo.getDomainName());
        messageSender.sendMessage(param);
    }

    /**
     * Applies liveInfo to every view. showClicks 1 hides the click count. isMainRole 0 picks the
     * alternate clear-screen icon, and onClick also branches on it. The method ends by restarting
     * playback and reconnecting the socket, so each detail or 3003 update restarts the player.
     */
    private void refreshLiveInfo() {
        if (liveInfo == null)
            return;
        clickNumText.setVisibility(liveInfo.getShowClicks() == 1 ? View.GONE : View.VISIBLE);
        if (liveInfo.getIsMainRole() == 0) {
            screenClearButton.setImageResource(R.drawable.live_screen_change2);
        } else {
            screenClearButton.setImageResource(R.drawable.live_screen_change);
        }
        liveStatus = liveInfo.getStatus();
        titleText.setText(liveInfo.getName());
        coverImageUrl = liveInfo.getVerticalCoverImg();
        clickNumText.setText(formatCount(liveInfo.getClicks()));
        approveNumText.setText(formatCount(liveInfo.getLikes()) + "本场点赞");
        // The danmaku toggle and view are shown only when danmaku is enabled in config and the
        // live is in status 1.
        danmakuButton.setVisibility((LiveConfig.getInstance().isOpenDanmaku() && liveStatus == 1) ? View.VISIBLE : View.GONE);
        danmakuView.setVisibility((LiveConfig.getInstance().isOpenDanmaku() && liveStatus == 1) ? View.VISIBLE : View.GONE);
        if (liveStatus == 3) {
            controlPanel.showControls();
        } else {
            controlPanel.hideControls();
        }
        controlPanel.setData(liveInfo);
        // Only statuses 1 and 3 show the video view. Other statuses show the vertical cover image,
        // with a gray placeholder for loading and errors.
        if (liveStatus == 1 || liveStatus == 3) {
            coverImageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
            coverImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSized(this, coverImageUrl, coverImageView, R.drawable.bg_gray, R.drawable.bg_gray);
        }
        applyLiveState();
        loadUserState();
    }

    /**
     * For a replay (status 3) with a positive position, returns RESULT_OK with the position under
     * "time", the same key createLiveIntent uses, so the caller can resume there. All other cases
     * return RESULT_CANCELED.
     */
    private void finishWithResult() {
        if (liveStatus == 3) {
            long currentPosition = PlayerManager.getInstance(logTag).getCurrentPositionWhenPlaying();
            if (currentPosition > 0) {
                Intent intent = new Intent();
                intent.putExtra("time", currentPosition);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The popup and its items are built once: clear screen (99), plus report (9) when reporting is
     * enabled. Share info is reset on each call so it follows the current liveInfo and cover.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            sharePopup.addItem(new ShareItem(R.mipmap.share_screen_clear, "清屏", 99));
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setItemClickListener((cid, status) -> onShareItemClick(cid, status));
        }
        String coverImg = coverImageUrl;
        // The share link uses LiveConfig.verticalIndexPath, unlike the indexPath used in
        // onLiveSelected.
        String shareUrl = "https://" + WebConfig.getInstance().getUrl() + LiveConfig.verticalIndexPath + "?domainId=" + liveInfo.getId();
        sharePopup.setShareData(liveInfo.getName(), shareUrl, "", coverImg);
        sharePopup.show(getWindow());
    }

    private void forwardTextToDialog(String text, int type) {
        if (textMsgDialog != null) {
            textMsgDialog.showInput(text, type);
        }
    }

    /**
     * Built once. Later calls only replace the message, and if the dialog is already showing, the
     * new text appears without showing it again. The negative button just closes the dialog; the
     * positive one finishes the page.
     */
    private void showAlertMessage(String msg) {
        if (alertDialog == null) {
            alertDialog = new MyAlertDialog.AlertBuilder(this)
                    .setTitle("提示")
                    .setNegativeButton("稍作等待", (v) -> {

                    })
                    .setPositiveButton("关闭页面", (v) -> closePage(v))
                    .create();
        }
        alertDialog.setMessage(msg);
        if (alertDialog.isShowing())
            return;
        alertDialog.show();
    }

    private void openShop() {
        if (liveInfo == null)
            return;
        ShopManager.getInstance().openShop(this, this, liveInfo.getId());
    }

    /**
     * Flags are added only when positive. Only the id is passed, so the page waits for the detail
     * load before it can play.
     */
    public static void startByIdWithFlags(Context context, int flags, String id) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity.class);
        if (flags > 0)
            intent.addFlags(flags);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Launches without a start time, so startTime stays 0.
     */
    public static void startWithLive(Context context, HDLive liveInfo) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity.class);
        intent.putExtra("hdLive", liveInfo);
        context.startActivity(intent);
    }

    /**
     * Stops the player and clears pending tracking before anything else, so a status change never
     * leaves the old stream running. Status 2 and 0 show alerts, 3 plays the replay, and 1 plays
     * the live stream; any other value only stops playback.
     */
    private void applyLiveState() {
        PlayerManager.getInstance(logTag).stop();
        cancelPendingStream();
        if (liveStatus == 2) {
            showAlertMessage("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveStatus == 0) {
            showAlertMessage("直播未开始");
        } else if (liveStatus == 3) {
            playVideo(false);
        } else if (liveStatus == 1) {
            playVideo(true);
        }
    }

    /**
     * Static accessor for the current liveInfo, which refreshes and socket event 3003 may replace.
     */
    public static HDLive getLiveInfo(OperationLiveVerticalActivity activity) {
        return activity.liveInfo;
    }

    private void pushDanmaku(String danmakuText) {
        // Mirrors the visibility rule in refreshLiveInfo: danmaku is added only while the status
        // is live and danmaku is enabled.
        if (liveStatus == 1 && LiveConfig.getInstance().isOpenDanmaku()) {
            danmakuView.addDanmaku(new DanmakuItem(danmakuText));
        }
    }

    private void registerBackCallback() {
        // The callback is always enabled, so system back goes through finishWithResult and sets
        // the replay position result.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        });
    }

    /**
     * Marks screenClearButton selected so the next tap goes to showControls. The panel switches to
     * portrait, even for replays.
     */
    private void showClearScreen() {
        screenClearButton.setSelected(true);
        danmakuView.setVisibility(View.GONE);
        liveTopLayout.setVisibility(View.GONE);
        liveBottomLayout.setVisibility(View.GONE);
        subLineLayout.setVisibility(View.GONE);
        likeButton.setVisibility(View.GONE);
        controlPanel.hideControls();
    }

    private void stopUserInfoLoader() {
        if (userInfoLoader != null) {
            // Only closes the socket. The client is kept, so loadUserState or reconnectIfNeeded
            // can reopen it.
            userInfoLoader.closeSocket();
        }
    }

    private void dismissTextDialog() {
        if (textMsgDialog != null) {
            // The dialog is dismissed if visible, then cancelled, then dropped, so the next
            // showTextInput builds a new one.
            if (textMsgDialog.isShowing())
                textMsgDialog.dismiss();
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }

    /**
     * Intended for a result launch. startTime seeds the first seek, and finishWithResult returns
     * the updated position under the same "time" key.
     */
    public static Intent createLiveIntent(Context context, HDLive liveInfo, long startTime) {
        Intent intent = new Intent(context, OperationLiveVerticalActivity.class);
        intent.putExtra("hdLive", liveInfo);
        intent.putExtra("time", startTime);
        return intent;
    }

    private void stopLiveMonitor() {
        ShopManager.getInstance().release();
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    /**
     * Reads the launch extras, wires listeners and adapters, then starts the history and detail
     * loads. All views from initView must already be bound.
     */
    @Override
    public void initData() {
        loaded = false;
        Intent intent = getIntent();
        if (intent != null) {
            // When the "hdLive" extra is present, its id later overrides the "id" extra.
            liveInfo = intent.getParcelableExtra("hdLive");
            startTime = intent.getLongExtra("time", 0);
            liveId = intent.getStringExtra("id");
        }

        registerBackCallback();
        AppNavigator.attach(this);
        backButton.setOnClickListener(this);
        danmakuButton.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);
        sendEmojiButton.setOnClickListener(this);
        screenClearButton.setOnClickListener(this);
        moreLiveText.setOnClickListener(this);
        moreLiveHover.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        // The socket client is created once here and reused across pauses and restarts.
        userInfoLoader = new LiveWebSocketClient(this);

        moreLiveView.setItemClickListener(liveInfo -> onLiveSelected(liveInfo));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new HLiveVerticalChatAdapter(this);
        chatAdapter.setListener(name -> replyToUser(name));
        chatList.setAdapter(chatAdapter);
        bindPlayerListeners();
        if (liveInfo != null) {
            liveId = liveInfo.getId();
        }
        // Both loads use liveId, so they must come after it is settled above.
        getList();
        loadLiveDetail();
    }

    /**
     * Binds the layout and views, suffixes logTag, sets config-driven visibility, and creates the
     * control panel with the suffixed tag.
     */
    @Override
    public void initView() {
        NotifyManager.getInstance(this).stop();
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_operation_live_vertical);
        videoView = findViewById(R.id.player);
        coverImageView = findViewById(R.id.player_image);
        backButton = findViewById(R.id.back_btn);
        sendTextButton = findViewById(R.id.send_text);
        sendEmojiButton = findViewById(R.id.send_emoji);
        titleText = findViewById(R.id.title);
        danmakuButton = findViewById(R.id.danmaku_btn);
        chatList = findViewById(R.id.chart_list);
        clickNumText = findViewById(R.id.click_num);
        liveTopLayout = findViewById(R.id.live_top);
        danmakuView = findViewById(R.id.danmaku_view);
        screenClearButton = findViewById(R.id.screen_clear_btn);
        liveBottomLayout = findViewById(R.id.live_bottom_container);
        subLineLayout = findViewById(R.id.sub_line);
        moreLiveView = findViewById(R.id.more_live_view);
        moreLiveHover = findViewById(R.id.more_live_hover);
        approveNumText = findViewById(R.id.approve_num);
        moreLiveText = findViewById(R.id.more_live);
        likeButton = findViewById(R.id.like_btn);
        shopButton = findViewById(R.id.live_shop);
        // Gives this instance a unique PlayerManager key. It must come before controlPanel is
        // created below, which receives logTag.
        logTag += hashCode();
        danmakuView.setVisibility(LiveConfig.getInstance().isOpenDanmaku() ? View.VISIBLE : View.GONE);
        // The "more live" entry appears only for activity live type 2 or higher, matching the
        // branch in onLiveSelected.
        moreLiveText.setVisibility(LiveConfig.getInstance().getActivityLiveType() >= 2 ? View.VISIBLE : View.GONE);
        shopButton.setVisibility(LiveConfig.getInstance().isShopEnable() ? View.VISIBLE : View.GONE);
        controlPanel = new ActivityVerticalPanel(this, logTag);
        controlPanel.setLikeView(likeButton);
    }

    @Override
    public void lockPortrait() {
        // Fixed portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        // Full sensor allows any rotation, including reverse landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoginChecked() {
        loadUserState();
    }

    /**
     * The presenter is built once. The two lists returned for the live are merged and sorted
     * ascending by createTime, so the newest message sits at the bottom. The scroll is posted so
     * it runs after setData has been laid out. error and finish do nothing, which leaves the list
     * empty on failure.
     */
    public void getList() {
        if (messageLoader == null) {
            messageLoader = new OperationMessagePresenter(this, this, new OperationMessagePresenter.OperationMessageCallback() {
                @Override
                public void onMessageLoaded(OperationMessage messages) {
                    List<LiveMessage> ltMessages = messages.getLt();
                    List<LiveMessage> zbMessages = messages.getZb();
                    List<LiveMessage> totalList = new ArrayList<>();
                    totalList.addAll(ltMessages);
                    totalList.addAll(zbMessages);
                    // Both message lists are shown together, ordered by creation time
                    Collections.sort(totalList, new Comparator<LiveMessage>() {
                        @Override
                        public int compare(LiveMessage o1, LiveMessage o2) {
                            return o1.getCreateTime().compareTo(o2.getCreateTime());
                        }
                    });
                    chatAdapter.setData(totalList);
                    new Handler(Looper.getMainLooper()).post(() -> scrollToBottom());
                }

                @Override
                public void error(int errCode, String message) {

                }

                @Override
                public void finish() {

                }

                private void scrollToBottom() {
                    chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        }
        messageLoader.loadOperationMessages(liveId);
    }

    @Override
    public void onClick(View view) {
        // The overlay behind the more-live view closes it; moreLiveText opens both.
        if (view == moreLiveHover) {
            moreLiveView.hide();
            moreLiveHover.setVisibility(View.GONE);
        } else if (view == backButton) {
            // finishWithResult reads the position first; the back button then pauses and stops
            // the player, which system back skips.
            finishWithResult();
            if (videoView != null) {
                PlayerManager.getInstance(logTag).pause();
                PlayerManager.getInstance(logTag).stop();
            }
        } else if (view == danmakuButton) {
            // A selected danmakuButton means danmaku is hidden.
            danmakuButton.setSelected(!danmakuButton.isSelected());
            danmakuView.setVisibility(danmakuButton.isSelected() ? View.GONE : View.VISIBLE);
        } else if (view == sendTextButton) {
            showTextInput("", 0);
        } else if (view == sendEmojiButton) {
            showTextInput("", 1);
        } else if (view == screenClearButton) {
            // A selected clear button means the screen is cleared, so a tap restores it. When
            // isMainRole is 0, a tap clears directly; otherwise it opens the share popup, whose 99
            // item clears.
            if (screenClearButton.isSelected()) {
                showControls();
            } else {
                if (liveInfo.getIsMainRole() == 0) {
                    showClearScreen();
                } else {
                    showSharePopup();
                }
            }
        } else if (view == moreLiveText) {
            moreLiveView.show();
            moreLiveHover.setVisibility(View.VISIBLE);
        } else if (view == shopButton) {
            openShop();
        }
    }

    /**
     * Stops the live monitor, clears pending tracking, releases the player under this instance's
     * tag, then closes the socket before the base teardown.
     */
    @Override
    public void onDestroy() {
        stopLiveMonitor();
        cancelPendingStream();
        PlayerManager.release(logTag, this);
        stopUserInfoLoader();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(logTag).pause();
        // When AppFlags.isMuted is set and the page is only pausing, the URL and position are
        // saved so onResume can seek back to them.
        if (AppFlags.isMuted && !isFinishing()) {
            String url = videoView != null ? videoView.getData().toString() : null;
            if (url != null) {
                AppNavigator.savePlayState(this, url, PlayerManager.getInstance(logTag).getCurrentPositionWhenPlaying(), null);
            }
        }
        super.onPause();
        TrackHelper.flushTrack();
        // The socket closes on every pause. onRestart reconnects through loadUserState, and
        // onResume calls reconnectIfNeeded.
        stopUserInfoLoader();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PlayerManager.getInstance(logTag).resume();
        if (userInfoLoader != null) {
            loadUserState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppFlags.isMuted) {
            // The saved time is read and cleared at once, so it is used only once. A positive
            // value seeks before resuming.
            long playTime = AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);
            if (playTime > 0) {
                PlayerManager.getInstance(logTag).seekTo(playTime);
            }
            PlayerManager.getInstance(logTag).resume();
        }
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // A view is tracked on every resume, in addition to the one-time event from the detail
        // load.
        if (liveInfo != null)
            TrackHelper.trackLiveView(this, liveInfo, pageName);
        if (userInfoLoader != null)
            userInfoLoader.reconnectIfNeeded();
    }

    /**
     * Applies the same top margin to the top bar and the back button. The casts require both to
     * sit directly in a RelativeLayout.
     */
    @Override
    public void onStatusBarHeight(int margin) {
        ((RelativeLayout.LayoutParams) liveTopLayout.getLayoutParams()).topMargin = margin;
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).topMargin = margin;
    }
}
