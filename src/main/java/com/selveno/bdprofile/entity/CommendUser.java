package com.selveno.bdprofile.entity;

/**
 * A user of the address-book recommendations (circle/apis/ressbook/recommend); the app reads no
 * field of it yet.
 */
public class CommendUser {
}
