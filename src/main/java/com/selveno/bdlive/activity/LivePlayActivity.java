/*
 * Screen that plays one live room's stream and shows its chat. The launch intent carries a Domain
 * and a play type. Type 0 plays inside the page: a verification request fetches an auth key and
 * referer, then setupPlayer builds a media player under the shared "LivePlayActivity" player key.
 * Any other type shows a cover image and hands the stream URL to AppNavigator. Chat history loads
 * through MessagePresenter. Incoming socket messages are filtered by the room's allowMsg mode
 * before they reach the adapter. Player callbacks drive mission timing and page tracking.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LivePlayCommentAdapter;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.gson.Gson;

import app.live.StreamCheckPresenter;
import app.live.WebSocketMsgClient;
import app.live.MessagePresenter;
import app.live.DomainMessageSender;

import app.stream.TimelineStream;
import app.stream.TrackHelper;

import app.toast.ToastUtil;

import listener.OrientationListener;
import listener.VideoStatusListener;

import app.session.LoginManager;

import app.screen.ScreenUtils;

import app.player.ImageLoader;
import app.util.DisplayUtils;

import callbacks.ListCallback;
import callbacks.VoidCallback;

import live.LiveConfig;

import statusbar.StatusBarUtil;
import app.player.WindowUtils;

import player.PlayerManager;

import media.CustomMediaPlayer;
import media.MediaPlayerBase;

import screen.ScreenManager;
import navigation.AppNavigator;

import request.UnlockRequest;

import json.GsonHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayActivity extends CheckLoginActivity implements View.OnClickListener {

    /**
     * 0 plays in this page through initPlayer and setupPlayer; any other value shows coverView and
     * opens the stream elsewhere in startPlayback.
     */
    private int playType = 0;

    /**
     * Closed by cancelRequests, which runs on logout, before each unlock connect and in onDestroy.
     */
    private WebSocketMsgClient taskManager;
    private Domain liveDomain;

    private ImageView backButton;
    private TextView titleView;
    private VideoView videoView;
    private BaseImageView coverView;
    private RecyclerView commentList;
    private TextView messageInput;
    private TextView sendButton;
    private LinearLayout pageContainer;

    /**
     * Stay 0 until the player reports a size; updateVideoSize does nothing while either is 0, so
     * the view keeps its layout size until then.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private LiveControlPanel controlPanel;
    private InputTextMsgDialog inputDialog;
    private StreamCheckPresenter tokenRequester;
    private int verifyAction;
    private MessagePresenter commentLoader;
    private LivePlayCommentAdapter commentAdapter;
    private DomainMessageSender messageSender;

    /**
     * Both are filled by a successful verification. startPlayback uses a null referer to decide
     * that verification is still needed before it can play.
     */
    private String authKey;
    private String referer;

    private String pageTrackKey;

    /**
     * Built in startPlayback and reused by resumePlayback to replay the same URLs after the
     * referer is refreshed.
     */
    private TimelineStream playInfo;

    /**
     * Puts the extras under the "domain" and "type" keys that initData reads back; type 0 selects
     * in-page playback.
     */
    public static void start(Context context, Domain domain, int type){
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("domain", domain);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Without a Domain the activity finishes at once. Otherwise initPlayer must run before
     * startPlayback, because the type 0 path of startPlayback uses controlPanel. The comment
     * adapter is attached before loadComments, whose callback writes into it.
     */
    @Override
    public void initData() {
        ScreenManager.getInstance().getScreenCallback();

        Intent intent = getIntent();
        if(intent != null){
            liveDomain = intent.getParcelableExtra("domain");
            playType = intent.getIntExtra("type", 0);
        }

        if(liveDomain == null){
            finish();
            return;
        }

        backButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);

        titleView.setText(liveDomain.getShowName());

        taskManager = new WebSocketMsgClient(this);

        if(playType == 0){
            AppNavigator.attach(this);
            coverView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            initPlayer();
        }else{
            coverView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);

            // Gives the cover a 16:9 height from the screen width; for example, a width of 1080
            // gives 1080 * 9 / 16 = 607.5, truncated to 607.
            coverView.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(this) * 9/16d);
            String back = liveDomain.getBack();
            ImageLoader.loadImageSized(this, back, coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }

        startPlayback();

        videoView.setChangeScreenListener(this::restoreWindowLayout);

        commentAdapter = new LivePlayCommentAdapter(this);
        commentList.setAdapter(commentAdapter);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.addItemDecoration(new SpaceItemDecoration(12));

        loadComments();
    }

    /**
     * Every PlayerManager call, the control panel, the media players and videoView.setName use the
     * same "LivePlayActivity" key, so they all address one shared player; a different string would
     * register a separate player.
     */
    private void initPlayer() {
        //清空播放器
        videoView.init();

        PlayerManager.getInstance("LivePlayActivity").setOnOrientationChangeListener(null);
        // When the stream's referer expires, the player calls refreshAuthKey, which verifies again
        // with action 2 and restarts the same stream with the new values.
        PlayerManager.getInstance("LivePlayActivity").setReferExpiredListener(this::refreshAuthKey);
        PlayerManager.getInstance("LivePlayActivity").setVideoSizeChangedListener(this::onVideoSizeChanged);
        PlayerManager.getInstance("LivePlayActivity").setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            // Mission timing runs only for rooms whose getTypes() is 0. Completion and errors both
            // stop timing and end tracking. A pause only suspends tracking, so a later start
            // resumes the same tracking key.
            @Override
            public void complete() {
                if(liveDomain.getTypes() == 0){
                    MissionManager missionManager = MissionManager.getInstance(LivePlayActivity.this);
                    missionManager.stopTiming();
                }

                endTrack();
            }

            @Override
            public void pause() {
                if(liveDomain.getTypes() == 0){
                    MissionManager missionManager = MissionManager.getInstance(LivePlayActivity.this);
                    missionManager.stopTiming();
                }

                if(pageTrackKey != null){
                    TrackHelper.setTrackChannel(pageTrackKey);
                }
            }

            @Override
            public void start() {
                if(liveDomain.getTypes() == 0){
                    MissionManager missionManager = MissionManager.getInstance(LivePlayActivity.this);
                    missionManager.startTiming();
                }

                // Starts a new tracking session when no key is held and resumes the existing one
                // otherwise.
                if(pageTrackKey == null){
                    pageTrackKey = TrackHelper.getDomainTrackKey(LivePlayActivity.this, liveDomain, System.currentTimeMillis(), "其他\u2eda", "other_pg");
                }else{
                    TrackHelper.setTrackTag(pageTrackKey);
                }
            }
        });
        PlayerManager.getInstance("LivePlayActivity").setErrorListener(this::onPlayerError);

        controlPanel = new LiveControlPanel(this, "LivePlayActivity");
        controlPanel.setDismissBottom(true);
        controlPanel.hideSpeed();

        LiveConfig.getInstance().isScreen();
        controlPanel.showControls();

        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onProjection() {
                onPanelBack();
            }

            @Override
            public void onBack() {

            }
        });

        videoView.setName("LivePlayActivity");
        videoView.setControlPanel(controlPanel);
    }

    /**
     * Action 2 resumes playback on success and sets the player to ERROR on failure, instead of
     * showing a toast.
     */
    private void refreshAuthKey(){
        fetchAuthKey(liveDomain.getId(), 2);
    }

    @Override
    public void initView() {
        //初始化通知
        NotifyManager.getInstance(this).stop();

        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        setContentView(R.layout.activity_live_player);

        backButton = findViewById(R.id.live_play_back);

        titleView = findViewById(R.id.live_play_page_title);

        videoView = findViewById(R.id.live_player);
        coverView = findViewById(R.id.live_cover);

        commentList = findViewById(R.id.chart_list);
        messageInput = findViewById(R.id.chart_message);
        sendButton = findViewById(R.id.chart_send);

        pageContainer = findViewById(R.id.page_out);
    }

    /**
     * A logged-in user gets a fresh unlock connection; otherwise any open socket is closed.
     */
    @Override
    public void onLoginChecked() {
        if(LoginManager.getInstance(this).isLoggedIn()){
            requestUnlock();
        }else{
            cancelRequests();
        }
    }

    private void cancelRequests(){
        if(taskManager != null){
            taskManager.closeSocket();
        }
    }

    /**
     * Both dismisses and cancels the dialog, then drops the reference. openInputDialog therefore
     * builds a new dialog each time it opens.
     */
    private void dismissInputDialog(){
        if(inputDialog != null){
            if(inputDialog.isShowing()){
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        pageContainer.setPadding(0, statusBarHeight, 0, 0);
    }

    // action 1: start playing after verification, 2: refresh the referer of the current stream
    private void fetchAuthKey(String activityId, final int action){
        if(tokenRequester == null){
            // The presenter and its callback are created on the first call and reused by later
            // calls, which record their action and issue loadVerify again.
            tokenRequester = new StreamCheckPresenter(this, this, new StreamCheckPresenter.Callback() {
                @Override
                public void onVerified(String s, String tp1, String tp2, String tp3, String tp4) {
                    // The key is also written into playInfo when that exists, so a replay through
                    // resumePlayback carries the new key.
                    authKey = s;
                    referer = tp1;

                    if(playInfo != null){
                        playInfo.setKey(authKey);
                    }

                    if(verifyAction == 1){
                        setupPlayer(playInfo);
                    }else if (verifyAction == 2){
                        resumePlayback();
                    }
                }

                @Override
                public void error(int code, String message) {
                    if (verifyAction == 2){
                        PlayerManager.getInstance("LivePlayActivity").setState(PlayerManager.PlayerState.ERROR);
                    }else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        verifyAction = action;
        tokenRequester.loadVerify(activityId);
    }

    /**
     * Closes any existing socket before connecting, so at most one unlock connection stays open.
     */
    private void requestUnlock(){
        cancelRequests();

        UnlockRequest request = new UnlockRequest(this::handleChatMessage);
        taskManager.connect(request);
    }

    private void loadComments(){
        if(commentLoader == null){
            commentLoader = new MessagePresenter(this, this, new ListCallback() {
                @Override
                public void onListLoaded(List list) {
                    commentAdapter.setData(list);
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }

        // Requests the room's messages with its id, its allowMsg mode and "asc".
        commentLoader.loadMessages(liveDomain.getId(), liveDomain.getAllowMsg(), "asc");
    }

    private void showInputDialog(){
        if(inputDialog != null){
            inputDialog.show();
        }
    }

    /**
     * Text already in messageInput is passed in as content and preloaded so editing can continue.
     * Both listener paths copy the dialog text back into messageInput, because sendChatMessage
     * reads its content from that view.
     */
    private void openInputDialog(String content){
        dismissInputDialog();

        if(inputDialog == null){
            inputDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String msg) {
                    messageInput.setText(msg);
                }

                @Override
                public void onTextSend(String msg) {
                    //点击发送回调
                    messageInput.setText(msg);
                    sendChatMessage();
                }
            });
            inputDialog.setConfirmText("确定");
        }

        inputDialog.setMaxNumber(100);
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);

        if(!TextUtils.isEmpty(content)){
            inputDialog.setText(content);
        }

        showInputDialog();
    }

    /**
     * allowMsg 0 blocks sending before any request is built. With allowMsg 1, success shows a
     * toast saying the message awaits review. Input that is empty after trimming is rejected, but
     * the untrimmed text is what gets sent.
     */
    private void sendChatMessage(){
        if(liveDomain.getAllowMsg() == 0){
            ToastUtil.show("当前聊天室不允许发消息");
            return;
        }

        if(messageSender == null){
            messageSender = new DomainMessageSender(this, this, new VoidCallback() {
                @Override
                public void onDone() {
                    if(liveDomain.getAllowMsg() == 1){
                        ToastUtil.show("发送成功，请耐心等待审核");
                    }

                    // The input is cleared only after the server confirms the send, so a failed
                    // send leaves the text in place for another try.
                    messageInput.setText("");
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }

        String content = messageInput.getText().toString();

        if(TextUtils.isEmpty(content.trim())){
            ToastUtil.show("消息内容不能为空");
            return;
        }

        LiveMessageParam param = new LiveMessageParam();
        param.setActivityId(liveDomain.getId());
        param.setAllowMsg(liveDomain.getAllowMsg());
        param.setContent(content);
        param.setActivityName(liveDomain.getShowName());

        messageSender.sendMessage(param);
    }

    /**
     * The player's current video view, which may be a fullscreen view, takes priority over this
     * page's videoView. Fullscreen locks to sensor landscape, any other window type to portrait.
     * After that an orientation listener is installed and the video is resized with forceFullWidth
     * set.
     */
    @Override
    public void lockPortrait() {
        videoView.setReqOrientation(true);

        VideoView currentVideoView = PlayerManager.getInstance("LivePlayActivity").getCurrentVideoView();
        if(currentVideoView != null){
            currentVideoView.setReqOrientation(true);
            if(currentVideoView.getWindowType() == VideoView.WindowType.FULLSCREEN){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            if(videoView.getWindowType() == VideoView.WindowType.FULLSCREEN){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        PlayerManager.getInstance("LivePlayActivity").setOnOrientationChangeListener(new OrientationListener());

        updateVideoSize(true);
    }

    @Override
    public void unlockOrientation() {
        // Frees rotation to the full sensor and removes the orientation listener set by
        // lockPortrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        VideoView currentVideoView = PlayerManager.getInstance("LivePlayActivity").getCurrentVideoView();
        if(currentVideoView != null){
            currentVideoView.setReqOrientation(false);
        }

        videoView.setReqOrientation(false);

        PlayerManager.getInstance("LivePlayActivity").setOnOrientationChangeListener(null);

        updateVideoSize(false);
    }

    /**
     * Height follows the video's aspect ratio at the chosen width. For example, width 1080 with a
     * 1920x1080 video gives 1080 * 1080 / 1920 = 607. With forceFullWidth on a landscape screen of
     * 2340x1080, the width is halved to 1170, giving a height of 1170 * 1080 / 1920 = 658.
     */
    private void updateVideoSize(boolean forceFullWidth){
        if(videoWidth > 0 && videoHeight > 0){
            int width = ScreenUtils.getScreenWidth(this);
            if(forceFullWidth){
                int height = ScreenUtils.getScreenHeight(this);
                if(width > height){
                    width = width/2;
                }
            }
            int height = width * videoHeight / videoWidth;
            videoView.setVideoSize(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView.
        if(v == backButton){
            finish();
        }else if (v == sendButton){
            sendChatMessage();
        }else if (v == messageInput){
            openInputDialog(messageInput.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this activity from the shared player and closes the socket before the base
        // class tears down.
        PlayerManager.release("LivePlayActivity", this);

        cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Window flags are reapplied to match the player's target view. Fullscreen uses the
        // fullscreen layout; otherwise the normal layout is restored with the translucent,
        // transparent status bar that initView set.
        VideoView videoView = PlayerManager.getInstance("LivePlayActivity").getCurrentVideoView();

        if(videoView != null){
            if(videoView.getWindowType() == VideoView.WindowType.FULLSCREEN){
                WindowUtils.setFullScreenWindowLayout(getWindow());
            }else{
                WindowUtils.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTranslucent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }

        PlayerManager.getInstance("LivePlayActivity").attach(videoView);
    }

    private void restoreWindowLayout(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    private void onPanelBack() {
    }

    /**
     * Only code 200 envelopes whose data parses to a type 1 message are shown. With allowMsg 2
     * every such message is added. With allowMsg 1 only messages with status 1 are added. Any
     * other mode adds nothing, and malformed JSON is logged and dropped.
     */
    protected void handleChatMessage(String message){
        try {
            JSONObject object = new JSONObject(message);
            int code = object.getInt("code");
            if(code == 200){
                Gson gson = GsonHolder.getInstance().getGson();
                String data = object.getString("data");

                LiveMessage msg = gson.fromJson(data, LiveMessage.class);
                // msg is used without a null check, so a data field that Gson parses to null would
                // throw here instead of being caught as a JSONException.
                if(msg.getType() == 1){
                    if(liveDomain.getAllowMsg() == 2
                            || (liveDomain.getAllowMsg() == 1 && msg.getStatus() == 1)){
                        commentAdapter.addMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reported size and resizes without forceFullWidth, so the page width is always
     * used here.
     */
    private void onVideoSizeChanged(int videoWidth, int videoHeight){
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        updateVideoSize(false);
    }

    /**
     * Mirrors the completion path: timing stops for type 0 rooms and tracking ends.
     */
    private void onPlayerError(){
        if(liveDomain.getTypes() == 0){
            MissionManager missionManager = MissionManager.getInstance(this);
            missionManager.stopTiming();
        }

        endTrack();
    }

    /**
     * The "m3u8" entry of the Domain's pull JSON is the stream URL; a parse failure or missing key
     * returns without playing. The timeline spans one hour on either side of now, for example
     * 996400 to 1003600 when the clock reads 1000000 seconds.
     */
    public void startPlayback(){
        if(liveDomain != null){
            long currentTimeSeconds = System.currentTimeMillis()/1000;
            long startTimeSeconds = currentTimeSeconds - (60*60);
            long endTimeSeconds = currentTimeSeconds + (60*60);

            String playbackUrl = null;
            try {
                JSONObject playUrlObject = new JSONObject(liveDomain.getPull());
                playbackUrl = playUrlObject.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(playbackUrl == null){
                return;
            }

            if(playType == 0){
                playInfo = new TimelineStream(playbackUrl, startTimeSeconds, endTimeSeconds, authKey);
                playInfo.setTitle("");

                // With no referer yet, the cover is shown and verification runs with action 1,
                // which calls setupPlayer once it succeeds. With a referer already held, playback
                // starts at once.
                if(referer == null){
                    if(liveDomain.getBack() == null){
                        controlPanel.setCover(R.drawable.bg_gray);
                    }else{
                        controlPanel.loadCover(liveDomain.getBack(), liveDomain.getTypes() == 2);
                    }
                    fetchAuthKey(liveDomain.getId(), 1);
                }else{
                    setupPlayer(playInfo);
                }
            }else{
                AppNavigator.openVideo(this, playbackUrl);
            }
        }
    }

    /**
     * When the current media player already has a data source, it is stopped and the same stream
     * is replayed on that player, with the refreshed referer applied before play. Otherwise the
     * player is built from scratch through setupPlayer.
     */
    public void resumePlayback() {
        MediaPlayerBase mp = PlayerManager.getInstance("LivePlayActivity").getMediaPlayer();
        if(mp != null && mp.getDataSource() != null){
            PlayerManager.getInstance("LivePlayActivity").stop();

            videoView.setUpWithTimeline(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getTitle());
            mp.setReffer(referer);
            videoView.start();
        }else {
            setupPlayer(playInfo);
        }
    }

    /**
     * Stops tracking and clears the key, so the next start callback begins a new session.
     */
    private void endTrack(){
        if(pageTrackKey != null){
            TrackHelper.setTrackUser(pageTrackKey);
            pageTrackKey = null;
        }
    }

    /**
     * A null stream only releases the player. Otherwise the old player is always released first,
     * so the new media player does not share the key with the previous one.
     */
    private void setupPlayer(TimelineStream timelineStream){
        this.playInfo = timelineStream;

        if(this.playInfo == null){
            PlayerManager.getInstance("LivePlayActivity").release();
            return;
        }

        PlayerManager.getInstance("LivePlayActivity").release();

        boolean installed = LiveConfig.getInstance().isInitialized();

        // When LiveConfig reports it is initialized, CustomMediaPlayer plays both the URL and the
        // timeline URL, and the live start time goes to the panel in milliseconds (5000 s becomes
        // 5000000 ms). Otherwise the live UI is hidden and ExoPlayer plays only the plain URL.
        if(installed){
            long startSeconds = timelineStream.getLivestart();
            long startMillis = startSeconds * 1000;

            controlPanel.showControls();
            controlPanel.setLiveOffset(startMillis);

            CustomMediaPlayer mp = new CustomMediaPlayer(this, "LivePlayActivity");
            mp.setReffer(referer);
            PlayerManager.getInstance("LivePlayActivity").setMediaPlayer(mp);

            videoView.setUpWithTimeline(timelineStream.getUrl(), timelineStream.getTimelineUrl(), timelineStream.getTitle());
        }else{
            controlPanel.hideControls();
            ExoPlayer mp = new ExoPlayer(this, "LivePlayActivity");
            mp.setReffer(referer);
            PlayerManager.getInstance("LivePlayActivity").setMediaPlayer(mp);

            videoView.setUp(timelineStream.getUrl());
        }

        // Both branches end here, so playback starts whichever player was chosen.
        videoView.start();
    }
}
