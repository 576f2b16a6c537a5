/*
 * Runs a chat screen where the user asks questions by voice or text and a robot answers with
 * streamed text that the voice player also speaks. Input from the send view reaches submitQuestion
 * or sendQuestion. These either answer locally when a WordStore keyword matches or send the text
 * to the streaming chat request, whose chunks are written into currentItem and passed to the voice
 * player. currentItem, requestId and questionTime are state shared by all of these: type 0 items
 * hold user input, type 1 items hold answers, and requestId makes late chunks from a replaced
 * request be ignored. A scroll listener tracks whether the user is near the bottom, so new content
 * only scrolls the page when they have not scrolled away.
 */
package com.selveno.bdrobot.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrobot.R;
import com.selveno.bdrobot.adapter.PolicyMessageAdapter;
import com.selveno.bdrobot.entity.GuessQuestion;
import com.selveno.bdrobot.entity.MessageItem;
import com.selveno.bdrobot.views.AnswerView;
import com.selveno.bdrobot.views.PolicyFunctionView;
import com.selveno.bdrobot.views.PolicySendView;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;

import app.robot2.WordStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.GuessQuestionLoader;
import app.chat.FzChatStreamRequest;
import app.chat.TokenManager;

import voice.VoicePlayer;
import voice.DefaultVoicePlayer;

import statusbar.StatusBarUtil;

import dialog.AlertDialogHelper;

import app.util.KeyboardUtils;

import app.toast.ToastUtil;

import callbacks.ListCallback;

import app.chat.StreamRequest;

/**
 * Activity for the chat screen; it is its own click listener for the back button, the mute button
 * and the root layout.
 */
public class PolicyRobotActivity extends NeedLoginActivity implements View.OnClickListener {
    public final String thinkingText = "我正在思考..."; //思考中的默认回复
    public final String errorText = "对不起，请再说一次"; //请求报错的默认回复
    public final String noAnswerText = "根据当前已知信息，无法回答该问题"; //未查询到相关内容的默认回复
    public RecyclerView messageList; //消息列表
    /**
     * Set true when voice input starts and false when the text is sent; onInput drops recognition
     * text while it is false.
     */
    public boolean sending = false; //是否正在语音输入中
    /**
     * Millisecond timestamp taken in startNewSession and stored on the input item, so cancel only
     * removes the draft that belongs to the current voice session.
     */
    public long questionTime; //语音输入开始的时间，作为输入消息的问题ID
    /**
     * Set for each question in sendQuestion and cleared on stop, error or a keyword answer; stream
     * callbacks only touch currentItem while their id equals it.
     */
    public String requestId; //请求的唯一ID
    private String currentQuestion; //当前请求的提问内容
    private boolean tokenRetried; //当前提问是否已因鉴权失效重试过
    public FzChatStreamRequest answerRequester; //问答接口的请求器
    public GuessQuestionLoader guessRequester; //猜你想问接口的请求器
    /**
     * Captured when playback starts, and hidden when playback ends, on mute and in stopPlayback.
     */
    public AnswerView answerView; //正在播放中的虚拟人问答控件，用于停止播放
    public ImageView voiceButton; //静音开关
    public BaseImageView backButton; //返回按钮
    public PolicySendView sendView; //输入框
    public PolicyFunctionView functionView; //问题推荐列表
    public String userId;
    public VoicePlayer voicePlayer; //回答语音播放器
    /**
     * Type 0 is a user question being typed or spoken; type 1 is a robot answer.
     */
    public MessageItem currentItem; //当前的消息数据
    public PolicyMessageAdapter messageAdapter; //消息适配器
    public LinearLayoutManager layoutManager; //消息列表滚动布局
    public ImageView aiPicture; //AI形象
    public ScrollView scrollView; //滚动页面
    public LinearLayout pageContainer; //滚动页面的内容容器
    public RelativeLayout rootLayout; //页面的根布局，键盘弹出时使用
    /**
     * Stays true while the scroll view is within 10 px of the bottom, so new messages only
     * auto-scroll when the user has not scrolled up.
     */
    public boolean autoScroll = true; //是否自动滚动
    /**
     * Stream and input callbacks post their view updates through this handler, so views are only
     * changed on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());; //延时任务执行类，子线程则在主线程执行
    public AlertDialogHelper permissionDialog; //权限请求的对话框

    @Override
    public void initListener() {
        voiceButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        //消息列表设置
        layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new PolicyMessageAdapter(this);
        messageAdapter.setRobot("杜警官", R.mipmap.policy_ai_head);
        messageList.setAdapter(messageAdapter);
        // Recomputes autoScroll on every scroll change.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateAutoScroll); //滚动时更新是否自动滚动
        RecyclerView.ItemAnimator itemAnimator = messageList.getItemAnimator(); //禁用消息更新时的动画
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        //猜你想问控件设置
        functionView.setListener(new PolicyFunctionView.Listener() {
            @Override
            public void onSelect(String sample) {
                // A tapped suggestion skips submitQuestion and is sent directly as a question.
                sendQuestion(sample);
            }

            @Override
            public void refresh() {
                loadGuessQuestions();
            }
        });

        // Default suggestions, shown until loadGuessQuestions replaces them with up to three
        // titles from the loader.
        functionView.setSamples(new String[]{
                "接到“客服，公检法”来电要求转账怎么办？",
                "刷单返利“高收益理财” 能信吗？",
                "泄露了身份证、验证码等信息怎么补救？"
        });
        //发送框设置
        sendView.setListener(new PolicySendView.SendListener() {
            @Override
            public void onVoiceStart() { //开始语音输入时，检查录音权限
                // Flag is set before the permission check; startNewSession only runs from
                // requestRecordPermission when every permission is already granted.
                sending = true;
                requestRecordPermission();

            }

            @Override
            public void onInput(String txt, boolean ignored) {
                if (!sending) return;
                // Keyword replacement is applied to the live draft too; a null result means no
                // keyword matched, so the raw text is shown.
                String text = replaceKeywords(txt);
                if (text == null) text = txt;
                if (!TextUtils.isEmpty(text)) { //输入的文字过滤关键字（需要问答发送前再处理一次）
                    String draft = text;
                    // Copied into a final local for the lambda, and applied on the main thread.
                    mainHandler.post(() -> appendDraft(draft));
                }
            }

            @Override
            public void send(String text) { //发送按钮点击
                // Stops onInput before the text is submitted, so late recognition results cannot
                // overwrite the draft.
                sending = false;
                // The text may be empty; submitQuestion then removes an empty draft instead of
                // sending.
                mainHandler.post(() -> submitQuestion(text));
                KeyboardUtils.hide(sendView);
                voicePlayer.stop();
            }

            @Override
            public void cancel() {
                // Only removes an input item from the current voice session; once sendQuestion has
                // run, currentItem is an answer and cancel does nothing.
                if (currentItem != null && currentItem.getType() == 0 && currentItem.getQuestionId() == questionTime) {
                    messageAdapter.removeItem(currentItem);
                    currentItem = null;
                }
            }

            @Override
            public void error() {
                // A recognition error uses the same spoken error reply as a failed request.
                reportAnswerError();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_robot_policy);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setLightStatusBar(this);
        backButton = (BaseImageView) findViewById(R.id.page_back);
        functionView = (PolicyFunctionView) findViewById(R.id.function_view);
        messageList = (RecyclerView) findViewById(R.id.content);
        sendView = (PolicySendView) findViewById(R.id.send_view);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        voiceButton = (ImageView) findViewById(R.id.robot_voice);
        aiPicture = (ImageView) findViewById(R.id.policy_ai_pic);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        pageContainer = (LinearLayout) findViewById(R.id.page_container);
        APNGDrawable apngDrawable = APNGDrawable.fromAsset(this,"policy_ai_pic.png");
        aiPicture.setImageDrawable(apngDrawable);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onWindowInsets(WindowInsetsCompat insets) {
        super.onWindowInsets(insets);
        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        rootLayout.setPadding(0, 0, 0, Math.max(imeInsets.bottom - barInsets.bottom, 0));
        scheduleScroll();
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoginReady() {
        //获取用户信息，初始化播放器并加载猜你想问
        User user = UserSave.getUser(this);
        if (user == null) {
            ToastUtil.show("请先登录");
            finish();
            return;
        }
        userId = user.getId();
        messageAdapter.setUser(user.getName(), user.getPhoto());
        initVoicePlayer();
        loadGuessQuestions();
    }

    @Override
    public void onStatusBarHeight(int height) {
        ((RelativeLayout.LayoutParams) pageContainer.getLayoutParams()).topMargin = height;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == voiceButton) {
            voiceButton.setSelected(!voiceButton.isSelected());
            if (voicePlayer != null) {
                voicePlayer.setMuted(voiceButton.isSelected());
            }
            if (voiceButton.isSelected() && answerView != null) {
                answerView.setShown(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (sendView != null) {
            sendView.release();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        prefetchLogin();
    }

    /**
     * 预请求登录
     */
    private void prefetchLogin() {
        // Runs the token refresh off the main thread.
        new Thread(() -> warmUpLogin()).start();
    }

    /**
     * 预请求登录
     */
    private void warmUpLogin() {
        TokenManager.getInstance().tryRefresh(this);
    }

    /**
     * 初始化播放器
     */
    private void initVoicePlayer() {
        voicePlayer = new DefaultVoicePlayer(this, 1);
        voicePlayer.setReadListener(new VoicePlayer.ReadListener() {
            @Override
            public void init() {
            }

            @Override
            public void start() { //开始播放时更新按钮状态并保存虚拟人播放器
                // Only answer items are marked as playing; the row view is null when it is off
                // screen, and answerView is then left unchanged.
                if (currentItem != null && currentItem.getType() == 1) {
                    currentItem.setPlaying(true);
                    View view = layoutManager.findViewByPosition(messageAdapter.getPosition(currentItem));
                    if (view != null) {
                        answerView = view.findViewById(R.id.answer_view);
                    }
                    messageAdapter.updateItem(currentItem);
                }
            }

            @Override
            public void end() { //结束播放时停止问答列表的虚拟人播放器
                if (answerView != null) {
                    answerView.setShown(false);
                }
            }
        });
    }

    /**
     * 请求问答接口，首次调用时初始化请求器
     */
    private void requestAnswer(String question) {
        // The requester and its listener are created once and reused for every question.
        if (answerRequester == null) {
            answerRequester = new FzChatStreamRequest(this, new StreamRequest.StreamListener() {

                @Override
                public void onError(int code) { //请求报错，播放默认回复
                    reportAnswerError();
                }

                @Override
                public void onChunk(String message, String id) { //收到请求数据，修改消息内容
                    if (currentItem != null && currentItem.getType() != 0) {
                        // A response starting with this code-202 prefix counts as an expired
                        // login: the token is refreshed and the prompt is sent again, once per
                        // question, instead of being shown.
                        if (message.startsWith("{\"code\":202")) {//鉴权失效
                            if (tokenRetried) return;
                            tokenRetried = true;
                            //重新请求登录信息
                            TokenManager.getInstance().tryRefresh(PolicyRobotActivity.this);
                            //重试问答请求
                            requestAnswer(currentQuestion);
                        } else {
                            mainHandler.post(() -> appendData(id, message));
                        }
                    }
                }

                @Override
                public void onFinish(String id) { //请求完成，更新当前消息的状态
                    // The player is flushed for every completion, but only a completion with the
                    // current requestId finishes the answer row.
                    voicePlayer.flush();
                    if (currentItem != null && currentItem.getType() == 1 && id.equals(requestId)) {
                        mainHandler.post(() -> finishMessage());
                        currentItem.setComplete(true);
                    }
                }

                private void appendData(String id, String message) {
                    // Chunks from a request that has been replaced or cancelled are dropped; the
                    // first matching chunk clears the thinking placeholder before appendContent
                    // sets the content to this message.
                    if (requestId != null && requestId.equals(id)) {
                        if (thinkingText.contentEquals(currentItem.getContent())) {
                            currentItem.setContent("");
                        }
                        appendContent(message);
                        voicePlayer.speakChunk(message);
                    }
                }

                private void finishMessage() {
                    currentItem.setShowBottom(true);
                    messageAdapter.updateItem(currentItem);
                    scheduleScroll();
                }
            });
        }
        // The voice player gets the same id that the prompt is sent with.
        currentQuestion = question;
        voicePlayer.setQuestionId(requestId);
        answerRequester.sendPrompt(question, requestId);
    }

    /**
     * 加载猜你想问数据
     */
    private void loadGuessQuestions() {
        // Loader is created once; the refresh button on the suggestion view calls this again to
        // load new titles.
        if (guessRequester == null) {
            guessRequester = new GuessQuestionLoader(this, new ListCallback() {
                @Override
                public void finish() {
                }

                @Override
                public void onListLoaded(List result) {
                    // An empty result keeps the current suggestions, and larger results are cut to
                    // three, e.g. 5 results show the first 3 titles; errors are ignored.
                    if (!result.isEmpty()) {
                        int count = Math.min(result.size(), 3);
                        String[] list = new String[count];
                        for (int i = 0; i < count; i++) {
                            list[i] = ((GuessQuestion) result.get(i)).getTitle();
                        }
                        if (functionView != null) {
                            functionView.setSamples(list);
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {

                }
            });
        }
        guessRequester.fetchChannelList(3);
    }

    /**
     * 停止当前消息的后续回答内容
     */
    private void stopPlayback() {
        // Nulling requestId first makes any remaining stream chunks be ignored.
        requestId = null;
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        if (answerView != null) {
            answerView.setShown(false);
            answerView = null;
        }
    }

    /**
     * 滚动到消息列表最底边
     */
    private void scrollToBottom() {
        View child = scrollView.getChildAt(0);
        if (child == null) return;
        // Example: content 2000 tall in a 1500 viewport scrolls to 500; content shorter than the
        // viewport gives 0.
        int offset = Math.max(child.getMeasuredHeight() - scrollView.getMeasuredHeight(), 0);
        scrollView.smoothScrollTo(0, offset);
    }

    /**
     * 更新消息列表是否需要自动滚动到底边
     */
    private void updateAutoScroll() {
        View child = scrollView.getChildAt(0);
        if (child == null) return;
        // Example: viewport 1500, content 2000; scrollY 480 gives 1980 < 1990 (false), and scrollY
        // 490 gives 1990 (true).
        autoScroll = scrollView.getScrollY() + scrollView.getMeasuredHeight() >= child.getMeasuredHeight() - 10;
    }

    /**
     * 未在数据库中找到相关数据，给予默认的回复
     */
    private void showNoAnswerTip() {
        // The no-answer text is only spoken; the shown item keeps the replaced question text.
        voicePlayer.speak(noAnswerText);
    }

    /**
     * 请求报错，给予默认的回复
     */
    private void showErrorTip() {
        // Posted to the main looper, because the error can be reported from a request or
        // recognition callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                voicePlayer.speak(errorText);
            }
        });
    }

    /**
     * 新消息时延时滚动到底边
     */
    private void scheduleScroll() {
        // The 20 ms delay lets the new or changed row be laid out, so the measured heights include
        // it before the scroll is computed.
        mainHandler.postDelayed(() -> scrollIfAutoScroll(), 20);
    }

    private void scrollIfAutoScroll() {
        if (autoScroll) {
            scrollToBottom();
        }
    }

    /**
     * 新消息前滚动到底边
     */
    private void scheduleScrollToBottom() {
        // Unlike scheduleScroll, this scrolls even when the user has scrolled away.
        mainHandler.postDelayed(() -> scrollToBottom(), 20);
    }

    /**
     * 初始化一条对话消息
     */
    private void startNewSession() {
        // Silences the previous answer and closes it before a new voice question starts; clearing
        // requestId stops the old stream from writing into the new items.
        voicePlayer.stop();
        if (answerView != null) {
            answerView.setShown(false);
        }
        finishCurrentItem();
        questionTime = System.currentTimeMillis();
        requestId = null;
        // createInputItem adds the empty type 0 input item, which is stamped with the new
        // questionTime.
        currentItem = createInputItem();
        sendView.reset();
    }

    /**
     * 输入框的问答提交发送
     */
    private void submitQuestion(String text) {
        if (!TextUtils.isEmpty(text)) { //有输入内容则提交
            sendQuestion(text);
        } else if (currentItem != null && currentItem.getType() == 0) {
            // An empty draft is removed; a draft that has text is left in place, and nothing is
            // sent.
            if (currentItem.getContent().isEmpty()) { //提问为空时，取消当前的输入状态
                messageAdapter.removeItem(currentItem);
                currentItem = null;
            }
        }
    }

    /**
     * 提交提问，关键词替换，请求问答
     */
    private void sendQuestion(String text) {
        // Closes the previous answer first, so a thinking placeholder that never got text is
        // removed.
        finishCurrentItem();
        // A fixed prefix plus the current millis, so each question gets its own id for filtering
        // chunks.
        requestId = "F665EDD33166CA9A2BDAADBE7049C55E" + System.currentTimeMillis();
        // A voice draft (type 0) is reused as the question row; otherwise a new input row is
        // added.
        if (currentItem == null || currentItem.getType() == 1) { //当前消息为空或者是回复消息，则新建一条输入消息
            currentItem = createInputItem();
        }
        String keywordAnswer = replaceKeywords(text); //包含关键词则显示替换后的内容并播放默认提示，不发请求
        // With a keyword match no request is made: the replaced text is shown as the question and
        // the no-answer reply is spoken.
        if (keywordAnswer != null) {
            text = keywordAnswer;
            appendContent(text);
            onNoAnswer();
            currentItem = null;
        } else {
            // Forces auto-scroll for a new question, even if the user had scrolled up.
            autoScroll = true;
            appendContent(text);
            // currentItem moves to the new answer row, which is the one the stream callbacks then
            // fill.
            currentItem = createReplyItem(text); //记录当前的消息内容，用于后续追加或者结束请求
            tokenRetried = false;
            requestAnswer(text);
        }
    }

    /**
     * 新建一条思考中的回复消息并记录对应的提问，更新消息列表和滚动列表
     */
    private MessageItem createReplyItem(String text) {
        MessageItem item = new MessageItem();
        // Answer ids are millis * 10 + 1 and input ids are millis * 10, so a pair made in the same
        // millisecond still differ, e.g. 1000 gives 10001 and 10000.
        item.setId(System.currentTimeMillis() * 10 + 1);
        item.setType(1);
        item.setUserId(userId);
        item.setQuestion(text);
        item.setContent(thinkingText);
        item.setComplete(false);
        messageAdapter.addItem(item);
        scheduleScroll();
        return item;
    }

    /**
     * 新建一条用户输入消息，更新消息列表并滚动到底边
     */
    private MessageItem createInputItem() {
        MessageItem item = new MessageItem();
        item.setId(System.currentTimeMillis() * 10);
        item.setType(0);
        item.setUserId(userId);
        item.setQuestionId(questionTime);
        messageAdapter.addItem(item);
        scheduleScrollToBottom();
        return item;
    }

    /**
     * 文本替换，单独处理
     */
    private String replaceKeywords(String text) {
        // Every key found is replaced with its mapped value, and the order of the map decides the
        // result when keys overlap; null means no key matched, which callers treat differently
        // from replaced text.
        Map<String, String> keyWords = WordStore.getInstance().getWords();
        boolean containKeyword = false;
        for (String key : keyWords.keySet()) {
            if (text.contains(key)) {
                text = text.replace(key, keyWords.get(key));
                containKeyword = true;
            }
        }
        return containKeyword ? text : null;
    }

    /**
     * 设置当前消息的文本内容，如果为空则不设置
     *
     * @param text 文本内容
     */
    private void appendContent(String text) {
        // Empty text is ignored, so the row keeps its current content.
        if (TextUtils.isEmpty(text)) return;
        currentItem.setContent(text);
        messageAdapter.updateItem(currentItem);
        scheduleScroll();
    }

    /**
     * 输入框的内容
     *
     * @param text 内容
     */
    private void appendDraft(String text) {
        // Draft text only goes onto an input item, never onto an answer that has already started.
        if (currentItem != null && currentItem.getType() != 1) {
            appendContent(text);
        }
    }

    /**
     * 关键词替换后不请求问答，播放无法回答的默认回复
     */
    private void onNoAnswer() {
        mainHandler.post(() -> showNoAnswerTip());
        // Clearing requestId makes no stream chunk able to touch currentItem afterwards.
        requestId = null;
    }

    /**
     * 请求或识别报错，播放默认的回复
     */
    private void reportAnswerError() {
        showErrorTip();
        // Clearing requestId stops any further chunks of the failed request from being shown.
        requestId = null;
    }

    /**
     * 结束当前的回复消息：仍在思考则移除，否则标记完成；并停止播放
     */
    private void finishCurrentItem() {
        // An answer still showing only the thinking placeholder is removed; an answer with text is
        // marked complete and its bottom bar is hidden.
        if (currentItem != null && currentItem.getType() == 1) {
            if (currentItem.getContent().equals(thinkingText)) {
                messageAdapter.removeItem(currentItem);
            } else {
                currentItem.setComplete(true);
                currentItem.setShowBottom(false);
                messageAdapter.updateItem(currentItem);
            }
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    /**
     * Checks microphone and network-state permissions; if both are granted it starts a voice
     * session, otherwise it shows an explanation dialog and requests the missing ones with code
     * 123.
     */
    public void requestRecordPermission() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(permission);
            }
        }
        // The array is only used to give toArray its element type and size.
        String[] ques = new String[toRequest.size()];
        if (toRequest.isEmpty()) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            startNewSession();
        } else {
            //初始化
            String name = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            // Any earlier dialog is dismissed before a new one is created, so only one is open at
            // a time.
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
            permissionDialog = AlertDialogHelper.getInstance(this);
            permissionDialog.setTitle(name + "请求使用麦克风权限");
            permissionDialog.setMessage(name + "需要使用您的麦克风，录制您的提问内容。" + "拒绝或取消授权不影响使用其他服务。");
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            ActivityCompat.requestPermissions(this, toRequest.toArray(ques), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Flags are only added when positive, so 0 or a negative value starts the activity with none.
     */
    public static void launch(Context context, int flags) {
        Intent intent = new Intent(context, PolicyRobotActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }
}
