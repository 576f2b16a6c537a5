package com.selveno.bdarticles.entity;

/**
 * One entry of cms/api/reporterArticleRel/app/articleListByArticleId. Nothing in the app reads its
 * fields yet.
 */
public class VideoJournaList {
}
