package com.selveno.bdrobot.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One message of a robot chat, stored in message_item: type 0 is the user's question, type 1 the
 * robot's answer (to question, asked at questionId). complete, showBottom and playing are the
 * answer's state on screen only: fully received, its footer shown, being read aloud.
 */
@Entity(tableName = "message_item")
public class MessageItem {
    @PrimaryKey
    private Long id;
    private String content = "";
    private int type;
    private long questionId;
    private String question;
    private String userId;
    @Ignore
    private boolean complete;
    @Ignore
    private boolean showBottom;
    @Ignore
    private boolean playing;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
