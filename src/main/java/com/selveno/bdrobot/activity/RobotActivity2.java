package com.selveno.bdrobot.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdrobot.R;
import com.selveno.bdrobot.entity.MessageItem;
import com.selveno.bdrobot.entity.RobotHead;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.chat.ChatStreamRequest;
import app.chat.StreamRequest;
import app.robot.RobotConfig;
import app.robot2.MessageRepository;
import app.robot2.RobotPreferences;
import background.IoSchedulers;
import mainthread.MainSchedulers;

/**
 * The chat with the robot of RobotConfig's bot id. The picked robot head (RobotPreferences) and
 * the robot's name image head the screen; the user's earlier questions and answers come from the
 * chat history (MessageRepository), and each new question and its streamed answer are added to
 * it. Message type 0 is a question, 1 an answer.
 */
public class RobotActivity2 extends BaseActivity implements StreamRequest.StreamListener {
    ArrayAdapter<String> adapter;
    final List<String> rows = new ArrayList<>();
    EditText input;
    MessageRepository repository;
    String userId;
    /** The question being answered and the request id of its answer. */
    MessageItem question;
    String requestId;
    int answerRow = -1;
    String answer = "";
    StreamRequest request;

    public static void start(Context context, int flags) {
        context.startActivity(intent(context, RobotActivity2.class, flags));
    }

    static Intent intent(Context context, Class<?> screen, int flags) {
        Intent intent = new Intent(context, screen);
        // As with the other robot screens, flags are only added when positive.
        if (flags > 0) intent.addFlags(flags);
        return intent;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_robot_chat);
        RobotConfig config = RobotConfig.getInstance();
        ((ImageView) findViewById(R.id.robot_head)).setImageResource(selectedHead(config).getPreview());
        ((ImageView) findViewById(R.id.robot_name)).setImageResource(config.getNamePic());
        ListView list = findViewById(R.id.robot_messages);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        input = findViewById(R.id.robot_input);
        findViewById(R.id.robot_send).setOnClickListener(v -> send(input.getText().toString().trim()));
    }

    /** The head the user picked, or the first one. */
    RobotHead selectedHead(RobotConfig config) {
        String id = RobotPreferences.getSelectedRobot(this);
        for (RobotHead head : config.getHeads()) {
            if (head.getId().equals(id)) return head;
        }
        return config.getHead(0);
    }

    @Override
    public void loadData() {
        userId = ConnectorDataUtil.getMemberId(this);
        repository = new MessageRepository(this);
        loadHistory();
    }

    void loadHistory() {
        repository.findByUserId(userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(items -> {
                    for (Object item : (List) items) {
                        adapter.add(((MessageItem) item).getContent());
                    }
                }, error -> {
                });
    }

    void send(String text) {
        if (TextUtils.isEmpty(text)) return;
        input.setText("");
        question = message(0, text);
        save(question);
        adapter.add(text);
        answer = "";
        adapter.add(answer);
        answerRow = adapter.getCount() - 1;
        requestId = UUID.randomUUID().toString();
        ask(text, requestId);
    }

    /** Streams the answer of the bot of RobotConfig. */
    void ask(String text, String id) {
        if (request == null) request = new ChatStreamRequest(this, this);
        ((ChatStreamRequest) request).sendPrompt(text, id);
    }

    MessageItem message(int type, String content) {
        MessageItem item = new MessageItem();
        item.setType(type);
        item.setContent(content);
        item.setUserId(userId);
        return item;
    }

    void save(MessageItem item) {
        IoSchedulers.io().scheduleDirect(() -> repository.insert(item));
    }

    /** Each chunk holds the whole answer so far; chunks of an older question are dropped. */
    @Override
    public void onChunk(String msg, String id) {
        runOnUiThread(() -> {
            if (!id.equals(requestId) || answerRow < 0) return;
            answer = msg;
            rows.set(answerRow, msg);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onError(int code) {
        runOnUiThread(() -> {
            if (answerRow < 0) return;
            answer = "网络异常，请稍后再试";
            rows.set(answerRow, answer);
            adapter.notifyDataSetChanged();
        });
    }

    /** The finished answer joins the history, tied to its question. */
    @Override
    public void onFinish(String id) {
        runOnUiThread(() -> {
            if (!id.equals(requestId) || question == null) return;
            MessageItem item = message(1, answer);
            item.setQuestion(question.getContent());
            save(item);
            answerRow = -1;
        });
    }
}
