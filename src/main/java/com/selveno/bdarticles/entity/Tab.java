package com.selveno.bdarticles.entity;

/**
 * A home tab of facade/app/tab/single. Nothing in the app reads its fields yet; TabPresenter
 * hands it on as it came.
 */
public class Tab {
}
