package com.selveno.bdconference.entity;

/**
 * How far a conference recording has been watched (lnoa/api/meet/record/watch), sent back as it
 * is with a pause or a heartbeat of the player.
 */
public class Time {
    private String meetId;
    private long time;
}
