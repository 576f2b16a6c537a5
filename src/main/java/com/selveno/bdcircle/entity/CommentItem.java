package com.selveno.bdcircle.entity;

/**
 * A comment on a circle theme, or a reply to one (circle/api/theme/commentListApp,
 * getCommentChild): who wrote it and its text.
 */
public class CommentItem {
    private String id;
    private String userName;
    private String content;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
