package com.selveno.bdcircle.entity;

/**
 * Request body of a comment on a theme or a reply to a comment (circle/api/theme/comment); no
 * caller builds one yet.
 */
public class CommentAndReplyParam {
}
