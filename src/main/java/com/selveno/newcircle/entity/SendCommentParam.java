/*
 * Holds one comment to send, keyed by themeId. For a comment on the theme itself,
 * HorizontalCommentView sends parentId "0". For a reply, the reply fields name the comment and the
 * user being answered. Nothing here checks that these fields agree with one another or with
 * parentId.
 */
package com.selveno.newcircle.entity;

/**
 * Body of the send-comment request: a comment on a theme, or a reply (parentId, replyUserId).
 */
public class SendCommentParam {
    private String themeId;
    private String content;
    /**
     * The first-level comment a reply belongs to, as TwoComment.parentId records it on the
     * receiving side.
     */
    private String parentId;
    private String replyUserId;
    private String replyUserName;
    private String replyCommentId;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }
}
