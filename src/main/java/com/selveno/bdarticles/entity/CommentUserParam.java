package com.selveno.bdarticles.entity;

/**
 * Body of cms-kafka/app/acitve/comment. Nothing in the app builds one yet;
 * CommentSubmitPresenter posts it as given.
 */
public class CommentUserParam {
}
