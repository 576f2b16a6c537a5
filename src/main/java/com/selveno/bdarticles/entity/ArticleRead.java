package com.selveno.bdarticles.entity;

/**
 * Answer of cms/app/art/userReadList. Nothing in the app reads its fields yet; ArticleReadRecorder
 * hands it on as it came.
 */
public class ArticleRead {
}
