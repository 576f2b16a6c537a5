/*
 * Runs a login-gated chat screen where a question typed or picked from three suggested prompts
 * becomes a user bubble followed by a "thinking" placeholder bubble, which streamed answer chunks
 * then overwrite. sendQuestion drives the flow: it settles the previous reply, stamps a new
 * sessionId and calls requestAnswer, whose listener on a lazily built AiChatClient drops any chunk
 * or finish event whose session differs. currentMessage is the shared cursor, and its type (0 for
 * the user's bubble, 1 for the reply) decides what stream callbacks may touch. Scrolling follows
 * new content only while autoScroll is true, and scroll events reset that flag by checking whether
 * the view sits near its bottom.
 */
package com.galretix.yun.activity;

import app.util.KeyboardUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.toast.ToastUtil;

import callbacks.ListCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrobot.entity.GuessQuestion;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.text.FontTextView;
import com.galretix.yun.R;
import com.galretix.yun.adapter.MessageAdapter;
import com.selveno.bdrobot.entity.MessageItem;

import java.util.List;

import app.chat.GuessQuestionLoader;

import statusbar.StatusBarUtil;

import app.home.AiChatClient;

import app.chat.TokenManager;

import app.chat.StreamRequest;

/*
 * AI问答页面，负责智能问答展示
 * MessageAdapter、NoScrollListview、MessageItem 问答列表展示
 * GuessQuestionLoader 加载猜测问题
 */
public class AIAssistantActivity extends NeedLoginActivity implements View.OnClickListener {
    /*** 当前消息元素*/
    public MessageItem currentMessage;
    /**
     * Built on the first load and then reused by the refresh button, so each refresh only issues a
     * new fetch.
     */
    public GuessQuestionLoader guessLoader;
    /**
     * Set to "ai_assistant_" plus the send time in milliseconds for each question, so chunks
     * arriving for an earlier question no longer match and are ignored.
     */
    public String sessionId;
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public TextView guessView1;
    public TextView guessView2;
    public TextView guessView3;
    public MessageAdapter messageAdapter;
    public NoScrollListview chartList;
    public FontTextView sendButton;
    public EditText questionEdit;
    public AiChatClient chatClient;
    /**
     * Also acts as a marker: commitPendingMessage and deliverAnswer compare the reply's content
     * with this text to tell whether any answer has arrived yet.
     */
    public final String thinkingText = "我正在思考...";
    /**
     * True while the user is within 10 px of the bottom; sendQuestion forces it back to true so a
     * new question is always followed.
     */
    public boolean autoScroll = true;
    public final String noAnswerText = "根据当前已知信息，无法回答该问题";
    /**
     * Bound to the main looper; answer chunks and finish events are posted through it, and all
     * delayed scrolls run on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ScrollView scrollView;
    public LinearLayout container;
    public TextView refreshButton;
    /**
     * Kept so that a token refresh can resend exactly the question that failed.
     */
    private String pendingQuestion;
    /**
     * Limits the token refresh to one retry per question; sendQuestion resets it before each
     * request.
     */
    private boolean tokenRetried;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, AIAssistantActivity.class));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // The status bar is made translucent in initView, so the top margin pushes the content
        // below it; the params object is edited in place.
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        textParams.topMargin = statusBarHeight;
    }

    @Override
    public void onWindowInsets(WindowInsetsCompat insetLayout) {
        super.onWindowInsets(insetLayout);
        Insets imeInset = insetLayout.getInsets(WindowInsetsCompat.Type.ime());
        Insets barInset = insetLayout.getInsets(WindowInsetsCompat.Type.systemBars());
        // Keyboard height minus the system bar, so the bar is not padded twice; for example an ime
        // bottom of 900 with a 120 px nav bar gives 780, and a hidden keyboard (0) gives -120,
        // clamped to 0 below.
        int bottomPadding = imeInset.bottom - barInset.bottom;
        bottomPadding = Math.max(bottomPadding, 0);

        rootLayout.setPadding(
                0,
                0,
                0,
                bottomPadding
        );
        // Keeps the newest message visible above the keyboard, but only if the user was already at
        // the bottom.
        scheduleAutoScroll();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ai_assistant);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        rootLayout = findViewById(R.id.layout);
        backButton = findViewById(R.id.back_btn);
        guessView1 = findViewById(R.id.question_guess_1);
        guessView2 = findViewById(R.id.question_guess_2);
        guessView3 = findViewById(R.id.question_guess_3);
        chartList = findViewById(R.id.chart_list);
        questionEdit = findViewById(R.id.question_edit_text);
        sendButton = findViewById(R.id.question_edit_send);
        scrollView = findViewById(R.id.scroll);
        container = findViewById(R.id.container);
        refreshButton = findViewById(R.id.ai_assistant_question_refresh);
    }

    @Override
    public void initListener() {
        // 消息列表
        messageAdapter = new MessageAdapter(this);
        chartList.setAdapter(messageAdapter);
        chartList.addItemDecoration(new VertSpaceItemDecoration(10));
        chartList.setLayoutManager(new LinearLayoutManager(this));
        // 对话列表滚动
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateAutoScrollFlag);

        backButton.setOnClickListener(this);
        guessView1.setOnClickListener(this);
        guessView2.setOnClickListener(this);
        guessView3.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onLoginReady() {
        User user = UserSave.getUser(this);
        // Without a stored user the screen cannot label bubbles, so it shows a toast and closes
        // instead of loading prompts.
        if (user == null) {
            ToastUtil.show("请先登录");
            finish();
            return;
        }
        messageAdapter.setUserInfo(user.getName(), user.getPhoto());
        loadGuessQuestions();
    }

    private void updateAutoScrollFlag() {
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return;
        }
        int offset = scrollView.getScrollY();
        // Counts as at the bottom within a 10 px tolerance; for example scrollY 1500 plus viewport
        // 800 gives 2300, which is at least 2305 - 10, so autoScroll becomes true.
        autoScroll = (offset + scrollView.getMeasuredHeight() >= child.getMeasuredHeight() - 10);
    }

    public final void scrollIfAtBottom() {
        if (autoScroll) {
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return;
        }
        // Scroll target is content height minus viewport height; content shorter than the viewport
        // gives a negative value, clamped to 0.
        int distance = child.getMeasuredHeight() - scrollView.getMeasuredHeight();
        distance = Math.max(distance, 0);
        scrollView.smoothScrollTo(0, distance);
    }

    private void scheduleAutoScroll() {
        // Runs 20 ms later on the main handler instead of inline, and still respects autoScroll at
        // that moment.
        handler.postDelayed(this::scrollIfAtBottom, 20);
    }

    /**
     * Unlike scheduleAutoScroll this ignores autoScroll; it is used for the thinking bubble so a
     * new question always jumps to the end.
     */
    private void scheduleScrollToBottom() {
        handler.postDelayed(this::scrollToBottom, 20);
    }

    /**
     * Type 0 marks the user's bubble; it is added empty and filled later by updateCurrentContent.
     */
    public final MessageItem createUserMessage() {
        MessageItem msg = new MessageItem();
        msg.setType(0);
        messageAdapter.addMessage(msg);
        scheduleAutoScroll();
        return msg;
    }

    /**
     * Type 1 marks the reply bubble, which starts with thinkingText until the first answer chunk
     * replaces it.
     */
    public final MessageItem createThinkingMessage() {
        MessageItem msg = new MessageItem();
        msg.setType(1);
        msg.setContent(thinkingText);
        messageAdapter.addMessage(msg);
        scheduleScrollToBottom();
        return msg;
    }

    private void sendQuestion(String question) {
        if (TextUtils.isEmpty(question)) {
            ToastUtil.show("请先输入问题");
            return;
        }
        // Must run before currentMessage is replaced, or a reply left as only the placeholder
        // would stay in the list.
        commitPendingMessage();
        sessionId = "ai_assistant_" + System.currentTimeMillis();
        // A new user bubble is created unless currentMessage is already a type 0 bubble, which is
        // then reused.
        if (currentMessage == null || currentMessage.getType() == 1) {
            currentMessage = createUserMessage();
        }
        autoScroll = true;
        updateCurrentContent(question);
        // From here on currentMessage is the reply placeholder, which is what the stream callbacks
        // check for type 1.
        currentMessage = createThinkingMessage();
        tokenRetried = false;
        requestAnswer(question);
    }

    private void commitPendingMessage() {
        // A reply that never got past the placeholder is removed from the list; one that received
        // text is pushed to the adapter in its final form.
        if (currentMessage != null && currentMessage.getType() == 1) {
            if (currentMessage.getContent().equals(thinkingText)) {
                messageAdapter.removeMessage(currentMessage);
            } else {
                messageAdapter.updateMessage(currentMessage);
            }
        }
    }

    /**
     * Replaces the whole content of currentMessage rather than appending; empty text is ignored,
     * so the adapter is not updated and the view does not scroll.
     */
    private void updateCurrentContent(String question) {
        if (TextUtils.isEmpty(question)) {
            return;
        }
        currentMessage.setContent(question);
        messageAdapter.updateMessage(currentMessage);
        scheduleAutoScroll();
    }

    private void requestAnswer(String question) {
        pendingQuestion = question;
        if (chatClient == null) {
            // The client and its listener are created only once; later questions reuse them and
            // only call sendPrompt.
            chatClient = new AiChatClient(this, new StreamRequest.StreamListener() {
                @Override
                public void onChunk(String answer, String sessionId) {
                    // Chunks are dropped when there is no current message or when it is the user's
                    // bubble rather than a reply.
                    if (currentMessage == null || currentMessage.getType() == 0) {
                        return;
                    }
                    // A chunk starting with a JSON code of 202 triggers a token refresh and one
                    // resend of pendingQuestion; a second such chunk for the same question is
                    // dropped without any message.
                    if (answer.startsWith("{\"code\":202")) {
                        if (!tokenRetried) {
                            tokenRetried = true;
                            TokenManager.getInstance().tryRefresh(AIAssistantActivity.this);
                            requestAnswer(pendingQuestion);
                        }
                    } else {
                        // Other chunks are handed to the main handler together with the session
                        // they arrived under, which deliverAnswer checks.
                        handler.post(() -> deliverAnswer(sessionId, answer));
                    }
                }

                @Override
                public void onError(int code) {
                    // Any error code replaces the current bubble's text with noAnswerText.
                    updateCurrentContent(noAnswerText);
                }

                @Override
                public void onFinish(String session) {
                    // Finish events are ignored unless the current bubble is a reply, and only the
                    // current session's finish triggers a final redraw.
                    if (currentMessage.getType() != 1) {
                        return;
                    }
                    if (session.equals(AIAssistantActivity.this.sessionId)) {
                        handler.post(this::refreshMessages);
                    }
                }

                private void deliverAnswer(String sessionId, String answer) {
                    if (AIAssistantActivity.this.sessionId == null) {
                        return;
                    }
                    if (AIAssistantActivity.this.sessionId.equals(sessionId)) {
                        // The first chunk clears the placeholder; if that chunk is empty the
                        // cleared text is not pushed to the adapter, because updateCurrentContent
                        // returns early on empty input.
                        if (thinkingText.contentEquals(currentMessage.getContent())) {
                            currentMessage.setContent("");
                        }
                        updateCurrentContent(answer);
                    }
                }

                private void refreshMessages() {
                    messageAdapter.updateMessage(currentMessage);
                    scheduleAutoScroll();
                }
            });
        }
        chatClient.sendPrompt(question, sessionId);
    }

    /**
     * Fills the three prompt views in list order; with fewer than three items the remaining views
     * keep their previous text, and an empty list or an error changes nothing.
     */
    private void loadGuessQuestions() {
        if (guessLoader == null) {
            guessLoader = new GuessQuestionLoader(this, new ListCallback() {
                @Override
                public void finish() {
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void onListLoaded(List list) {
                    if (list.isEmpty()) {
                        return;
                    }
                    GuessQuestion question = (GuessQuestion) list.get(0);
                    guessView1.setText(question.getTitle());
                    if (list.size() > 1) {
                        GuessQuestion question1 = (GuessQuestion) list.get(1);
                        guessView2.setText(question1.getTitle());
                    }
                    if (list.size() > 2) {
                        GuessQuestion question2 = (GuessQuestion) list.get(2);
                        guessView3.setText(question2.getTitle());
                    }
                }
            });
        }
        // Issued on every call, including each tap of the refresh button.
        guessLoader.fetchChannelList(1);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            return;
        }
        if (v == guessView1) {
            // Sends whatever text the prompt view currently shows, so tapping before the prompts
            // load sends the layout's own text.
            sendQuestion(guessView1.getText().toString());
            return;
        }
        if (v == guessView2) {
            sendQuestion(guessView2.getText().toString());
            return;
        }
        if (v == guessView3) {
            sendQuestion(guessView3.getText().toString());
            return;
        }
        if (v == sendButton) {
            // The input is cleared and the keyboard hidden even when sendQuestion rejected empty
            // text with a toast.
            sendQuestion(questionEdit.getText().toString());
            questionEdit.setText("");
            KeyboardUtils.hide(questionEdit);
            return;
        }
        if (v == refreshButton) {
            loadGuessQuestions();
        }
    }
}
